/*
 * Static helpers that read app and device facts from Android system services, manage whether this
 * app's task is in front, and check a remote page version. The package getters ask the
 * PackageManager about the running package, and the telephony getters return strings, mostly
 * falling back to empty on null or failure. setTopApp calls isRunningForeground first and only
 * then scans running tasks to bring this app's task forward. checkIsUpdateHtml fetches an XML
 * document through HttpUitl.get, parses it with XmlUtils and compares its version with the one
 * kept in SharedPreferences, storing the new one when they differ.
 */
package com.by.yuquan.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AppUtils {
    /**
     * Fixed string returned by getAppVersion; HttpUitl sends it as the "version" header on its
     * requests, independent of the package's versionCode or versionName.
     */
    private static String appVersion="350";

    public static String getAppVersion() {
        return appVersion;
    }

    public static int getVersionCode(Context mContext) {
        // Default of 1 is returned when the package lookup throws NameNotFoundException.
        int versionCode = 1;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    //获取版本名称
    public static String getVerName(Context context) {
        // Falls back to "1.0" only when the lookup throws; otherwise versionName is returned as
        // the package declares it.
        String verName = "1.0";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /** 获取应用程序名称 **/
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // labelRes is the string resource id of the application label, and resolving it
            // through getResources gives the localized name. Any failure, including a label with
            // no resource id (0), lands in the catch, and the method returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 获取手机的IMSI号
     */
    public static String getIMSI(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);// 取出IMSI
            String imsi = telephonyManager.getSubscriberId();
            // getSubscriberId can return null, so null becomes an empty string; a thrown exception
            // also yields "" from the catch.
            if (imsi == null) {
                imsi = "";
            }
            return imsi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 获取手机的IMEI号
     */
    public static final String getIMEI(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);// 取出IMEI
            // Same pattern as getIMSI: a null device id or any exception gives "".
            String imei = telephonyManager.getDeviceId();
            if (imei == null) {
                imei = "";
            }
            return imei;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public static String getTopActivity(Activity context) {
        ActivityManager activeManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is requested; its top activity's class name is
        // returned, or "" when the list is null.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activeManager.getRunningTasks(1);
        String runningActivity = "";
        if (runningTaskInfos != null) {
            ComponentName componentName = runningTaskInfos.get(0).topActivity;
            runningActivity = componentName.getClassName();
        }
        return runningActivity;
    }
    /**
     * 获取手机型号并拼接
     */
    public static String getMobileModel() {
        // Brand and model are joined with no separator, so brand "B" and model "M" give "BM".
        return Build.BRAND + Build.MODEL;
    }
    /**
     * 获取用户手机号
     */
    @SuppressLint("MissingPermission")
    public static String getUserPhone(Context context) {
        TelephonyManager mTm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String phone="";
        try {
            // An exception is swallowed and the initial "" is kept, while a null result from
            // getLine1Number is returned as null.
            phone = mTm.getLine1Number();

        } catch (Exception e) {
        }
        return phone;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**  *  设置指定的Activity 在前台显示  */
    public static void setTopApp(Context context) {
        // Returns early when a process of this app is already in the foreground, so the task list
        // is read only when needed.
        if (isRunningForeground(context)) {
            return;
        }
        // Get the Activity Manager
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Get all the Applications
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = manager.getRunningTasks(100);
        // Iterate through the Applications
        Iterator<ActivityManager.RunningTaskInfo> itr = runningTaskInfoList.iterator();
        // Scans up to 100 tasks in the order the system returns them and moves the first one whose
        // top activity belongs to this package to the front; if none matches, nothing happens.
        while (itr.hasNext()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = itr.next();
            // Get the name of the Application's Package
            if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                // Bring it to the forefront
                manager.moveTaskToFront(runningTaskInfo.id, 0);
                return;
            }
        }
    }
    public static boolean isRunningForeground (Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
            // A process counts only when it is IMPORTANCE_FOREGROUND and its name equals this
            // application's processName, so other processes of the app with different names never
            // match.
            if(appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcessInfo.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }
    public static void checkIsUpdateHtml(Context context,final CheckIsUpdatedHtmlLister listener) {
        // The request URL is HTML_VERSION with every "dist/#" replaced by "uqWeb". The callback
        // runs on an OkHttp worker thread, so listener.updated is not called on the UI thread.
        HttpUitl.get(Url.getInstance().HTML_VERSION.replaceAll("dist/#","uqWeb"),new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is reported as "not updated".
                listener.updated(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String xmlStr=response.body().string();
                try {
                    // An empty body or the literal text "null" means no version information and is
                    // reported as false.
                    if(TextUtils.isEmpty(xmlStr)||"null".equals(xmlStr)){
                        listener.updated(false);
                        return;
                    }
                    HashMap<String,Object> result=XmlUtils.parseXMLWithPull(xmlStr);
                    if(result!=null){
                        // String.valueOf turns a missing key into the text "null", which the next
                        // check treats like an empty version.
                        String version=String.valueOf(result.get("version"));
                        String info=String.valueOf(result.get("info"));
                        if(TextUtils.isEmpty(version)||"null".equals(version)){
                            listener.updated(false);
                            return;
                        }
                        String oldVersion=(String) SharedPreferencesUtils.get(context,"version","");
                        // Any difference, including the first run when nothing is stored (""),
                        // reports true and then saves the new version, so a later check against
                        // the same document reports false. The listener is called before the value
                        // is written.
                        if(!version.equals(oldVersion)){
                            listener.updated(true);
                            SharedPreferencesUtils.put(context,"version",version);
                        }else{
                            listener.updated(false);
                        }
                    }else{
                        listener.updated(false);
                    }
                } catch (Exception e) {
                    // Parse or storage errors are also reported as false.
                    listener.updated(false);
                }
            }
        });
    }
    /**
     * Receives the result of checkIsUpdateHtml: true only when the server version differs from the
     * stored one.
     */
    public interface CheckIsUpdatedHtmlLister{
        void updated(boolean isUpdated);
    }
    public static long getAvailMemory(Context context) {
        //获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        Log.i("AppUtils","可用内存---->>>"+mi.availMem/(1024*1024));
        // availMem is in bytes; dividing by 1024*1024 gives whole megabytes, truncated, e.g.
        // 1610612736 bytes gives 1536.
        return mi.availMem/(1024*1024);
    }
}
