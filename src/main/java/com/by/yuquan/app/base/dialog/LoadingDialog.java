package com.by.yuquan.app.base.dialog;

import android.app.Dialog;
import android.content.Context;

import com.by.yuquan.app.R;

/** A progress dialog shown while the server answers. */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.loading_dialog_layout);
        setCanceledOnTouchOutside(false);
    }
}
