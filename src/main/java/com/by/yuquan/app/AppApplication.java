package com.by.yuquan.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.bumptech.glide.request.target.ViewTarget;
import com.by.yuquan.base.HttpUitl;
import com.by.yuquan.base.SharedPreferencesUtils;
import com.by.yuquan.base.Url;

public class AppApplication extends Application {
    /** True in a debuggable build: the web views' content can then be debugged. */
    public static boolean ISDEBUG = false;
    /** Where BaiChuanUtils.auth authorises the user with Taobao. */
    public static String OAUTHURL = Url.getInstance().TAOBAO_OAUTH;

    @Override
    public void onCreate() {
        super.onCreate();
        // the feed's images carry their index as tag, so Glide keeps its request under an id
        try {
            ViewTarget.setTagId(R.id.glide_tag);
        } catch (IllegalArgumentException e) {
            // set already by an earlier start in this process
        }
        ISDEBUG = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        HttpUitl.TOKEN = String.valueOf(SharedPreferencesUtils.get(this, "TOKEN", ""));
    }
}
