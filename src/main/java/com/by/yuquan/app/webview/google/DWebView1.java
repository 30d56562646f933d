package com.by.yuquan.app.webview.google;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view, with JavaScript on; pages reach Java objects by namespace.
 */
public class DWebView1 extends WebView {
    /** The name under which an object without a namespace is registered. */
    public static final String DEFAULT_NAMESPACE = "_dsbridge";

    public DWebView1(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public DWebView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptObject(Object object, String namespace) {
        addJavascriptInterface(object, TextUtils.isEmpty(namespace) ? DEFAULT_NAMESPACE : namespace);
    }
}
