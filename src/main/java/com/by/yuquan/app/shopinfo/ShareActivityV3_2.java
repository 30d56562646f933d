package com.by.yuquan.app.shopinfo;

import android.widget.LinearLayout;

/**
 * The share screen that the goods detail screens open: ShareActivity_2 with its share bar bound
 * as well (ShareActivityV3_2_ViewBinding).
 */
public class ShareActivityV3_2 extends ShareActivity_2 {
    public LinearLayout share_layout;
}
