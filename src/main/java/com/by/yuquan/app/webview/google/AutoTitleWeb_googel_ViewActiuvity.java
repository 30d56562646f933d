/*
 * Hosts a DWebView1 that loads the URL from the "url" intent extra, shows each page title as the
 * screen title, and turns product links into native goods screens. shouldOverrideUrlLoading sends
 * coupon URLs to BaiChuanUtils and short-link or detail URLs to getGoodsInfo. getGoodsInfo asks
 * GoodService for data and posts a Message to mHandler, which starts ShopTaobaoInfoactivity or
 * ShopJingDongInfoactivity. On failure the handler clears isCheckGoodDetails, sets isOnceBack and
 * reloads the recorded URL so the page shows in the web view instead. Those flags, with
 * isNeedGoBack, link the URL filter, the handler and the back key, while fullscreen video is moved
 * into a black overlay on the decor view.
 */
package com.by.yuquan.app.webview.google;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.by.yuquan.app.AppApplication;
import com.by.yuquan.app.R;
import com.by.yuquan.app.base.BaseActivity;
import com.by.yuquan.app.base.LoadViewFailFragment;
import com.by.yuquan.app.base.baichuan.BaiChuanUtils;
import com.by.yuquan.app.base.dialog.LoadingDialog;
import com.by.yuquan.app.base.utils.NetworkUtils;
import com.by.yuquan.app.service.GoodService;
import com.by.yuquan.app.shopinfo.ShopJingDongInfoactivity;
import com.by.yuquan.app.shopinfo.ShopTaobaoInfoactivity;
import com.by.yuquan.app.webview.base.WebViewBaseObject1;
import com.by.yuquan.base.ClickUtils;
import com.by.yuquan.base.liftful.OnLoadListener;

import java.util.ArrayList;
import java.util.HashMap;

public class AutoTitleWeb_googel_ViewActiuvity extends BaseActivity {
    /**
     * MATCH_PARENT params used both for the video view inside the holder and for the holder inside
     * the decor view, so the video covers the whole window.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    @BindView(R.id.webView)
    public DWebView1 webView;
    public ViewGroup content_layout;
    public LoadViewFailFragment loadViewFailFragment;
    public LoadingDialog gotogoodsLoading;
    /**
     * Last URL seen by shouldOverrideUrlLoading, including intercepted ones; reload() loads it
     * again after a native lookup fails.
     */
    private String loadUrl = "";
    /**
     * Non-null only while a fullscreen video view is attached; showCustomView, hideCustomView and
     * onKeyDown use it as the fullscreen flag.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout fullscreenContainer;
    private Handler mHandler;
    /**
     * While true, product URLs are looked up natively; a failed lookup clears it so the reload of
     * the same URL passes the filter, and the next plain http(s) navigation sets it again.
     */
    private boolean isCheckGoodDetails = true;
    /**
     * Set by jumpToShopDetail for short-link URLs; makes the handler step the web view back after
     * opening the native screen.
     */
    private boolean isNeedGoBack = false;
    /**
     * True after a fallback reload, so the back key finishes the activity instead of going back in
     * web history; cleared on the next http(s) navigation that passes through.
     */
    private boolean isOnceBack = false;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autotitleweb_googel_viewactiuvity_layout);
        // Binding has to happen here, before webView is used below.
        unbinder = ButterKnife.bind(this);
        gotogoodsLoading = new LoadingDialog(AutoTitleWeb_googel_ViewActiuvity.this, R.style.common_dialog);
        DWebView1.setWebContentsDebuggingEnabled(AppApplication.ISDEBUG);
        // Registers the WebViewBaseObject1 bridge with the page under a null namespace.
        webView.addJavascriptObject(new MyWebViewBaseObject(this), null);
        try {
            content_layout = findViewById(R.id.content_layout);
        } catch (Exception e) {
        }
        try {
            loadViewFailFragment = (LoadViewFailFragment) getSupportFragmentManager().findFragmentById(R.id.loadviewfailfragment);
            if (loadViewFailFragment != null) {
                loadViewFailFragment.setOnReloadListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acts only when isFastClick returns true, the same gate
                        // TestWebViewActiuvity uses.
                        if (ClickUtils.isFastClick()) {
                            if (!NetworkUtils.isNetWorkAvailable(AutoTitleWeb_googel_ViewActiuvity.this)) {
                                Toast toast1 = Toast.makeText(AutoTitleWeb_googel_ViewActiuvity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT);
                                toast1.setGravity(Gravity.CENTER, 0, 0);
                                toast1.show();
                            } else {
                                // Online: swap the fail fragment back for the content and reload
                                // the current page; offline, the toast leaves the error screen up.
                                content_layout.setVisibility(View.VISIBLE);
                                loadViewFailFragment.setVisibility(View.GONE);
                                webView.reload();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
        try {
            initHandler();
        } catch (Exception e) {
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Recorded before any interception, so reload() can later load exactly this URL.
                loadUrl = url;
                // Checks run in order: coupon pages, then short links while isCheckGoodDetails is
                // set, then detail-page parsing; every intercepted case reaches the final return
                // true, which cancels the web view's own navigation.
                if (url.contains("uland.taobao.com/coupon")) {
                    if (!TextUtils.isEmpty(url)) {
                        BaiChuanUtils.getInstance(AutoTitleWeb_googel_ViewActiuvity.this).showUrl(url);
                    }
                } else if (url.contains("s.click.taobao.com") && isCheckGoodDetails) {
                    if (!TextUtils.isEmpty(url) && url.contains("taobao")) {
                        // Short links are resolved from the whole URL (isFromUrl true), while
                        // detail pages send only the extracted id.
                        getGoodsInfo(11, url, true);
                    } else if (!TextUtils.isEmpty(url) && url.contains("tmall")) {
                        getGoodsInfo(12, url, true);
                    }
                } else {
                    // When jumpToShopDetail starts a lookup, the navigation stays cancelled and
                    // the loading dialog waits for the handler.
                    if ((isCheckGoodDetails && jumpToShopDetail(url))) {
                        // the goods page is being opened natively, keep the web view where it is
                    } else {
                        // Only http(s) pages load in the web view; any other scheme falls through
                        // to return true and is dropped. A page that passes through also re-arms
                        // interception and normal back behaviour.
                        if((url.startsWith("http://") || url.startsWith("https://"))){
                            isCheckGoodDetails = true;
                            isOnceBack = false;
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                //错误页面
                try {
                    // This overload is also called for failed sub-resources, so any failed request
                    // swaps in the error screen.
                    if (content_layout != null && loadViewFailFragment != null) {
                        content_layout.setVisibility(View.GONE);
                        loadViewFailFragment.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                //处理标题
                setTitleName(title);
                // Passes the page title to setTitleName from BaseActivity before the default
                // handling.
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                //竖屏视频播放全屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  //设置横屏显示
                // Orientation is set to landscape before the view is attached; onHideCustomView
                // switches back to portrait.
                showCustomView(view, customViewCallback);
            }

            @Override
            public void onHideCustomView() {
                //竖屏视频播放退出全屏
                super.onHideCustomView();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //设置竖屏显示
                hideCustomView(webView);
            }
        });
        // The start URL comes only from the "url" extra, such as the one TestWebViewActiuvity
        // sends.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    class MyWebViewBaseObject extends WebViewBaseObject1{
        public MyWebViewBaseObject(Context context) {
            super(context);
        }
    }

    private void reload() {
        // Uses loadUrl instead of webView.reload() because the intercepted URL never loaded; with
        // isCheckGoodDetails false it now passes the filter.
        webView.loadUrl(loadUrl);
    }

    @Override
    public void onClick(View v) {
    }

    @OnClick(R.id.btn_back)
    public void back() {
        // Header back button: web history back if possible, otherwise close; unlike the hardware
        // key it ignores isOnceBack and fullscreen state.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        // History back only when not after a fallback reload and not fullscreen; otherwise
        // fullscreen is left, or the activity finishes. Example: after a failed lookup isOnceBack
        // is true, so back finishes even with history present.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack() && !isOnceBack && customView == null) {
            webView.goBack();
            isConsumed = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && customView != null) {
            hideCustomView(webView);
            isConsumed = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Non-back keys go to the superclass.
        if (!isConsumed) {
            return super.onKeyDown(keyCode, event);
        } else {
            return isConsumed;
        }
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // A second fullscreen request while one is showing is refused at once through its
            // callback.
            callback.onCustomViewHidden();
            return;
        }

        //noinspection ConstantConditions
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        // The holder goes on the decor view, above the activity content, so the video covers the
        // whole window.
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        // Hides the status bar; hideCustomView shows it again.
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * 隐藏视频全屏
     */
    private void hideCustomView(WebView webView) {
        // Returns early when nothing is fullscreen, so onHideCustomView after a back-key exit
        // changes nothing.
        if (customView == null) {
            // 不是全屏播放状态
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // Tells the page its fullscreen view is gone so the player leaves fullscreen.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags with mask FLAG_FULLSCREEN changes only that bit: value 0 clears it,
        // FLAG_FULLSCREEN sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Black backdrop that holds the fullscreen video view.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch so taps on the overlay never reach the web view underneath.
            return true;
        }
    }

    private void initHandler() {
        // Handler(Callback) binds to the looper of the thread calling initHandler, here the main
        // thread from onCreate, so GoodService callbacks can post results and activities still
        // start on the UI thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Each message, success or failure, closes the dialog that getGoodsInfo showed.
                gotogoodsLoading.dismiss();
                // what is the type passed to getGoodsInfo: 11 and 12 open ShopTaobaoInfoactivity,
                // 21 opens ShopJingDongInfoactivity, -1 is a failed lookup; obj carries the goods
                // map.
                switch (msg.what) {
                    case 11:
                    case 12: {
                        if (msg.obj != null) {
                            Intent intent = new Intent();
                            intent.setClass(AutoTitleWeb_googel_ViewActiuvity.this, ShopTaobaoInfoactivity.class);
                            try {
                                // If obj is not a HashMap the cast throws and the catch falls back
                                // to the web page.
                                intent.putExtra("good", (HashMap) msg.obj);
                                startActivity(intent);
                                // Goes back one history step after the native screen opens, only
                                // when jumpToShopDetail saw a short-link URL.
                                if (webView != null && webView.canGoBack() && isNeedGoBack) {
                                    webView.goBack();
                                }
                            } catch (Exception e) {
                                // Fallback: stop interception and reload the recorded URL so it
                                // opens in the web view; back then closes the activity.
                                isCheckGoodDetails = false;
                                isOnceBack = true;
                                reload();
                            }
                        } else {
                            isCheckGoodDetails = false;
                            isOnceBack = true;
                            reload();
                        }
                        break;
                    }
                    case 21: {
                        if (msg.obj != null) {
                            Intent intent = new Intent();
                            intent.setClass(AutoTitleWeb_googel_ViewActiuvity.this, ShopJingDongInfoactivity.class);
                            try {
                                intent.putExtra("good", (HashMap) msg.obj);
                                startActivity(intent);
                            } catch (Exception e) {
                                isCheckGoodDetails = false;
                                isOnceBack = true;
                                reload();
                            }
                        } else {
                            isCheckGoodDetails = false;
                            isOnceBack = true;
                            reload();
                        }
                        break;
                    }
                    case -1:{
                        isCheckGoodDetails = false;
                        isOnceBack = true;
                        reload();
                        break;
                    }
                }
                // Returning false lets the plain Handler's own handleMessage run too, which does
                // nothing here.
                return false;
            }
        });
    }

    private boolean jumpToShopDetail(String url) {
        if (url.contains("s.click.taobao.com")) {
            // Any URL with the short-link host sets isNeedGoBack, even if it turns out not to be a
            // product page.
            isNeedGoBack = true;
        }
        Log.e("===", "跳转URL=" + url);
        Uri uri = Uri.parse(url);
        //url为你要链接的地址
        String shopid = null;
        try {
            // getQueryParameter throws for non-hierarchical URIs such as mailto:, which counts as
            // not a product page.
            shopid = uri.getQueryParameter("id");
        } catch (Exception e) {
            return false;
        }
        // Example: a URL containing "taobao" and "detail" with "?id=123" gives getGoodsInfo(11,
        // "123", false).
        if (!TextUtils.isEmpty(shopid) && url.contains("taobao") && url.contains("detail")) {
            getGoodsInfo(11, shopid, false);
            return true;
        } else if (!TextUtils.isEmpty(shopid) && url.contains("tmall") && url.contains("detail")) {
            getGoodsInfo(12, shopid, false);
            return true;
        } else if(url.contains("jd") && url.contains("product")) {
            // Example: a URL containing "jd" that ends in "/product/100012.html" gives start after
            // the last slash, end at ".html", and productId "100012".
            int start = url.lastIndexOf("/") + 1;
            int end = url.indexOf(".html");
            // no product id between the last slash and ".html"
            if (end < start) {
                return false;
            }
            String productId = url.substring(start, end);
            getGoodsInfo(21, productId, false);
            return true;
        }
        return false;
    }

    private void getGoodsInfo(final int type, String id, final boolean isFromUrl) {
        // Shown for every type and dismissed by the handler when the result message arrives.
        gotogoodsLoading.show();
        switch (type) {
            case 11:
            case 12: {
                if (isFromUrl) {
                    // Both lookups post what=type with the "data" entry on success, or -1 on
                    // failure.
                    GoodService.getInstance(this).getGoodsInfoFromUrl(id, new OnLoadListener<HashMap>() {
                        @Override
                        public void success(HashMap msg) {
                            if (mHandler != null) {
                                Message message = new Message();
                                message.what = type;
                                // obj is null when the reply has no "data", and the handler treats
                                // that like a failure.
                                message.obj = msg.get("data");
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void fail(HashMap map) {
                            if (mHandler != null) {
                                Message message = new Message();
                                message.what = -1;
                                mHandler.sendMessage(message);
                            }
                        }
                    });
                } else {
                    GoodService.getInstance(this).getGoodsInfoFromId(id, new OnLoadListener<HashMap>() {
                        @Override
                        public void success(HashMap msg) {
                            if (mHandler != null) {
                                Message message = new Message();
                                message.what = type;
                                message.obj = msg.get("data");
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void fail(HashMap map) {
                            if (mHandler != null) {
                                Message message = new Message();
                                message.what = -1;
                                mHandler.sendMessage(message);
                            }
                        }
                    });
                }
                break;
            }
            case 21: {
                // Type 21 passes "21" as the type string and uses the first element of the
                // returned "data" list.
                GoodService.getInstance(this).getmaterial_detail(String.valueOf(type), id, new OnLoadListener<HashMap>() {
                    @Override
                    public void success(HashMap msg) {
                        if (msg.get("data") != null) {
                            try {
                                // A wrong shape or an empty list throws here and is reported as -1
                                // by the catch.
                                String origin_id = String.valueOf(((HashMap) ((ArrayList) msg.get("data")).get(0)).get("origin_id"));
                                if(!TextUtils.isEmpty(origin_id)) {
                                    Message message = new Message();
                                    message.what = type;
                                    message.obj = ((ArrayList) msg.get("data")).get(0);
                                    mHandler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = -1;
                                    mHandler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                Message message = new Message();
                                message.what = -1;
                                mHandler.sendMessage(message);
                            }
                        } else {
                            Message message = new Message();
                            message.what = -1;
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void fail(HashMap msg) {
                        Message message = new Message();
                        message.what = -1;
                        mHandler.sendMessage(message);
                    }
                });
                break;
            }
        }
    }
}
