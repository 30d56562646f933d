/*
 * Checks the helpers in com.by.yuquan.base and AppUtils against Robolectric's shadows and the stub
 * server. AppUtils reads the package, telephony and activity manager state set through the
 * shadows. The HTML version check is run, changed on the server and run again. Network checks,
 * downloads and query encoding go through HttpUitl, and ImageUtils is checked for sizes parsed
 * from addresses and for placeholders. Server replies may come on other threads, so results pass
 * through AtomicReference and waitFor.
 */
package com.by.yuquan.base;

import static com.by.yuquan.app.TestSupport.app;
import static com.by.yuquan.app.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;

import com.by.yuquan.app.MainActivity;
import com.by.yuquan.app.R;
import com.by.yuquan.app.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void appUtilsReadsThePackageTelephonyAndActivityState() {
        // The screen is built first because getTopActivity takes an activity; version 350, 3.5.0
        // and the app name come from the test build's package.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(350, AppUtils.getVersionCode(app()));
        assertEquals("3.5.0", AppUtils.getVerName(app()));
        assertEquals("每日好货", AppUtils.getAppName(app()));
        assertEquals(Build.BRAND + Build.MODEL, AppUtils.getMobileModel());
        assertEquals(Build.VERSION.RELEASE, AppUtils.getSystemVersion());

        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // AppUtils returns the subscriber id, device id and line number just as the
        // TelephonyManager reports them.
        shadowOf(telephony).setSubscriberId("460001234567890");
        shadowOf(telephony).setDeviceId("860000000000001");
        shadowOf(telephony).setLine1Number("13800000000");
        assertEquals("460001234567890", AppUtils.getIMSI(app()));
        assertEquals("860000000000001", AppUtils.getIMEI(app()));
        assertEquals("13800000000", AppUtils.getUserPhone(app()));

        ActivityManager manager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), MainActivity.class);
        // The top activity is read from the running tasks the activity manager lists.
        shadowOf(manager).setTasks(Collections.singletonList(task));
        assertEquals(MainActivity.class.getName(), AppUtils.getTopActivity(activity));

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app().getApplicationInfo().processName;
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Foreground is judged from the importance of the process with the app's process name. The
        // importance is then changed on the object already handed to the shadow, and the next call
        // sees the change.
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        assertTrue(AppUtils.isRunningForeground(app()));
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        assertFalse(AppUtils.isRunningForeground(app()));

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Free memory comes back in MB: 1610612736 bytes divided by 1048576 gives 1536.
        memory.availMem = 1610612736L;
        shadowOf(manager).setMemoryInfo(memory);
        assertEquals(1536, AppUtils.getAvailMemory(app()));
    }

    private static Boolean checkUpdate() {
        // Runs one version check and waits until its listener has been called with true or false.
        AtomicReference<Boolean> updated = new AtomicReference<>();
        AppUtils.checkIsUpdateHtml(app(), updated::set);
        waitFor(() -> updated.get() != null);
        return updated.get();
    }

    @Test
    public void htmlVersionReportsEachNewVersionOnce() {
        // With no version saved yet, the server's version counts as new.
        assertTrue(checkUpdate());
        // saved once the listener has returned
        waitFor(() -> !"".equals(SharedPreferencesUtils.get(app(), "version", "")));
        // Against the now saved version, a second check reports no update.
        String first = (String) SharedPreferencesUtils.get(app(), "version", "");
        assertFalse(checkUpdate());

        // Posting first + ".1" to the version file under uqWeb changes what the next check reads;
        // status is set on failure as well, so the wait ends either way.
        HashMap<String, String> change = new HashMap<>();
        change.put("version", first + ".1");
        AtomicReference<Integer> status = new AtomicReference<>();
        HttpUitl.post(Url.getInstance().HTML_VERSION.replace("dist/#", "uqWeb"), change, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                status.set(-1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                status.set(response.code());
            }
        });
        waitFor(() -> status.get() != null);
        // The new version is reported once and saved, then no longer reported.
        assertTrue(checkUpdate());
        waitFor(() -> (first + ".1").equals(SharedPreferencesUtils.get(app(), "version", "")));
        assertFalse(checkUpdate());

        // XmlUtils maps the fields under the root; XML that isn't well formed, as with the
        // unclosed version tag, gives null.
        HashMap<String, Object> parsed = XmlUtils.parseXMLWithPull("<html><version>2</version><info>x</info></html>");
        assertEquals("2", parsed.get("version"));
        assertNull(XmlUtils.parseXMLWithPull("<html><version>1</html>"));
    }

    @Test
    public void networkCheckAndDownloadIntoANewFolder() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // checkNetwork follows the active network: true with the shadow's default, false once it
        // is set to null.
        assertTrue(HttpUitl.checkNetwork(activity));
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(HttpUitl.checkNetwork(activity));

        // The folder doesn't exist yet, so downloadFile has to create it; the file is decoded
        // right after the call, so the download must be finished when the call returns.
        String folder = app().getCacheDir() + "/not/yet/";
        HttpUitl.downloadFile(Url.HOST + "img/goods.png", folder, "goods.png");
        Bitmap image = BitmapFactory.decodeFile(folder + "goods.png");
        assertEquals(120, image.getWidth());
    }

    private static String sentCouponUrl(boolean withToken) {
        // The coupon address holds ?, =, & and a space, and must reach the server as one value of
        // coupon_url.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "100012");
        params.put("coupon_url", "https://coupon.m.jd.com/coupons/show.action?key=100012&roleId=77 a");
        AtomicReference<String> sent = new AtomicReference<>();
        // Both callbacks read the parameter back from the request as sent, so the result doesn't
        // depend on whether the server answers.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sent.set(call.request().url().queryParameter("coupon_url"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                sent.set(call.request().url().queryParameter("coupon_url"));
            }
        };
        if (withToken) {
            HttpUitl.getastoken(Url.getInstance().JD_URI, params, callback);
        } else {
            HttpUitl.get(Url.getInstance().JD_URI, params, callback);
        }
        waitFor(() -> sent.get() != null);
        return sent.get();
    }

    @Test
    public void queryValuesAreSentWhole() {
        // Both the plain get and getastoken encode the value so that it decodes whole, with the &
        // kept inside rather than starting a new parameter.
        assertEquals("https://coupon.m.jd.com/coupons/show.action?key=100012&roleId=77 a", sentCouponUrl(false));
        assertEquals("https://coupon.m.jd.com/coupons/show.action?key=100012&roleId=77 a", sentCouponUrl(true));
    }

    @Test
    public void imageSizeIsReadFromTheAddress() {
        // The size follows _WH_ as width X height, so 300X200 gives {300, 200}; a missing part, a
        // missing height, a non-digit or no _WH_ at all gives null.
        assertArrayEquals(new int[]{300, 200}, ImageUtils.getImageWhFromUrl("http://a/b_WH_300X200.png"));
        assertNull(ImageUtils.getImageWhFromUrl("http://a/b_WH_"));
        assertNull(ImageUtils.getImageWhFromUrl("http://a/b_WH_300.png"));
        assertNull(ImageUtils.getImageWhFromUrl("http://a/b_WH_30aX200.png"));
        assertNull(ImageUtils.getImageWhFromUrl("http://a/b.png"));
    }

    @Test
    public void placeholdersComeFromExternalStorageBeforeResources() throws Exception {
        // Without a file in external storage, the bundled resource is used, which is 48 pixels
        // wide.
        assertFalse(ImageUtils.isNodata_img(app()));
        BitmapDrawable bundled = (BitmapDrawable) ImageUtils.getNodata_img(app(), R.mipmap.default_img);
        assertEquals(48, bundled.getBitmap().getWidth());

        File config = new File(Environment.getExternalStorageDirectory(), "uquan/config");
        config.mkdirs();
        // A 20 by 30 PNG in uquan/config, named with the package name followed by nodata_img.png,
        // then takes precedence, as its height of 30 shows.
        try (FileOutputStream out = new FileOutputStream(new File(config, app().getPackageName() + "nodata_img.png"))) {
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(ImageUtils.isNodata_img(app()));
        BitmapDrawable external = (BitmapDrawable) ImageUtils.getNodata_img(app(), R.mipmap.default_img);
        assertEquals(30, external.getBitmap().getHeight());

        // A 40 by 10 bitmap keeps its width through compressImage.
        Bitmap compressed = ImageUtils.compressImage(Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888));
        assertEquals(40, compressed.getWidth());

        View view = new View(app());
        // The background set on the view is a bitmap drawable.
        ImageUtils.setBigImgBackground(app(), view, R.mipmap.default_img);
        assertTrue(view.getBackground() instanceof BitmapDrawable);
    }
}
