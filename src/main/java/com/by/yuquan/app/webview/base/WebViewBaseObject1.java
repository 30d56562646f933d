package com.by.yuquan.app.webview.base;

import android.content.Context;

/**
 * The Java object that a web screen registers with its page; screens extend it with what their
 * pages call.
 */
public class WebViewBaseObject1 {
    protected Context context;

    public WebViewBaseObject1(Context context) {
        this.context = context;
    }
}
