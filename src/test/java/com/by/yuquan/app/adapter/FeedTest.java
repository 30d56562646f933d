/*
 * Drives the feed adapter directly: each test launches the main activity against the stub server,
 * waits for its eight rows and binds positions into one reused holder. It then taps row views and
 * checks the started intent, the clipboard, saved preferences and visibilities. Signed-in state is
 * the static HttpUitl.TOKEN plus saved preferences; start empties the token, and tests add the
 * rest through TestSupport.signIn or direct puts.
 */
package com.by.yuquan.app.adapter;

import static com.by.yuquan.app.TestSupport.app;
import static com.by.yuquan.app.TestSupport.click;
import static com.by.yuquan.app.TestSupport.clipboard;
import static com.by.yuquan.app.TestSupport.nextStarted;
import static com.by.yuquan.app.TestSupport.pauseBeforeClick;
import static com.by.yuquan.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.by.yuquan.app.MainActivity;
import com.by.yuquan.app.R;
import com.by.yuquan.app.TestSupport;
import com.by.yuquan.app.base.ShareActivity_1;
import com.by.yuquan.app.base.ShareMessage;
import com.by.yuquan.app.base.dialog.TaoBaoQuanDaoDialog;
import com.by.yuquan.app.login.LoginSelectActivity;
import com.by.yuquan.app.login.MyLoginMobileActivity;
import com.by.yuquan.app.material.FullImageActivity;
import com.by.yuquan.app.shopinfo.ShopJingDongInfoactivity;
import com.by.yuquan.app.shopinfo.ShopPddInfoactivity;
import com.by.yuquan.app.shopinfo.ShopTaobaoInfoactivity;
import com.by.yuquan.app.webview.google.AutoTitleWeb_googel_ViewActiuvity;
import com.by.yuquan.base.HttpUitl;
import com.by.yuquan.base.SharedPreferencesUtils;
import com.by.yuquan.base.Url;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * The feed as the launcher shows it. Rows of the stub server: 0 Taobao, 1 Tmall, 2 JD, 3 Pinduoduo
 * (all form "0"), 4 form "2" with an article, 5 form "2" without, 6 form "3", 7 a Tmall goods row.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Kept so the share test can pause, stop and restart the launcher around the share screen.
     */
    private ActivityController<MainActivity> controller;
    private MyDailyGoodsContentlAdapter adapter;
    /**
     * A single holder shared by every bind, the way a RecyclerView recycles one row view for
     * several positions.
     */
    private ViewHolder holder;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void start() {
        // An empty token makes the first copy and share taps hit the login gate.
        HttpUitl.TOKEN = "";
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        adapter = (MyDailyGoodsContentlAdapter) list.getAdapter();
        // The rows come from the server reply on another thread; waitFor idles the main looper
        // until the adapter has all eight.
        waitFor(() -> adapter.getItemCount() == 8);
        holder = adapter.onCreateViewHolder(list, 0);
    }

    /**
     * Returns the same holder, so a call can chain getView on the row just bound.
     */
    private ViewHolder bind(int position) {
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private String text(int id) {
        return ((TextView) holder.getView(id)).getText().toString();
    }

    private int visibility(int id) {
        return holder.getView(id).getVisibility();
    }

    @Test
    public void rowsShowTheirFormPlatformAndTexts() {
        bind(0);
        assertEquals("小鱼", text(R.id.dailygoods_name));
        // Formatting with SimpleDateFormat's default zone, as DateUtils.longToString does, keeps
        // the expectation right whatever the machine's zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1765900800000L)), text(R.id.time));
        assertEquals("4", text(R.id.shareTimes));
        assertEquals("预估赚￥3.2", text(R.id.yujizhuan));
        assertEquals(View.VISIBLE, visibility(R.id.buy_layout));
        // Row 0 has a single image: the first grid slot shows and the second is gone.
        assertEquals(View.VISIBLE, visibility(R.id.iv_img_11));
        assertEquals(View.GONE, visibility(R.id.iv_img_12));
        // This text is filled in later, after an image fetch, so the test waits for it.
        waitFor(() -> "领券立减20元".equals(text(R.id.copy_value)));

        bind(2);
        // The JD row hides the estimated-earnings block and shows a hint naming its platform in
        // the copy line.
        assertEquals(View.GONE, visibility(R.id.yujizhuan_layout));
        assertEquals("复制上面文本信息，打开【京东】即可领券下单", text(R.id.copy_value));

        bind(6);
        // A form "3" row hides the platform logo, the buy bar and the copy bar.
        assertEquals(View.GONE, visibility(R.id.dailygoods_form_logo));
        assertEquals(View.GONE, visibility(R.id.buy_layout));
        assertEquals(View.GONE, visibility(R.id.copy_pl_layout));

        // a recycled row shows its own platform again
        bind(3);
        // Row 6 hid the logo in this holder, so row 3 must show it again.
        assertEquals(View.VISIBLE, visibility(R.id.dailygoods_form_logo));
        assertEquals("复制上面文本信息，打开【拼多多】即可领券下单", text(R.id.copy_value));

        ((HashMap) adapter.getData().get(3)).put("tbk_pwd", "￥SAVED￥");
        // Once the row's map carries tbk_pwd, binding shows that saved text in place of the hint.
        bind(3);
        assertEquals("￥SAVED￥", text(R.id.copy_value));

        bind(1);
        // The Tmall row's title also arrives later, so the test waits for it.
        waitFor(() -> "天猫 四件套限时价".equals(text(R.id.title)));
    }

    @Test
    public void copyAsksForLoginThenAuthorisationThenCopiesEachPlatformsLink() {
        // Without a token, the copy tap opens the login chooser.
        bind(0).getView(R.id.copy_pl).performClick();
        assertEquals(LoginSelectActivity.class.getName(), nextStarted().getComponent().getClassName());

        TestSupport.signIn();
        // After signIn, TBAUTH 1 sends the next copy tap to the Taobao authorisation dialog
        // instead of copying.
        SharedPreferencesUtils.put(app(), "TBAUTH", 1);
        bind(0).getView(R.id.copy_pl).performClick();
        TaoBaoQuanDaoDialog dialog = (TaoBaoQuanDaoDialog) ShadowDialog.getLatestDialog();
        assertEquals("淘宝渠道认证", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.submit).performClick();
        // Submitting is expected to save TBAUTH as 0 once the server answers, which lets the next
        // tap copy.
        waitFor(() -> (int) SharedPreferencesUtils.get(app(), "TBAUTH", 1) == 0);

        bind(0).getView(R.id.copy_pl).performClick();
        // The Taobao password comes back wrapped in ￥ signs; it is copied and also replaces the
        // row's copy line.
        waitFor(() -> clipboard() != null && clipboard().matches("￥\\w+￥"));
        String password = clipboard();
        waitFor(() -> password.equals(text(R.id.copy_value)));

        // a JD row asks for its own short link, whatever row was bound before
        bind(7);
        bind(2).getView(R.id.copy_pl).performClick();
        waitFor(() -> clipboard().startsWith("https://u.jd.com/"));
        // The fetched JD link is also saved into the row's map under tbk_pwd, so a later bind
        // shows it, as the first test checks.
        assertEquals(clipboard(), ((HashMap) adapter.getData().get(2)).get("tbk_pwd"));

        bind(3).getView(R.id.copy_pl).performClick();
        // Pinduoduo fetches its own link the same way.
        waitFor(() -> clipboard().startsWith("https://p.pinduoduo.com/"));
    }

    @Test
    public void loginAndBindingSaveTheUser() {
        LoginSelectActivity select = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
        // The mobile-login button starts the login screen, and its intent is replayed to build
        // that screen.
        click(select.findViewById(R.id.mobile_login_btn));
        Intent login = nextStarted();
        assertEquals(MyLoginMobileActivity.class.getName(), login.getComponent().getClassName());

        MyLoginMobileActivity activity = Robolectric.buildActivity(MyLoginMobileActivity.class, login).setup().get();
        click(activity.findViewById(R.id.login_btn));
        // The first tap, with no number typed, only gets a toast.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.mobile)).setText("13800001234");
        click(activity.findViewById(R.id.login_btn));
        // The screen finishes once the login reply is saved; the token goes both to preferences
        // and to HttpUitl.TOKEN.
        waitFor(activity::isFinishing);
        String token = (String) SharedPreferencesUtils.get(app(), "TOKEN", "");
        assertTrue(token.startsWith("tk"));
        assertEquals(token, HttpUitl.TOKEN);
        assertEquals("13800001234", SharedPreferencesUtils.get(app(), "MOBILE", ""));
        // USERINFO holds the reply's user JSON, recognised by its user_id key.
        assertTrue(((String) SharedPreferencesUtils.get(app(), "USERINFO", "")).contains("\"user_id\""));
        assertTrue(((String) SharedPreferencesUtils.get(app(), "USERID", "")).length() > 0);

        SharedPreferencesUtils.put(app(), "MOBILE", "");
        // MOBILE is emptied first, so the number saved after binding can only come from this
        // screen; isAllowJump false hides the skip button.
        Intent bind = new Intent(app(), MyLoginMobileActivity.class).putExtra("isBind", true).putExtra("isAllowJump", false);
        MyLoginMobileActivity binding = Robolectric.buildActivity(MyLoginMobileActivity.class, bind).setup().get();
        assertEquals(View.GONE, binding.findViewById(R.id.jump_btn).getVisibility());
        ((EditText) binding.findViewById(R.id.mobile)).setText("13900005678");
        click(binding.findViewById(R.id.login_btn));
        waitFor(binding::isFinishing);
        assertEquals("13900005678", SharedPreferencesUtils.get(app(), "MOBILE", ""));
        // Binding changes the saved number but keeps the token from login.
        assertEquals(token, SharedPreferencesUtils.get(app(), "TOKEN", ""));
    }

    @Test
    public void buyOpensThePlatformsDetailScreen() {
        bind(1).getView(R.id.buy_layout).performClick();
        Intent tmall = nextStarted();
        // Tmall goods open the Taobao screen as well, and the row's map travels as the "good"
        // extra.
        assertEquals(ShopTaobaoInfoactivity.class.getName(), tmall.getComponent().getClassName());
        assertEquals("天猫 纯棉四件套", ((HashMap) tmall.getSerializableExtra("good")).get("title"));

        bind(2).getView(R.id.buy_layout).performClick();
        // JD and Pinduoduo rows open their subclasses of that screen.
        assertEquals(ShopJingDongInfoactivity.class.getName(), nextStarted().getComponent().getClassName());

        bind(3).getView(R.id.buy_layout).performClick();
        Intent pdd = nextStarted();
        assertEquals(ShopPddInfoactivity.class.getName(), pdd.getComponent().getClassName());
        assertEquals("3300001", ((HashMap) pdd.getSerializableExtra("good")).get("goods_id"));
    }

    @Test
    public void imageTapOpensArticleImageOrGoods() {
        // Row 4 has an article, so an image tap opens the web screen at the article's address
        // under Url.HOST.
        bind(4).getView(R.id.iv_img_12).performClick();
        Intent article = nextStarted();
        assertEquals(AutoTitleWeb_googel_ViewActiuvity.class.getName(), article.getComponent().getClassName());
        assertEquals(Url.HOST + "uqWeb/article/1", article.getStringExtra("url"));

        // Row 5 has no article, so the tapped image opens full screen.
        bind(5).getView(R.id.iv_img_11).performClick();
        Intent image = nextStarted();
        assertEquals(FullImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(Url.HOST + "img/show_1.png", image.getStringExtra("url"));

        // On a goods row, an image tap opens the detail screen with that goods record.
        bind(7).getView(R.id.iv_img_11).performClick();
        Intent goods = nextStarted();
        assertEquals(ShopTaobaoInfoactivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("588001", ((HashMap) goods.getSerializableExtra("good")).get("goods_id"));
    }

    @Test
    public void longPressOnTheTitleCopiesIt() {
        // A long press copies the row's full title text.
        bind(0).getView(R.id.title).performLongClick();
        assertEquals("保温杯今天只要39", clipboard());
    }

    @Test
    public void shareGoesThroughItsGatesAndCountsOnReturn() throws Exception {
        // ClickUtils drops a share tap within 500 ms of the last accepted one, so each tap is
        // preceded by a 510 ms pause.
        pauseBeforeClick();
        bind(0).getView(R.id.share_layout).performClick();
        assertEquals(LoginSelectActivity.class.getName(), nextStarted().getComponent().getClassName());

        TestSupport.signIn();
        // Signed in without a mobile number, sharing starts a screen with isBind set and explains
        // why in a toast.
        SharedPreferencesUtils.put(app(), "MOBILE", "");
        pauseBeforeClick();
        bind(0).getView(R.id.share_layout).performClick();
        Intent bindMobile = nextStarted();
        assertTrue(bindMobile.getBooleanExtra("isBind", false));
        assertEquals("您还未绑定手机号，设置后才可以完成操作，赶快去设置吧~", ShadowToast.getTextOfLatestToast());

        SharedPreferencesUtils.put(app(), "MOBILE", "13800000000");
        pauseBeforeClick();
        bind(0).getView(R.id.share_layout).performClick();
        Intent share = nextStarted();
        assertEquals(ShareActivity_1.class.getName(), share.getComponent().getClassName());
        ShareMessage message = (ShareMessage) share.getSerializableExtra("obj");
        assertEquals("保温杯今天只要39", message.getTitle());
        // The share image is a SHARE_IMAGE address with query parameters.
        assertTrue(message.getImages().get(0).startsWith(Url.getInstance().SHARE_IMAGE + "?"));

        // The launcher is paused and stopped while the share screen runs, then restarted, so the
        // count bump on return can be seen: row 0's share count goes from 4 to 5.
        controller.pause().stop();
        ShareActivity_1 shareScreen = Robolectric.buildActivity(ShareActivity_1.class, share).setup().get();
        assertEquals("保温杯今天只要39", ((TextView) shareScreen.findViewById(R.id.share_title)).getText().toString());
        click(shareScreen.findViewById(R.id.share_btn));
        // Sharing opens the system chooser and finishes the share screen.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        assertTrue(shareScreen.isFinishing());
        controller.restart().resume();
        bind(0);
        assertEquals("5", text(R.id.shareTimes));

        // an article row without items shares its article and video images
        ((ArrayList) ((HashMap) adapter.getData().get(6)).get("items")).clear();
        pauseBeforeClick();
        bind(6).getView(R.id.share_layout).performClick();
        // With its items cleared, row 6 shares exactly the video cover and then the video image.
        assertEquals(Arrays.asList(Url.HOST + "img/video_cover.png", Url.HOST + "img/video_1.png"),
                ((ShareMessage) nextStarted().getSerializableExtra("obj")).getImages());
    }
}
