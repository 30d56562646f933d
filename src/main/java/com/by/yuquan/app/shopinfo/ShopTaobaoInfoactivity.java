/*
 * Shows one goods record passed in the starting intent and lets the user share it. onCreate
 * inflates the layout, binds the views, titles the screen with the platform name, then fills the
 * texts and the image from the "good" map. The shown subclasses change only that name. The same
 * map is handed on to the share screen.
 */
package com.by.yuquan.app.shopinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.by.yuquan.app.R;
import com.by.yuquan.app.base.BaseActivity;

import java.util.HashMap;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Goods detail of Taobao and Tmall: the "good" map it is given, with a share button that opens
 * the share screen for it.
 */
public class ShopTaobaoInfoactivity extends BaseActivity {
    @BindView(R.id.goods_img)
    public ImageView goods_img;
    @BindView(R.id.goods_title)
    public TextView goods_title;
    @BindView(R.id.goods_price)
    public TextView goods_price;
    @BindView(R.id.goods_origin_price)
    public TextView goods_origin_price;
    @BindView(R.id.goods_coupon)
    public TextView goods_coupon;
    protected HashMap good;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopinfo_activity_layout);
        // Binding must follow setContentView, since the annotated views are found in the inflated
        // layout, and must come before the setText calls below.
        unbinder = ButterKnife.bind(this);
        setTitleName(getPlatformName() + "商品详情");
        // The intent must carry a serializable HashMap under "good"; every text and the image
        // below are read from it.
        good = (HashMap) getIntent().getSerializableExtra("good");
        goods_title.setText(String.valueOf(good.get("title")));
        goods_price.setText("券后价￥" + good.get("coupon_price"));
        goods_origin_price.setText("原价￥" + good.get("zk_final_price"));
        goods_coupon.setText("券￥" + good.get("coupon_money"));
        Glide.with(this).load(String.valueOf(good.get("img_url"))).into(goods_img);
    }

    protected String getPlatformName() {
        return "淘宝";
    }

    @OnClick({R.id.btn_back, R.id.share_btn})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_btn) {
            Intent intent = new Intent(this, ShareActivityV3_2.class);
            intent.putExtra("good", good);
            startActivity(intent);
        } else {
            finish();
        }
    }
}
