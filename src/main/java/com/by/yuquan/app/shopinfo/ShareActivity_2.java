/*
 * Builds a share of one goods map taken from the "good" extra. onCreate fills in the prices,
 * coupon, commission, download address and recommendation text. It also builds a three-column
 * image grid whose check boxes edit selectedImages, and starts the token-text request whose reply
 * fills tishi. onCheckBoxCheckedChanged shows or hides the text layouts, and getShareText reads
 * those visibilities, so whatever is copied or shared matches the screen. Every share target first
 * saves the selected images on a worker thread. It then either reports the count or sends the
 * images to another app through a FileProvider.
 */
package com.by.yuquan.app.shopinfo;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.by.yuquan.app.R;
import com.by.yuquan.app.adapter.MyCommonAdapter;
import com.by.yuquan.app.base.BaseActivity;
import com.by.yuquan.app.base.utils.ToastUtils;
import com.by.yuquan.app.service.GoodService;
import com.by.yuquan.base.ClipboardUtil;
import com.by.yuquan.base.HttpUitl;
import com.by.yuquan.base.Url;
import com.by.yuquan.base.liftful.OnLoadListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import butterknife.ButterKnife;

/**
 * Share screen of one "good": its images to pick from, and a share text made of parts that each
 * check box shows or hides. The views are bound by ShareActivity_2_ViewBinding.
 */
public class ShareActivity_2 extends BaseActivity {
    public RecyclerView listView;
    public TextView title;
    public TextView tv_before_price;
    public TextView tv_after_price;
    public TextView tishi;
    public TextView coupon_money_txt;
    public RelativeLayout top_coupon_money_layout;
    public TextView zaisheng_left_txt;
    public TextView zaisheng_txt;
    public Button cope_tkl;
    public TextView downloadpath_left_txt;
    public TextView downloadpath_txt;
    public LinearLayout show_path_box_layout;
    public TextView lingquan_txt;
    public TextView tuijian_txt;
    public LinearLayout zaisheng_layout;
    public LinearLayout downloadpath_layout;
    public LinearLayout tishi_layout;
    public LinearLayout tuijian_layout;
    public LinearLayout quanxuan_layout;
    public CheckBox quanxuan_box;
    public ScrollView scrollview_layout;
    public LinearLayout tkl_checkbox_layout;
    public LinearLayout show_tjwa_box_layout;
    public TextView selectImg_txt;

    /**
     * Read by key throughout; a missing key shows as "null" through String.valueOf or string
     * concatenation.
     */
    protected HashMap good;
    /**
     * The grid's backing list; it is filled once in onCreate and not changed afterwards.
     */
    protected final ArrayList<String> images = new ArrayList<>();
    /**
     * The addresses currently ticked, in the order they were ticked; every image starts out
     * selected.
     */
    protected final ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Stays empty until the token request succeeds; cope_tkl checks it to know whether there is
     * anything to copy.
     */
    protected String tkl = "";
    private MyCommonAdapter<String> imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity_layout);
        unbinder = ButterKnife.bind(this);
        setTitleName("创建分享");
        findViewById(R.id.btn_back).setOnClickListener(this);
        good = (HashMap) getIntent().getSerializableExtra("good");
        title.setText(String.valueOf(good.get("title")));
        tv_before_price.setText("原价￥" + good.get("zk_final_price"));
        tv_after_price.setText("券后价￥" + good.get("coupon_price"));
        String coupon_money = String.valueOf(good.get("coupon_money"));
        coupon_money_txt.setText("券￥" + coupon_money);
        lingquan_txt.setText("【领券】立减" + coupon_money + "元");
        // The coupon views are hidden when the value is empty, missing (the text "null") or
        // exactly "0"; a value such as "0.00" still shows.
        if (TextUtils.isEmpty(coupon_money) || "null".equals(coupon_money) || "0".equals(coupon_money)) {
            top_coupon_money_layout.setVisibility(View.GONE);
            lingquan_txt.setVisibility(View.GONE);
        }
        zaisheng_txt.setText("￥" + good.get("commission_money"));
        downloadpath_txt.setText(Url.getInstance().APP_DOWNLOAD);
        String desc = String.valueOf(good.get("desc"));
        // Falls back to the title text when "desc" is empty or missing.
        tuijian_txt.setText(TextUtils.isEmpty(desc) || "null".equals(desc) ? title.getText() : desc);
        tishi.setText("淘口令生成中…");

        Object small_images = good.get("small_images");
        // The server's image list is used when there is one. Otherwise the single "img_url" is
        // used, which becomes the one item "null" if that key is missing too.
        if (small_images instanceof ArrayList) {
            images.addAll((ArrayList<String>) small_images);
        } else {
            images.add(String.valueOf(good.get("img_url")));
        }
        // Every image starts selected, so showSelectedCount below starts the select-all box
        // checked.
        selectedImages.addAll(images);
        imageAdapter = new MyCommonAdapter<String>(this, R.layout.share_image_item_layout, images) {
            @Override
            protected void convert(ViewHolder holder, String url, int position) {
                Glide.with(mContext).load(url).into((ImageView) holder.getView(R.id.share_item_img));
                CheckBox box = holder.getView(R.id.share_item_box);
                // Rows are recycled, so the box state is set from selectedImages on every bind
                // rather than kept in the view.
                box.setChecked(selectedImages.contains(url));
                // This is a click listener, not a checked-change listener, so the setChecked call
                // above does not feed back into selectedImages.
                box.setOnClickListener(v -> {
                    if (box.isChecked()) {
                        selectedImages.add(url);
                    } else {
                        selectedImages.remove(url);
                    }
                    showSelectedCount();
                });
            }
        };
        listView.setLayoutManager(new GridLayoutManager(this, 3));
        listView.setAdapter(imageAdapter);
        // Select-all rebuilds the selection from scratch: checked selects every image, unchecked
        // clears them all. The grid is then rebound so that each row's box matches.
        quanxuan_box.setOnClickListener(v -> {
            selectedImages.clear();
            if (quanxuan_box.isChecked()) {
                selectedImages.addAll(images);
            }
            imageAdapter.notifyDataSetChanged();
            showSelectedCount();
        });
        showSelectedCount();
        requestTkl();
    }

    private void requestTkl() {
        // 11 stays when "from_id" is missing or is not an integer.
        int type = 11;
        try {
            type = Integer.valueOf(String.valueOf(good.get("from_id")));
        } catch (Exception e) {
        }
        GoodService.getInstance(this).getTklDetail(type, String.valueOf(good.get("goods_id")), new OnLoadListener<HashMap>() {
            @Override
            public void success(HashMap map) {
                runOnUiThread(() -> {
                    tkl = String.valueOf(map.get("data"));
                    tishi.setText("复制这条信息" + tkl + "，打开【手机淘宝】即可查看");
                });
            }

            @Override
            public void fail(HashMap map) {
                runOnUiThread(() -> tishi.setText(String.valueOf(map.get("msg"))));
            }
        });
    }

    private void showSelectedCount() {
        selectImg_txt.setText("已选" + selectedImages.size() + "张");
        // The select-all box is checked only when every image is selected, e.g. 3 of 3. setChecked
        // raises no click, so unticking one image unticks the box without clearing the others.
        quanxuan_box.setChecked(selectedImages.size() == images.size());
    }

    /** The share text: title and prices, then each part that is shown. */
    protected String getShareText() {
        StringBuilder text = new StringBuilder();
        // The title and both prices always come first; each later part is added only when its
        // layout is visible.
        text.append(title.getText()).append('\n').append(tv_before_price.getText()).append('\n').append(tv_after_price.getText());
        if (zaisheng_layout.getVisibility() == View.VISIBLE) {
            text.append('\n').append(zaisheng_left_txt.getText()).append(zaisheng_txt.getText());
        }
        if (tishi_layout.getVisibility() == View.VISIBLE) {
            // The coupon line is part of the token block and is added only when the coupon has not
            // been hidden.
            if (lingquan_txt.getVisibility() == View.VISIBLE) {
                text.append('\n').append(lingquan_txt.getText());
            }
            // Until the request returns this is the placeholder text; after a failure it is the
            // server's message.
            text.append('\n').append(tishi.getText());
        }
        if (downloadpath_layout.getVisibility() == View.VISIBLE) {
            text.append('\n').append(downloadpath_left_txt.getText()).append(downloadpath_txt.getText());
        }
        if (tuijian_layout.getVisibility() == View.VISIBLE) {
            text.append('\n').append(tuijian_txt.getText());
        }
        return text.toString();
    }

    public void cope_tkl() {
        if (TextUtils.isEmpty(tkl)) {
            ToastUtils.showCenter(this, "淘口令还未生成");
        } else {
            ClipboardUtil.copyValue(this, tkl);
        }
    }

    public void onFuzhiClick() {
        ClipboardUtil.copyValue(this, getShareText());
    }

    /**
     * Each check box toggles one layout, and both the preview and getShareText follow the result;
     * ids not listed here are ignored.
     */
    public void onCheckBoxCheckedChanged(CompoundButton button, boolean isChecked) {
        int visibility = isChecked ? View.VISIBLE : View.GONE;
        switch (button.getId()) {
            case R.id.show_shouyi_box:
                zaisheng_layout.setVisibility(visibility);
                break;
            case R.id.show_path_box:
                downloadpath_layout.setVisibility(visibility);
                break;
            case R.id.show_tkl_box:
                tishi_layout.setVisibility(visibility);
                break;
            case R.id.show_tjwa_box:
                tuijian_layout.setVisibility(visibility);
                break;
        }
    }

    public void shareLayoutClick(View view) {
        // Every target, copy-and-save included, needs at least one selected image.
        if (selectedImages.isEmpty()) {
            ToastUtils.showCenter(this, "请先选择图片");
            return;
        }
        // This target copies the text first and then still saves the images, just as bc_layout
        // does.
        if (view.getId() == R.id.down_copy_wenan_layout) {
            ClipboardUtil.copyValue(this, getShareText());
        }
        // A copy is passed, so ticking images while the worker runs does not change what is saved.
        saveImages(new ArrayList<>(selectedImages), view.getId());
    }

    /** Saves the images off the main thread, then says so or hands them to the chosen app. */
    private void saveImages(ArrayList<String> urls, int targetId) {
        String dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/uquan/";
        new Thread(() -> {
            ArrayList<Uri> uris = new ArrayList<>();
            for (String url : urls) {
                // The file name comes from the address's hash, so the same address always maps to
                // the same file and overwrites it, e.g. hashCode 255 gives "ff.png".
                String name = Integer.toHexString(url.hashCode()) + ".png";
                HttpUitl.downloadFile(url, dir, name);
                File file = new File(dir + name);
                // A missing or empty file counts as a failed download and is left out; length()
                // returns 0 for a missing file.
                if (file.length() > 0) {
                    // Other apps receive a content URI through the ".fileprovider" authority
                    // rather than a file path.
                    uris.add(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
                }
            }
            runOnUiThread(() -> {
                if (uris.isEmpty()) {
                    ToastUtils.showCenter(this, "图片保存失败");
                } else if (targetId == R.id.bc_layout || targetId == R.id.down_copy_wenan_layout) {
                    ToastUtils.showCenter(this, "已保存" + uris.size() + "张图片");
                } else {
                    shareTo(targetId, uris);
                }
            });
        }).start();
    }

    private void shareTo(int targetId, ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.putExtra(Intent.EXTRA_TEXT, getShareText());
        // This lets the receiving app read the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Targets with no case here get no component or package, so the system picks the handler.
        switch (targetId) {
            case R.id.weinxin_layout:
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                break;
            case R.id.pyq_layout:
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                break;
            case R.id.qq_layout:
                intent.setPackage("com.tencent.mobileqq");
                break;
            case R.id.qqkongjian_layout:
                intent.setPackage("com.qzone");
                break;
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showCenter(this, "未安装该应用");
        }
    }

    /**
     * Set on the back button in onCreate; it closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
