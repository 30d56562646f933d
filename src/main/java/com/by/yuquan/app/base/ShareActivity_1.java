/*
 * Reads a ShareMessage from the "obj" extra and shows its title, its description and its first
 * image. The share button builds a plain-text send intent and wraps it in a chooser. Before
 * finishing, it sets the static MyDailyGoodsContentlAdapter.ISSHAREOK flag, which the feed reads
 * when it resumes. The back button only finishes.
 */
package com.by.yuquan.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.by.yuquan.app.R;
import com.by.yuquan.app.adapter.MyDailyGoodsContentlAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Shows the "obj" message and hands it to Android's share sheet. Once handed on, the feed counts
 * the share when it comes back to the front.
 */
public class ShareActivity_1 extends BaseActivity {
    @BindView(R.id.share_title)
    public TextView share_title;
    @BindView(R.id.share_desc)
    public TextView share_desc;
    @BindView(R.id.share_img)
    public ImageView share_img;
    private ShareMessage shareMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share1_activity_layout);
        unbinder = ButterKnife.bind(this);
        setTitleName("分享");
        // The "obj" extra must be present, because the views below are filled from it with no null
        // check.
        shareMessage = (ShareMessage) getIntent().getSerializableExtra("obj");
        share_title.setText(shareMessage.getTitle());
        share_desc.setText(shareMessage.getDesc());
        // Only the first image is previewed; an empty list leaves share_img as the layout has it.
        if (!shareMessage.getImages().isEmpty()) {
            Glide.with(this).load(shareMessage.getImages().get(0)).into(share_img);
        }
    }

    @OnClick(R.id.share_btn)
    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, shareMessage.getTitle());
        // The text is the description, then each image address on its own line, e.g. desc "D" with
        // images a and b gives "D\na\nb".
        send.putExtra(Intent.EXTRA_TEXT, shareMessage.getDesc() + "\n" + TextUtils.join("\n", shareMessage.getImages()));
        startActivity(Intent.createChooser(send, "分享到"));
        // The flag is set as soon as the chooser starts, whether or not the user picks a target.
        MyDailyGoodsContentlAdapter.ISSHAREOK = true;
        finish();
    }

    @OnClick(R.id.btn_back)
    @Override
    public void onClick(View v) {
        finish();
    }
}
