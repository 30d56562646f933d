/*
 * Builds and sends HTTP requests over one shared OkHttpClient, plus a blocking file download over
 * HttpURLConnection. Each OkHttp method first computes a signature with getSign, an HMAC-MD5 keyed
 * by TOKEN over BIZID, the URL path after "BIZID/" with slashes removed, the current time in
 * seconds and APPID_UQUAN. GET variants append URL-encoded parameters to the query, and POST
 * variants send a form body. getastoken and postAsToken also add the TOKEN header, every OkHttp
 * request carries version, time and sign headers, and all are enqueued, so results arrive
 * asynchronously on the callback.
 */
package com.by.yuquan.base;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUitl {
    private static final String TAG = "HttpUitl";

    /**
     * Shared by all request methods so connections and threads are pooled; connect and read
     * timeouts are both 10 seconds.
     */
    private static OkHttpClient client = new OkHttpClient().newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    /**
     * Sent as the Content-type header on each OkHttp request, including GETs that carry no body.
     */
    public static  final String CONTENTTYPE_1="application/x-www-form-urlencoded";
    /**
     * While this is empty, getSign returns "" and every request goes out with an empty "sign"
     * header.
     */
    public static String TOKEN="";

    private static String getSign(String url){
        // Checked first, so no URL parsing or hashing happens without a key.
        if(TextUtils.isEmpty(TOKEN)){
            return "";
        }
        StringBuffer stringBuffer=new StringBuffer();
        String interfacePath="";
        try {
            String bizidPath=Url.getInstance().BIZID+"/";
            // Takes the piece after the first "BIZID/" (up to any second one) and drops all
            // slashes, e.g. ".../B1/user/info" with BIZID "B1" gives "userinfo". If the URL lacks
            // that segment, index 1 is out of range and the catch returns the still-empty
            // interfacePath.
            interfacePath=url.split(bizidPath)[1];
            interfacePath=interfacePath.replaceAll("/","");
        } catch (Exception e) {
            return interfacePath;
        }
        // Whole seconds since the epoch; callers compute their own seconds value for the "time"
        // header.
        long time = new Date().getTime();
        // The signed string is the plain concatenation BIZID + path + seconds + APPID_UQUAN, with
        // no separators.
        stringBuffer.append(Url.getInstance().BIZID);stringBuffer.append(interfacePath);stringBuffer.append(String.valueOf(time/1000));stringBuffer.append(Url.APPID_UQUAN);
        return getHmacMd5Str(stringBuffer.toString());
    }

    private static String getHmacMd5Str(String str) {
        String sEncodedString=null;
        try {
            // TOKEN's UTF-8 bytes form the HMAC-MD5 key, and the message is encoded as ASCII.
            SecretKeySpec key = new SecretKeySpec((TOKEN).getBytes("UTF-8"), "HmacMD5");
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(key);
            byte[] bytes=mac.doFinal(str.getBytes("ASCII"));
            StringBuffer hash = new StringBuffer();
            // Each byte is masked to 0..255 and written as two lowercase hex digits, padding
            // values below 16 with '0' (0x0a becomes "0a"), so the 16-byte MD5 MAC gives 32
            // characters.
            for (int i = 0; i < bytes.length; i++) {
                String hex = Integer.toHexString(0xFF & bytes[i]);
                if (hex.length() == 1) {
                    hash.append('0');
                }
                hash.append(hex);
            }
            sEncodedString = hash.toString();

        } catch (java.io.UnsupportedEncodingException e) {

        } catch (InvalidKeyException e) {

        } catch (NoSuchAlgorithmException e) {

        }catch (Exception e){

        }
        // Null when any exception occurred; callers map a null sign to "".
        return sEncodedString;
    }

    public static String encode(Object value) {
        try {
            // String.valueOf means a null key or value is sent as the text "null".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a required charset on the platform, so this unencoded fallback is not
            // expected to run.
            return String.valueOf(value);
        }
    }

    public static void get(String url, HashMap<String,String> params,Callback callback){
        // The signature is taken from the bare url before the query is appended, so parameters do
        // not affect it.
        String sign=getSign(url);
        StringBuffer getUrl=new StringBuffer(url);
        // "?1=1" lets every real parameter start with "&". Keys and values are URL-encoded.
        getUrl.append("?1=1");
        // With an empty map the URL simply ends in "?1=1".
        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            getUrl.append("&");
            getUrl.append(encode(entry.getKey()));
            getUrl.append("=");
            getUrl.append(encode(entry.getValue()));
        }
        Log.i(TAG,""+getUrl.toString());
        // The sign header falls back to "" for a null or empty signature, since OkHttp rejects a
        // null header value.
        Request request = new Request.Builder()
                .addHeader("Content-type",CONTENTTYPE_1)
                .addHeader("version",AppUtils.getAppVersion())
                .url(getUrl.toString())
                .addHeader("time",String.valueOf(new Date().getTime()/1000))
                .addHeader("sign",sign==null?"":(TextUtils.isEmpty(sign)?"":sign))
                .build();
        // enqueue returns at once; the callback runs later on an OkHttp thread.
        client.newCall(request).enqueue(callback);
    }


    /**
     * True only when an active network exists and reports itself connected; it does not prove the
     * server is reachable.
     */
    public static  boolean checkNetwork(Activity activity) {
        boolean flag = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            flag = true;
        }
        return flag;
    }
    /**
     * url is used as given, so any query string must already be encoded, and getSign's path
     * segment then includes that query with slashes removed.
     */
    public static void get(String url, Callback callback){
        Log.i(TAG,""+url);
        String sign=getSign(url);
        Request request = new Request.Builder()
                .addHeader("Content-type",CONTENTTYPE_1)
                .addHeader("version",AppUtils.getAppVersion())
                .addHeader("time",String.valueOf(new Date().getTime()/1000))
                .addHeader("sign",sign==null?"":(TextUtils.isEmpty(sign)?"":sign))
                .url(url)
                .build();

        client.newCall(request).enqueue(callback);
    }
    /**
     * Same query building and signing as get(url, params), plus the current TOKEN in a "token"
     * header.
     */
    public static void getastoken(String url, HashMap<String,String> params,Callback callback){
        String sign=getSign(url);
        StringBuffer getUrl=new StringBuffer(url);
        getUrl.append("?1=1");
        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            getUrl.append("&");
            getUrl.append(encode(entry.getKey()));
            getUrl.append("=");
            getUrl.append(encode(entry.getValue()));
        }
        Log.i(TAG,""+getUrl.toString());
        Request request = new Request.Builder()
                .addHeader("Content-type",CONTENTTYPE_1)
                .addHeader("token",TOKEN)
                .addHeader("version",AppUtils.getAppVersion())
                .addHeader("time",String.valueOf(new Date().getTime()/1000))
                .addHeader("sign",sign==null?"":(TextUtils.isEmpty(sign)?"":sign))
                .url(getUrl.toString())
                .build();
        client.newCall(request).enqueue(callback);
    }
    /**
     * Form POST with the current TOKEN in a "token" header; the sign is computed from url alone.
     */
    public static void postAsToken(String url, HashMap<String,String> paramsMap, Callback callback){
        String sign=getSign(url);
        // FormBody form-encodes the keys and values, as the GET query builders do.
        FormBody.Builder formBody=new FormBody.Builder();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            // A null key or value makes FormBody.Builder.add throw before any request is built.
            formBody.add(entry.getKey(),entry.getValue());
        }
        Request request = new Request.Builder()
                .url(url)
                .post(formBody.build())
                .addHeader("Content-type",CONTENTTYPE_1)
                .addHeader("token",TOKEN)
                .addHeader("version",AppUtils.getAppVersion())
                .addHeader("time",String.valueOf(new Date().getTime()/1000))
                .addHeader("sign",sign==null?"":(TextUtils.isEmpty(sign)?"":sign))
                .build();

        client.newCall(request).enqueue(callback);
    }
    /**
     * Same as postAsToken but without the token header; an empty map gives an empty form body.
     */
    public static void post(String url, HashMap<String,String> paramsMap, Callback callback){
        String sign=getSign(url);
        FormBody.Builder formBody=new FormBody.Builder();
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                formBody.add(entry.getKey(),entry.getValue());
            }
        Request request = new Request.Builder()
                .url(url)
                .post(formBody.build())
                .addHeader("Content-type",CONTENTTYPE_1)
                .addHeader("version",AppUtils.getAppVersion())
                .addHeader("time",String.valueOf(new Date().getTime()/1000))
                .addHeader("sign",sign==null?"":(TextUtils.isEmpty(sign)?"":sign))
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * 从服务器下载文件
     */
    public static void downloadFile(String fileUrl, String filePath, String localFileName){
        // Runs synchronously on the calling thread, so it cannot run on Android's main thread;
        // every exception is printed and swallowed, so callers cannot tell success from failure.
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            // 50-second connect timeout; no read timeout is set.
            connection.setConnectTimeout(50000);
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Charset", "utf-8");
            connection.connect();
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // filePath is joined to localFileName with no separator, so filePath needs a trailing
            // slash, e.g. "/sdcard/dl/" + "a.apk".
            File f = new File(filePath + localFileName);
            f.createNewFile();
            // The output file is created and opened before the status is checked, so a non-200
            // response leaves an empty file or truncates an existing one.
            FileOutputStream os = new FileOutputStream(f);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                BufferedInputStream bfi = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((len = bfi.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                is.close();
                bfi.close();
            }
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
