package com.by.yuquan.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.by.yuquan.base.HttpUitl;
import com.by.yuquan.base.SharedPreferencesUtils;
import com.by.yuquan.stub.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the tests share: the stub server, waiting for its replies, the user's saved state. */
public class TestSupport {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Runs the main looper until the condition holds, as replies arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** ButterKnife takes a click only once the main looper has run since the last one. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ClickUtils lets a click through only half a second after the last one. */
    public static void pauseBeforeClick() throws InterruptedException {
        Thread.sleep(510);
    }

    public static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasPrimaryClip() ? String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()) : null;
    }

    /** A signed-in user who authorised Taobao and has a mobile number. */
    public static void signIn() {
        HttpUitl.TOKEN = "tkTEST";
        SharedPreferencesUtils.put(app(), "TOKEN", "tkTEST");
        SharedPreferencesUtils.put(app(), "USERID", "42");
        SharedPreferencesUtils.put(app(), "USERINFO", "{\"nickname\":\"tester\"}");
        SharedPreferencesUtils.put(app(), "MOBILE", "13800000000");
        SharedPreferencesUtils.put(app(), "TBAUTH", 0);
    }
}
