/*
 * Copies a string to the system clipboard as a plain-text clip labelled "text", then shows a
 * centred confirmation toast.
 */
package com.by.yuquan.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.by.yuquan.app.base.utils.ToastUtils;

public class ClipboardUtil {
    /** Puts the text on the clipboard and says so. */
    public static void copyValue(Activity activity, String value) {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The new clip replaces any earlier one.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", value));
        ToastUtils.showCenter(activity, "复制成功");
    }
}
