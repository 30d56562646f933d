/*
 * Drives the share screen that the goods detail screen opens, against the stub server. Before each
 * test, open signs the user in, fetches goods 588001 through GoodService and waits for the reply.
 * It then builds the detail screen with those goods and taps its share button, and the intent that
 * tap starts builds the ShareActivityV3_2 that every test uses. The tests check the shown text and
 * the copy choices, picking images, saving images and handing them to other apps, and that the
 * older ShareActivity_2 works with the same goods.
 */
package com.by.yuquan.app.shopinfo;

import static com.by.yuquan.app.TestSupport.app;
import static com.by.yuquan.app.TestSupport.click;
import static com.by.yuquan.app.TestSupport.clipboard;
import static com.by.yuquan.app.TestSupport.nextStarted;
import static com.by.yuquan.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.by.yuquan.app.R;
import com.by.yuquan.app.TestSupport;
import com.by.yuquan.app.service.GoodService;
import com.by.yuquan.base.Url;
import com.by.yuquan.base.liftful.OnLoadListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {
    /**
     * Built fresh for each test by open, from the intent that the detail screen started.
     */
    private ShareActivityV3_2 screen;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /** A signed-in user opens the Tmall goods of the server, then its share button. */
    @Before
    public void open() {
        TestSupport.signIn();
        // The listener hands the goods map back through a one-slot array, because a local variable
        // that a lambda or anonymous class captures must be effectively final.
        HashMap[] good = new HashMap[1];
        GoodService.getInstance(app()).getGoodsInfoFromId("588001", new OnLoadListener<HashMap>() {
            @Override
            public void success(HashMap map) {
                good[0] = (HashMap) map.get("data");
            }

            @Override
            public void fail(HashMap map) {
            }
        });
        // Blocks until success has stored the goods; a fail leaves the slot empty, so the test
        // ends in waitFor's ten-second timeout.
        waitFor(() -> good[0] != null);
        Intent detailIntent = new Intent(app(), ShopTaobaoInfoactivity.class).putExtra("good", good[0]);
        ShopTaobaoInfoactivity detail = Robolectric.buildActivity(ShopTaobaoInfoactivity.class, detailIntent).setup().get();
        // The detail screen shows the price after the coupon: 199.00 original minus the 50 coupon
        // gives 149.00, the same numbers the share screen shows below.
        assertEquals("券后价￥149.00", text(detail, R.id.goods_price));
        click(detail.findViewById(R.id.share_btn));
        // Robolectric records a started screen without launching it, so the share intent is taken
        // here and used to build the share screen by hand.
        Intent share = nextStarted();
        assertEquals(ShareActivityV3_2.class.getName(), share.getComponent().getClassName());
        screen = Robolectric.buildActivity(ShareActivityV3_2.class, share).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void screenShowsTheGoodsImagesAndTheChosenPartsOfTheText() {
        assertEquals("天猫 纯棉四件套", text(screen, R.id.title));
        assertEquals("原价￥199.00", text(screen, R.id.tv_before_price));
        assertEquals("券￥50", text(screen, R.id.coupon_money_txt));
        assertEquals("已选3张", text(screen, R.id.selectImg_txt));
        // The tkl arrives by a later request; waiting until it starts with ￥ keeps the copy check
        // from comparing against a value set before the reply.
        waitFor(() -> screen.tkl.startsWith("￥"));
        click(screen.findViewById(R.id.cope_tkl));
        assertEquals(screen.tkl, clipboard());

        ((CheckBox) screen.findViewById(R.id.show_shouyi_box)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.show_path_box)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.show_tjwa_box)).setChecked(false);
        // Clearing show_path_box hides the download path row at once. The copied text follows the
        // three boxes as set: estimated earnings in, download address and the phrase 亲肤透气 out.
        assertEquals(View.GONE, screen.findViewById(R.id.downloadpath_layout).getVisibility());
        click(screen.findViewById(R.id.copy_wenan_button));
        String copied = clipboard();
        assertTrue(copied.contains("预估收益￥8.90"));
        assertTrue(copied.contains(screen.tkl));
        assertFalse(copied.contains(Url.getInstance().APP_DOWNLOAD));
        assertFalse(copied.contains("亲肤透气"));

        ((CheckBox) screen.findViewById(R.id.show_tkl_box)).setChecked(false);
        // With show_tkl_box cleared as well, a new copy leaves the tkl out of the text.
        click(screen.findViewById(R.id.copy_wenan_button));
        assertFalse(clipboard().contains(screen.tkl));
    }

    @Test
    public void imagesAreChosenOneByOneOrAllAtOnce() {
        CheckBox all = screen.findViewById(R.id.quanxuan_box);
        assertTrue(all.isChecked());
        // All three images start chosen, so the select-all box is checked and the count reads 3.
        RecyclerView.Adapter adapter = screen.listView.getAdapter();
        assertEquals(3, adapter.getItemCount());
        // A row is created and bound by hand at position 1, so tapping its box unchooses the
        // second image: the count drops to 2 and select-all unchecks.
        ViewHolder holder = (ViewHolder) adapter.onCreateViewHolder(screen.listView, 0);
        adapter.onBindViewHolder(holder, 1);
        holder.getView(R.id.share_item_box).performClick();
        assertEquals("已选2张", text(screen, R.id.selectImg_txt));
        assertFalse(all.isChecked());

        // Select-all flips the whole set, first back to all 3, then to none.
        all.performClick();
        assertEquals("已选3张", text(screen, R.id.selectImg_txt));
        all.performClick();
        assertEquals("已选0张", text(screen, R.id.selectImg_txt));
        // With no image chosen, tapping bc_layout only shows the toast asking to choose images
        // first.
        click(screen.findViewById(R.id.bc_layout));
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagesAreSavedAndHandedToTheChosenApp() {
        // The save tap writes every chosen image, 3 here, into the app's external pictures folder
        // under uquan and copies the text starting with the title; the toast comes only once
        // saving is done, hence waitFor.
        click(screen.findViewById(R.id.down_copy_wenan_layout));
        waitFor(() -> "已保存3张图片".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(clipboard().startsWith("天猫 纯棉四件套"));
        File saved = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "uquan");
        assertEquals(3, saved.listFiles().length);

        // Sharing hands over the saved images as 3 stream URIs, with the text as an extra, to the
        // component named below; the next tap targets the package com.tencent.mobileqq.
        click(screen.findViewById(R.id.pyq_layout));
        Intent intent = nextStarted();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", intent.getComponent().getClassName());
        ArrayList<Uri> images = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, images.size());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).startsWith("天猫 纯棉四件套"));

        click(screen.findViewById(R.id.qq_layout));
        assertEquals("com.tencent.mobileqq", nextStarted().getPackage());
    }

    @Test
    public void olderShareScreenWorksWithoutTheShareBarBinding() {
        // The older screen gets the same goods map the newer one was built with, and clearing its
        // show_tjwa_box hides tuijian_layout there too.
        Intent intent = new Intent(app(), ShareActivity_2.class).putExtra("good", screen.good);
        ShareActivity_2 older = Robolectric.buildActivity(ShareActivity_2.class, intent).setup().get();
        assertEquals("天猫 纯棉四件套", text(older, R.id.title));
        ((CheckBox) older.findViewById(R.id.show_tjwa_box)).setChecked(false);
        assertEquals(View.GONE, older.findViewById(R.id.tuijian_layout).getVisibility());
    }
}
