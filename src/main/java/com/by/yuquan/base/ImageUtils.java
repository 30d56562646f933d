/*
 * Loads drawables from app resources or from an "uquan/config" folder on external storage,
 * downscaling and re-encoding large pictures to limit memory and size. getImageFromSd reads the
 * bounds first, picks an integer sample size against a 480x800 box, decodes again, then passes the
 * bitmap through compressImage. The failure, default and error getters prefer a package-prefixed
 * file from that folder, fall back to a raw resource decoded by readBitMap, and cache the result
 * in static fields; getNodata_img does the same without caching. The is* methods only test whether
 * the matching file exists, and getImageWhFromUrl reads a width and height encoded in a URL.
 */
package com.by.yuquan.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ImageUtils {
    /**
     * Threshold in KB for compressImage: output larger than this is re-encoded at falling quality.
     */
    private static int IMAGESIZE=500;
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void setBigImgBackground(Context context,View v, int id){
        try {
            v.setBackground(getDrawableFromBitmap(readBitMap(context, id)));
        } catch (Exception e) {
        }
    }
    public static Drawable getDrawableFromBitmap(Bitmap bmp){
        // A null bitmap gives an empty BitmapDrawable rather than an exception.
        return new BitmapDrawable(bmp);
    }

    //自己看着办，不管OOM的话就别用！
    public static Bitmap readBitMap(Context context, int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha; inPurgeable and
        // inInputShareable are ignored on newer Android versions.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        // No inSampleSize is set, so the resource is decoded at full size; decodeStream returns
        // null if the data is not an image.
        Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
        try {
            is.close();
        } catch (Exception e) {
        }
        return bitmap;
    }


    public static File getFileFromSd(Context context,String name)
    {
        File fs=null;
        try {
            // Only builds the path and does not check that the file exists.
            fs = new File(Environment.getExternalStorageDirectory() + "/uquan/config/"+name);
        } catch (Exception e) {
        }
        return fs;
    }
    public static Drawable getImageFromSd(Context context,String imgName)
    {
        FileInputStream fs;
        BitmapFactory.Options onlyBoundsOptions;
        Bitmap bitmap=null;
        try {
            BitmapFactory.Options bitmapOptions;
            onlyBoundsOptions = new BitmapFactory.Options();
            // The first pass decodes only bounds, no pixels, to learn the size; the stream is then
            // closed and reopened for the real decode.
            onlyBoundsOptions.inJustDecodeBounds = true;
            onlyBoundsOptions.inDither = true;// 优化
            onlyBoundsOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            fs =new FileInputStream(Environment.getExternalStorageDirectory() + "/uquan/config/"+imgName);
            BitmapFactory.decodeStream(fs, null, onlyBoundsOptions);
            try {
                fs.close();
            } catch (Exception e) {
            }
            int originalWidth = onlyBoundsOptions.outWidth;
            int originalHeight = onlyBoundsOptions.outHeight;


            // outWidth and outHeight stay -1 when the file is not a decodable image.
            if ((originalWidth == -1) || (originalHeight == -1)){
                return null;
            }
            // 假设是1000*550，那我们应该希望的是宽度为800，如何做？ 550*x=800 x=1.45那么就是把图片压缩1.45甭
            float hh = 800f;// 这里设置高度为800f
            float ww = 480f;
            // 可以理解为比例
            int be = 1;
            // The scale factor is the integer part of the ratio against 480 wide for landscape or
            // 800 high for portrait, e.g. 1920x1080 gives (int)(1920/480)=4 and 1000x2000 gives
            // (int)(2000/800)=2. Square images and images inside the box keep 1.
            if (originalWidth > originalHeight && originalWidth > ww) {// 如果宽度大的话根据宽度固定大小缩放
                be = (int) (originalWidth / ww);
            } else if (originalWidth < originalHeight && originalHeight > hh) {// 如果高度高的话根据高度固定大小缩放
                be = (int) (originalHeight / hh);
            }
            if (be <= 0){
                be = 1;
            }

            bitmapOptions = new BitmapFactory.Options();
            // Android decodes with inSampleSize rounded down to a power of two, so a factor of 3
            // acts as 2.
            bitmapOptions.inSampleSize = be;
            bitmapOptions.inDither = true;// optional
            bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;// optional
             fs =new FileInputStream(Environment.getExternalStorageDirectory() + "/uquan/config/"+imgName);
            bitmap = BitmapFactory.decodeStream(fs, null, bitmapOptions);
            try {
                fs.close();
                fs=null;
            }catch (Exception e) {
            }
        } catch (FileNotFoundException e) {
            // A missing file returns null; unchecked exceptions are not caught here and reach the
            // caller.
            e.printStackTrace();
            return  null;
        }

        Drawable drawable=null;
        try {
            if (bitmap != null) {
                // compressImage returns a bitmap decoded from the re-encoded bytes; if it throws,
                // drawable stays null.
                drawable = getDrawableFromBitmap(compressImage(bitmap));// Bitmap转Drawable
            }
        } catch (Exception e) {
        }
        return drawable;
    }

    /**
     * Caches set on the first call of each getter; afterwards the getter returns the cached
     * drawable whatever id is passed.
     */
    private static Drawable ERROR_IMG=null;
    private static Drawable DEFAULT_IMG=null;
    private static Drawable FAILURE_IMG=null;
    public static Drawable getFailure_img(Context context,int id) {
        if(FAILURE_IMG!=null)return FAILURE_IMG;
        Drawable errDraw=null;
        // The file name is the package name followed directly by "failure_img.png", the same path
        // isFailure_img checks.
        errDraw = getImageFromSd(context,context.getPackageName()+"failure_img.png");
        if(errDraw==null)
        {
            errDraw = getDrawableFromBitmap(readBitMap(context, id));
        }
        FAILURE_IMG=errDraw;
        return errDraw;
    }

    public static boolean isFailure_img(Context context){
        return fileIsExists(Environment.getExternalStorageDirectory() + "/uquan/config/"+context.getPackageName()+"failure_img.png");
    }
    /**
     * True when the path exists, which includes a directory; any exception while checking gives
     * false.
     */
    public static boolean fileIsExists(String strFile){try {
        File f = new File(strFile);
        if (!f.exists()){
            return false;
        }
    }
    catch (Exception e){
        return false;
    }
        return true;
    }
    public static  boolean isDefault_img(Context context){
        return fileIsExists(Environment.getExternalStorageDirectory() + "/uquan/config/"+context.getPackageName()+"default_img.png");
    }
    public static Drawable getDefault_img(Context context,int id){
        if(DEFAULT_IMG!=null)return DEFAULT_IMG;
        Drawable errDraw=null;
        errDraw = getImageFromSd(context,context.getPackageName()+"default_img.png");

        if(errDraw==null)
        {
            errDraw = getDrawableFromBitmap(readBitMap(context, id));
        }
        DEFAULT_IMG=errDraw;
        return errDraw;
    }

    public static boolean isNeterr_img(Context context){
        return fileIsExists(Environment.getExternalStorageDirectory() + "/uquan/config/"+context.getPackageName()+"neterr_img.png");
    }
    public static Drawable getError_img(Context context, int id){
        if(ERROR_IMG!=null)return ERROR_IMG;
        Drawable errDraw=null;
        {
            errDraw = getImageFromSd(context,context.getPackageName()+"neterr_img.png");
       }
        if(errDraw==null)
        {
            errDraw = getDrawableFromBitmap(readBitMap(context, id));
        }
        ERROR_IMG=errDraw;
        return errDraw;
    }
    public static boolean isLoading_img(Context context){
        return fileIsExists(Environment.getExternalStorageDirectory() + "/uquan/config/"+context.getPackageName()+"loading_gif.gif");
    }
    /**
     * Returns a File for the loading GIF without checking that it exists, or null when context is
     * null; isLoading_img tests existence.
     */
    public static File getLoading_img(Context context){
        File errDraw=null;
        if(context==null)return errDraw;
        {
            errDraw = getFileFromSd(context,context.getPackageName()+"loading_gif.gif");
        }
        return errDraw;
    }
    public static boolean isNodata_img(Context context){
        return fileIsExists(Environment.getExternalStorageDirectory() + "/uquan/config/"+context.getPackageName()+"nodata_img.png");
    }
    /**
     * Unlike the other image getters there is no static cache, so the file is read and decoded on
     * each call.
     */
    public static Drawable getNodata_img(Context context,int id){
        Drawable errDraw=null;
        {
            errDraw = getImageFromSd(context,context.getPackageName()+"nodata_img.png");
        }
        if(errDraw==null)
        {
            errDraw = getDrawableFromBitmap(readBitMap(context, id));
        }
        return errDraw;
    }
    public static int [] getImageWhFromUrl(String url){
        // Parses sizes embedded as "_WH_<w>X<h>.png", e.g. "img_WH_750X420.png" gives {750, 420}.
        if(url.contains("_WH_")){
            String [] tmps=url.split("_WH_");
            if(tmps.length>1){
                String key=tmps[1];
                if(key.contains(".png")){
                    String[] tmps2=key.split(".png");
                    if(tmps2.length>0){
                        String key2=tmps2[0];
                        if(key2.contains("X")){
                            // Fewer than two parts after splitting on "X" makes result[1] throw,
                            // which is caught and returned as null; a non-numeric part does the
                            // same.
                            String[] result=key2.split("X");
                            if(result.length>0){
                                int w=0;
                                int h=0;
                                try {
                                    w=Integer.valueOf(result[0]);
                                    h=Integer.valueOf(result[1]);
                                    return new int[]{w,h};
                                } catch (Exception e) {
                                    return null;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Null when the URL lacks the "_WH_" marker, the ".png" suffix or the "X" separator.
        return null;
    }
    /**
     * 质量压缩  该方法不会减小Bitmap占用内存，只能减少文件大小！！！
     */
    public static Bitmap compressImage(Bitmap image) throws Exception{
        // Starts with a lossless PNG encoding, for which the quality value has no effect; the
        // returned bitmap is newly decoded from the final bytes, and the input bitmap is not
        // recycled.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // While the output exceeds IMAGESIZE KB it is re-encoded as WEBP at quality 100, 90, and
        // so on down to 10, stopping when it fits. Integer division lets up to 500 KB plus 1023
        // bytes pass.
        int options = 100;
        //判断如果图片大于IMAGESIZE K,进行压缩
        while (baos.toByteArray().length / 1024 > IMAGESIZE) {
            //重置baos即清空baos
            baos.reset();
            image.compress(Bitmap.CompressFormat.WEBP, options, baos);
            options -= 10;
            if(options<=0)break;
        }
        //把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        //把ByteArrayInputStream数据生成图片
        return BitmapFactory.decodeStream(isBm, null, null);
    }

}
