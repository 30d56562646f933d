package com.by.yuquan.app.shopinfo;

/** Goods detail of Pinduoduo. */
public class ShopPddInfoactivity extends ShopTaobaoInfoactivity {
    @Override
    protected String getPlatformName() {
        return "拼多多";
    }
}
