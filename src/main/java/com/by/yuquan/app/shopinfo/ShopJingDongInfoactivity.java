package com.by.yuquan.app.shopinfo;

/** Goods detail of JD. */
public class ShopJingDongInfoactivity extends ShopTaobaoInfoactivity {
    @Override
    protected String getPlatformName() {
        return "京东";
    }
}
