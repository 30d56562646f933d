package com.by.yuquan.app.base.baichuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.by.yuquan.app.base.utils.ToastUtils;
import com.by.yuquan.app.service.GoodService;
import com.by.yuquan.app.webview.google.AutoTitleWeb_googel_ViewActiuvity;
import com.by.yuquan.base.HttpUitl;
import com.by.yuquan.base.SharedPreferencesUtils;
import com.by.yuquan.base.liftful.OnLoadListener;

import java.util.HashMap;

/**
 * Stand-in for Alibaba's Baichuan SDK, which can't be had here: showUrl opens the page in the
 * app's own web screen, and auth authorises the signed-in user against the server's address
 * instead of Taobao's login page.
 */
public class BaiChuanUtils {
    private static BaiChuanUtils instance;
    private Context context;

    public static BaiChuanUtils getInstance(Context context) {
        if (instance == null) {
            instance = new BaiChuanUtils();
        }
        instance.context = context;
        return instance;
    }

    public void showUrl(String url) {
        Intent intent = new Intent(context, AutoTitleWeb_googel_ViewActiuvity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** On success TBAUTH is saved as 0, so the authorisation dialog no longer shows. */
    public void auth(String url) {
        final Context appContext = context;
        final Handler handler = new Handler(Looper.getMainLooper());
        HttpUitl.getastoken(url, new HashMap<>(), GoodService.reply(new OnLoadListener<HashMap>() {
            @Override
            public void success(HashMap map) {
                SharedPreferencesUtils.put(appContext, "TBAUTH", 0);
                handler.post(() -> ToastUtils.showCenter(appContext, "淘宝授权成功"));
            }

            @Override
            public void fail(HashMap map) {
                handler.post(() -> ToastUtils.showCenter(appContext, String.valueOf(map.get("msg"))));
            }
        }));
    }
}
