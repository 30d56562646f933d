/*
 * A full-screen viewer: Glide loads the image at the "url" extra into one ImageView, and a tap on
 * that image closes the screen.
 */
package com.by.yuquan.app.material;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.by.yuquan.app.R;
import com.by.yuquan.app.base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/** The "url" image full screen; a tap closes it. */
public class FullImageActivity extends BaseActivity {
    @BindView(R.id.full_img)
    public ImageView full_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullimage_activity_layout);
        unbinder = ButterKnife.bind(this);
        Glide.with(this).load(getIntent().getStringExtra("url")).into(full_img);
    }

    @OnClick(R.id.full_img)
    @Override
    public void onClick(View v) {
        finish();
    }
}
