package com.by.yuquan.app.base.utils;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class TextLoadHtmlUtils {
    /**
     * Shows HTML in the text view. Its images are fetched off the main thread, and the text is set
     * through the handler; an image that can't be fetched is left out.
     */
    public static void setImageText(Handler handler, TextView textView, String html) {
        new Thread(() -> {
            Spanned text = Html.fromHtml(html, source -> {
                try (InputStream in = new URL(source).openStream()) {
                    Drawable drawable = new BitmapDrawable(textView.getResources(), in);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                } catch (Exception e) {
                    return null;
                }
            }, null);
            handler.post(() -> textView.setText(text));
        }).start();
    }
}
