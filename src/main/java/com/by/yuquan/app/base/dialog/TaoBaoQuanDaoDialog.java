/*
 * A two-button confirmation dialog. The constructor inflates the layout, writes the message and
 * wires both cancel and submit to one close path. close dismisses first and then tells the
 * listener whether confirm was pressed, so the listener runs after the dialog is gone.
 */
package com.by.yuquan.app.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.by.yuquan.app.R;

/** Title, message, cancel and confirm; the listener learns which was chosen. */
public class TaoBaoQuanDaoDialog extends Dialog {
    private final OnCloseListener listener;

    public TaoBaoQuanDaoDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
        setContentView(R.layout.taobaoquandao_dialog_layout);
        ((TextView) findViewById(R.id.content)).setText(content);
        findViewById(R.id.cancel).setOnClickListener(v -> close(false));
        findViewById(R.id.submit).setOnClickListener(v -> close(true));
    }

    /**
     * Returns the dialog itself, so the title call can be chained between construction and show().
     */
    public TaoBaoQuanDaoDialog setTitle(String title) {
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        return this;
    }

    private void close(boolean confirm) {
        dismiss();
        // The listener may be null, in which case the buttons only dismiss.
        if (listener != null) {
            listener.onClick(this, confirm);
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
