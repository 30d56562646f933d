/*
 * Exercises the app's web screens against the stub server. A typed address opens
 * AutoTitleWeb_googel_ViewActiuvity, which loads the page, registers a Java object under the
 * default namespace, takes its title from the page, shows video full screen and handles back. Its
 * web view client turns goods links into the native detail screens, with the goods fetched from
 * the server. For goods the server doesn't know, it falls back to loading the page. A load error
 * swaps the content for the fail page, whose reload button checks the network first.
 */
package com.by.yuquan.app.webview;

import static com.by.yuquan.app.TestSupport.app;
import static com.by.yuquan.app.TestSupport.click;
import static com.by.yuquan.app.TestSupport.nextStarted;
import static com.by.yuquan.app.TestSupport.pauseBeforeClick;
import static com.by.yuquan.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.by.yuquan.app.R;
import com.by.yuquan.app.TestSupport;
import com.by.yuquan.app.shopinfo.ShopJingDongInfoactivity;
import com.by.yuquan.app.shopinfo.ShopTaobaoInfoactivity;
import com.by.yuquan.app.webview.base.WebViewBaseObject1;
import com.by.yuquan.app.webview.google.AutoTitleWeb_googel_ViewActiuvity;
import com.by.yuquan.app.webview.google.DWebView1;
import com.by.yuquan.app.webview.google.TestWebViewActiuvity;
import com.by.yuquan.base.Url;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * A page on the stub server; every test here opens this address.
     */
    private static final String PAGE = Url.HOST + "uqWeb/article/1";

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Builds the web screen the way BaiChuanUtils.showUrl starts it, with the address under the
     * "url" extra, and runs it up to resumed.
     */
    private static AutoTitleWeb_googel_ViewActiuvity open(String url) {
        Intent intent = new Intent(app(), AutoTitleWeb_googel_ViewActiuvity.class).putExtra("url", url);
        return Robolectric.buildActivity(AutoTitleWeb_googel_ViewActiuvity.class, intent).setup().get();
    }

    @Test
    public void typedAddressOpensInTheWebScreen() throws Exception {
        TestWebViewActiuvity activity = Robolectric.buildActivity(TestWebViewActiuvity.class).setup().get();
        ((EditText) activity.findViewById(R.id.weburl)).setText(PAGE);
        // lastClickTime in ClickUtils is static, so a tap from an earlier test in the same process
        // could still fall inside its 500 ms window; the pause makes the submit count.
        pauseBeforeClick();
        click(activity.findViewById(R.id.onSubmit));
        Intent started = nextStarted();
        assertEquals(AutoTitleWeb_googel_ViewActiuvity.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGE, started.getStringExtra("url"));
    }

    @Test
    public void webScreenLoadsTitlesGoesBackAndShowsVideoFullScreen() {
        AutoTitleWeb_googel_ViewActiuvity activity = open(PAGE);
        ShadowWebView web = shadowOf(activity.webView);
        // The screen loads the address from the extra and registers a WebViewBaseObject1 under
        // DWebView1.DEFAULT_NAMESPACE.
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface(DWebView1.DEFAULT_NAMESPACE) instanceof WebViewBaseObject1);

        WebChromeClient chrome = web.getWebChromeClient();
        // Page titles go straight into the title bar.
        chrome.onReceivedTitle(activity.webView, "好物文章");
        assertEquals("好物文章", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());

        View video = new View(activity);
        boolean[] hidden = {false};
        // Entering full screen attaches the video view and turns the screen to landscape; the
        // hidden flag records whether the callback is called on leaving.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertTrue(video.isAttachedToWindow());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Keys other than back leave the video in place.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(video.isAttachedToWindow());
        // back leaves full screen first, while the page keeps its place
        web.setCanGoBack(true);
        // Back is sent as a down and an up through dispatchKeyEvent. Although the page could go
        // back, the key only detaches the video and calls the callback, with no history step and
        // no finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(video.isAttachedToWindow());
        assertTrue(hidden[0]);
        assertEquals(0, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Outside full screen, the title bar's back button steps back once in the page's history.
        click(activity.findViewById(R.id.btn_back));
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        // With no history left, back finishes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goodsLinksOpenTheNativeDetailScreens() {
        // Each goods link returns true, so the web view doesn't load it, and starts a detail
        // screen with the server's goods map under the "good" extra.
        AutoTitleWeb_googel_ViewActiuvity activity = open(PAGE);
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://detail.tmall.com/item.htm?id=588001"));
        Intent tmall = nextStarted();
        assertEquals(ShopTaobaoInfoactivity.class.getName(), tmall.getComponent().getClassName());
        assertEquals("天猫 纯棉四件套", ((HashMap) tmall.getSerializableExtra("good")).get("title"));

        // For a JD product page the id comes from the path, 100012, and reaches the JD detail
        // screen as origin_id.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://item.m.jd.com/product/100012.html"));
        Intent jd = nextStarted();
        assertEquals(ShopJingDongInfoactivity.class.getName(), jd.getComponent().getClassName());
        assertEquals("100012", ((HashMap) jd.getSerializableExtra("good")).get("origin_id"));

        // A short click link is resolved to goods 588002 before the detail screen starts.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://s.click.taobao.com/t8Xk2Qa"));
        assertEquals("588002", ((HashMap) nextStarted().getSerializableExtra("good")).get("goods_id"));

        // A coupon link isn't treated as goods: it is started again with the same address under
        // "url".
        String coupon = "https://uland.taobao.com/coupon/edetail?e=588002";
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, coupon));
        assertEquals(coupon, nextStarted().getStringExtra("url"));
    }

    @Test
    public void unknownGoodsReloadThePageAndStopIntercepting() {
        AutoTitleWeb_googel_ViewActiuvity activity = open(PAGE);
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        String unknown = "https://detail.tmall.com/item.htm?id=999";
        // The server has no goods 999, so the link is still taken, then the web view loads it
        // itself and no screen starts.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, unknown));
        waitFor(() -> unknown.equals(shadowOf(activity.webView).getLastLoadedUrl()));
        assertNull(shadowOf(app()).getNextStartedActivity());
        String known = "https://detail.tmall.com/item.htm?id=588001";
        // Right after that fallback, the next link, even a known one, goes to the web view
        // untouched, and the loading dialog is closed.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, known));
        assertFalse(activity.gotogoodsLoading.isShowing());
        // An address with an empty id isn't taken either; after it, the known goods are
        // intercepted again and open the detail screen.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://detail.tmall.com/item.htm?id="));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, known));
        assertEquals(ShopTaobaoInfoactivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static WebResourceRequest subFrameRequest() {
        // Answers every boolean method with false and all others with null, so isForMainFrame
        // reports false and getUrl null; returning null for a primitive boolean would throw on
        // unboxing.
        return (WebResourceRequest) Proxy.newProxyInstance(WebScreensTest.class.getClassLoader(),
                new Class[]{WebResourceRequest.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
    }

    @Test
    public void loadErrorShowsTheFailPageWhoseReloadChecksTheNetwork() throws Exception {
        AutoTitleWeb_googel_ViewActiuvity activity = open(PAGE);
        View content = activity.findViewById(R.id.content_layout);
        View failPage = activity.findViewById(R.id.loadviewfailfragment);
        assertEquals(View.GONE, failPage.getVisibility());
        // The error, passed with a null error object, hides the content and shows the fail page.
        shadowOf(activity.webView).getWebViewClient().onReceivedError(activity.webView, subFrameRequest(), null);
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, failPage.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the reload only shows the network error toast and the fail page
        // stays.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pauseBeforeClick();
        activity.findViewById(R.id.reload_btn).performClick();
        assertEquals("网络异常，请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, failPage.getVisibility());

        // Once the network is back, the reload shows the content, hides the fail page and reloads
        // the web view exactly once.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        pauseBeforeClick();
        activity.findViewById(R.id.reload_btn).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, failPage.getVisibility());
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
    }
}
