/*
 * Binds each feed entry, a raw HashMap with a form "type", an "items" list, poster details, a
 * title and a share count, into one list row with up to nine images, a platform logo, copyable
 * text and share, copy and buy actions. convert lays out the row and wires the click handlers. The
 * copy, buy and image clicks call requestTKL or one of the two getGoodsInfo overloads, which show
 * the shared LoadingDialog and send asynchronous GoodService results back through the single
 * Handler built in the constructor. That handler switches on the platform code in msg.what (11,
 * 12, 21, 31, or -1 for failure) and, depending on the isBuy flag set by the click, either opens a
 * goods detail screen or copies a link and stores it in the row as "tbk_pwd". A share records the
 * row in three static fields before starting the share screen, and shareBack must be called
 * afterwards to add one to that row's share count and clear them.
 */
package com.by.yuquan.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.by.yuquan.app.AppApplication;
import com.by.yuquan.app.R;
import com.by.yuquan.app.base.CenterCropRoundCornerTransform;
import com.by.yuquan.app.base.ShareActivity_1;
import com.by.yuquan.app.base.ShareMessage;
import com.by.yuquan.app.base.baichuan.BaiChuanUtils;
import com.by.yuquan.app.base.dialog.LoadingDialog;
import com.by.yuquan.app.base.dialog.TaoBaoQuanDaoDialog;
import com.by.yuquan.app.base.utils.TextLoadHtmlUtils;
import com.by.yuquan.app.base.utils.ToastUtils;
import com.by.yuquan.app.login.LoginSelectActivity;
import com.by.yuquan.app.login.MyLoginMobileActivity;
import com.by.yuquan.app.material.FullImageActivity;
import com.by.yuquan.app.service.GoodService;
import com.by.yuquan.app.shopinfo.ShopJingDongInfoactivity;
import com.by.yuquan.app.shopinfo.ShopPddInfoactivity;
import com.by.yuquan.app.shopinfo.ShopTaobaoInfoactivity;
import com.by.yuquan.app.webview.google.AutoTitleWeb_googel_ViewActiuvity;
import com.by.yuquan.base.ClickUtils;
import com.by.yuquan.base.ClipboardUtil;
import com.by.yuquan.base.DateUtils;
import com.by.yuquan.base.ImageUtils;
import com.by.yuquan.base.ScreenTools;
import com.by.yuquan.base.SharedPreferencesUtils;
import com.by.yuquan.base.liftful.OnLoadListener;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The item type is a raw HashMap, so every field read goes through a cast or String.valueOf. A
 * missing key then reads as the text "null", which is why many checks below compare against that
 * string as well as testing for empty.
 */
public class MyDailyGoodsContentlAdapter extends MyCommonAdapter<HashMap> {
    /**
     * Only ever reset to false inside this adapter. shareBack counts a share only if this has been
     * set true by the time it runs.
     */
    public static boolean ISSHAREOK = false;
    /**
     * The row map being shared, set together with SHARE_POSITION when the share screen starts.
     * Being static, it is one value for all instances of this adapter.
     */
    public static HashMap SHARE_OBJ = null;
    /**
     * Adapter position of the shared row, or -1 when there is none. shareBack uses it to index
     * getData().
     */
    public static int SHARE_POSITION = -1;
    /**
     * Built in the constructor on the constructing thread's looper. Every network callback posts
     * to it or sends it a message, so dialog, clipboard and view work runs on that thread.
     */
    private Handler handler;
    /**
     * Holds the dialog of the most recent request only. Each request overwrites it, and each
     * callback dismisses whatever it refers to at the moment it runs.
     */
    private LoadingDialog loadingDialog;
    /**
     * Decides what the handler does with a platform result: true opens the detail screen, false
     * copies the link into the clipboard and the row. The click that starts the request sets it
     * first.
     */
    private boolean isBuy = false;

    public MyDailyGoodsContentlAdapter(Context context, int layoutId, List data) {
        super(context, layoutId, data);
        this.datas = data;
        // msg.what is the platform code from the three-argument getGoodsInfo, or -1 for a failed
        // lookup. obj holds the result map and arg1 the row position, which only the copy paths
        // read.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 11://淘宝
                    case 12://天猫
                        // The dialog may already have been dismissed by a runnable posted just
                        // before this message. The isShowing check makes the second dismiss do
                        // nothing.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Buy mode passes the whole result map as the "good" extra.
                        if (isBuy) {
                            Intent intent_11 = new Intent(mContext, ShopTaobaoInfoactivity.class);
                            intent_11.putExtra("good", (HashMap) msg.obj);
                            mContext.startActivity(intent_11);
                        } else {
                            try {
                                // The codes 11 and 12 reach this copy branch only from
                                // getGoodsInfo, while the row's copy button uses requestTKL for
                                // them. A missing key becomes "null", hence the second check.
                                String tbk_pwd = String.valueOf(((HashMap) msg.obj).get("tbk_pwd"));

                                if (!TextUtils.isEmpty(tbk_pwd) && !"null".equals(tbk_pwd)) {

                                    ClipboardManager myClipboard;
                                    myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData myClip = ClipData.newPlainText("text", tbk_pwd);
                                    myClipboard.setPrimaryClip(myClip);
                                    ToastUtils.showCenter(mContext, "复制成功");
                                    ((HashMap) getData().get(msg.arg1)).put("tbk_pwd", tbk_pwd);
                                    notifyItemChanged(msg.arg1);
                                } else {
                                    ToastUtils.showCenter(mContext, "复制失败");
                                }
                            } catch (Exception e) {
                                ToastUtils.showCenter(mContext, "复制失败");
                            }
                        }
                        break;
                    // Sent by every failing getGoodsInfo path. It only dismisses the dialog and
                    // shows a failure toast, and the row is left unchanged.
                    case -1:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.showCenter(mContext, "复制失败");
                        break;
                    case 21://京东
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (isBuy) {
                            Intent intent_21 = new Intent(mContext, ShopJingDongInfoactivity.class);
                            intent_21.putExtra("good", (HashMap) msg.obj);
                            mContext.startActivity(intent_21);
                        } else {
                            try {
                                // Platform 21 results carry the link under shortURL. This includes
                                // the fallback map that getGoodsInfo builds when the link
                                // conversion fails. The link is still stored under tbk_pwd, so
                                // convert displays it like a password.
                                String coupon_url = String.valueOf(((HashMap) msg.obj).get("shortURL"));
                                if (!TextUtils.isEmpty(coupon_url) && !"null".equals(coupon_url)) {

                                    ClipboardManager myClipboard;
                                    myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData myClip = ClipData.newPlainText("text", coupon_url);
                                    myClipboard.setPrimaryClip(myClip);
                                    ToastUtils.showCenter(mContext, "复制成功");
                                    ((HashMap) getData().get(msg.arg1)).put("tbk_pwd", coupon_url);
                                    notifyItemChanged(msg.arg1);
                                } else {
                                    ToastUtils.showCenter(mContext, "复制失败");
                                }
                            } catch (Exception e) {
                                ToastUtils.showCenter(mContext, "复制失败");
                            }
                        }
                        break;
                    case 31://拼多多
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (isBuy) {
                            Intent intent_31 = new Intent(mContext, ShopPddInfoactivity.class);
                            intent_31.putExtra("good", (HashMap) msg.obj);
                            mContext.startActivity(intent_31);
                        } else {
                            try {
                                // Platform 31 results carry the link under coupon_url, and it is
                                // stored under tbk_pwd just like the other platforms.
                                String coupon_url = String.valueOf(((HashMap) msg.obj).get("coupon_url"));
                                if (!TextUtils.isEmpty(coupon_url) && !"null".equals(coupon_url)) {

                                    ClipboardManager myClipboard;
                                    myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData myClip = ClipData.newPlainText("text", coupon_url);
                                    myClipboard.setPrimaryClip(myClip);
                                    ToastUtils.showCenter(mContext, "复制成功");
                                    ((HashMap) getData().get(msg.arg1)).put("tbk_pwd", coupon_url);
                                    notifyItemChanged(msg.arg1);
                                } else {
                                    ToastUtils.showCenter(mContext, "复制失败");
                                }
                            } catch (Exception e) {
                                ToastUtils.showCenter(mContext, "复制失败");
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The platform of the row being bound: convert clears it and sets it from the first item's
     * from_id. Rows of form "3", rows with no items and rows whose from_id does not parse keep 0,
     * and the platform switch takes its default branch.
     */
    private int type = 0;

    /**
     * Called for every bind with the row map and its position. Because holders are reused, it
     * resets and rebuilds the whole row each time: it hides and refills the images, sets the form
     * "0" buy and copy sections, the avatar, name and time, the platform logo and copy text, and
     * the title, then rewires the share click.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void convert(ViewHolder holder, HashMap data, int position) {
        super.convert(holder, data, position);
        // Reset so the platform left by the previous bound row does not decide this row's logo.
        type = 0;
        // The order matters: index k of this list is the slot where item k is drawn, going row by
        // row from 11 to 33.
        ArrayList<ImageView> imageViewList = new ArrayList<>();
        imageViewList.add(holder.getView(R.id.iv_img_11));
        imageViewList.add(holder.getView(R.id.iv_img_12));
        imageViewList.add(holder.getView(R.id.iv_img_13));
        imageViewList.add(holder.getView(R.id.iv_img_21));
        imageViewList.add(holder.getView(R.id.iv_img_22));
        imageViewList.add(holder.getView(R.id.iv_img_23));
        imageViewList.add(holder.getView(R.id.iv_img_31));
        imageViewList.add(holder.getView(R.id.iv_img_32));
        imageViewList.add(holder.getView(R.id.iv_img_33));
        // Start with all nine hidden, since a recycled holder may still show images from an
        // earlier row.
        holder.getView(R.id.iv_img_11).setVisibility(View.GONE);
        holder.getView(R.id.iv_img_12).setVisibility(View.GONE);
        holder.getView(R.id.iv_img_13).setVisibility(View.GONE);
        holder.getView(R.id.iv_img_21).setVisibility(View.GONE);
        holder.getView(R.id.iv_img_22).setVisibility(View.GONE);
        holder.getView(R.id.iv_img_23).setVisibility(View.GONE);
        holder.getView(R.id.iv_img_31).setVisibility(View.GONE);
        holder.getView(R.id.iv_img_32).setVisibility(View.GONE);
        holder.getView(R.id.iv_img_33).setVisibility(View.GONE);
        // "items" must be present. Every branch below iterates it, and form "0" reads
        // items.get(0) without a check.
        ArrayList items = (ArrayList) data.get("items");
        // One listener serves all nine slots of this row. It tells them apart by reading the
        // clicked view's tag as the item index.
        MyOnClickListener myOnClickListener = new MyOnClickListener(data);
        holder.getView(R.id.iv_img_11).setOnClickListener(myOnClickListener);
        holder.getView(R.id.iv_img_12).setOnClickListener(myOnClickListener);
        holder.getView(R.id.iv_img_13).setOnClickListener(myOnClickListener);
        holder.getView(R.id.iv_img_21).setOnClickListener(myOnClickListener);
        holder.getView(R.id.iv_img_22).setOnClickListener(myOnClickListener);
        holder.getView(R.id.iv_img_23).setOnClickListener(myOnClickListener);
        holder.getView(R.id.iv_img_31).setOnClickListener(myOnClickListener);
        holder.getView(R.id.iv_img_32).setOnClickListener(myOnClickListener);
        holder.getView(R.id.iv_img_33).setOnClickListener(myOnClickListener);
        // Shows one slot per item, in order. For example, 4 items show slots 11, 12, 13 and 21 and
        // leave the other five hidden.
        for (int i = 0; i < items.size(); i++) {
            imageViewList.get(i).setVisibility(View.VISIBLE);
        }
        // The URLs collected here are used by the share click only for form "3".
        ArrayList<String> imgurls = new ArrayList<>();

        // Form "3" uses the article and video cover images. Forms "2" and everything else draw
        // each item's img_url and take the platform from the first item. Form "0" also gets the
        // buy and copy sections below.
        String form_type = String.valueOf(data.get("type"));
        if ("3".equals(form_type)) {
            String article_img = String.valueOf(data.get("article_img"));
            String video_img = String.valueOf(data.get("video_img"));
            if (!TextUtils.isEmpty(article_img) && !"null".equals(article_img)) {
                imgurls.add(article_img);
                // Slot 11 is visible only when the row has at least one item, because visibility
                // comes from items.size() above.
                Glide.with(mContext).load(article_img).placeholder(ImageUtils.getDefault_img(mContext, R.mipmap.default_img)).into((ImageView) holder.getView(R.id.iv_img_11));
            }
            if (!TextUtils.isEmpty(video_img) && !"null".equals(video_img)) {
                imgurls.add(video_img);
                // This also targets slot 11, so when both covers exist the later request, the
                // video cover, is the one shown. Both URLs still go into imgurls.
                Glide.with(mContext).load(video_img).placeholder(ImageUtils.getDefault_img(mContext, R.mipmap.default_img)).into((ImageView) holder.getView(R.id.iv_img_11));
            }
        } else if ("2".equals(form_type)) {
            // This branch and the next are the same: item k's image goes to slot k, and the first
            // item's from_id becomes the row platform.
            HashMap itemData;
            for (int k = 0; k < items.size(); k++) {
                itemData = (HashMap) items.get(k);
                String img_url = String.valueOf(itemData.get("img_url"));
                imgurls.add(img_url);
                Glide.with(mContext).load(img_url).placeholder(ImageUtils.getDefault_img(mContext, R.mipmap.default_img)).into(imageViewList.get(k));
                if (k == 0) {
                    try {
                        // A from_id that is missing ("null") or not a number throws here and
                        // leaves type at 0, so the switch below hides the logo.
                        type = Integer.valueOf(String.valueOf(itemData.get("from_id")));
                    } catch (Exception e) {
                        Log.i("ERROR", "===DailyGoodsContentAdapter===ERROR=int转换失败=======");
                    }
                }
            }
        } else {
            HashMap itemData;
            for (int k = 0; k < items.size(); k++) {
                itemData = (HashMap) items.get(k);
                String img_url = String.valueOf(itemData.get("img_url"));
                imgurls.add(img_url);
                Glide.with(mContext).load(img_url).placeholder(ImageUtils.getDefault_img(mContext, R.mipmap.default_img)).into(imageViewList.get(k));
                if (k == 0) {
                    try {
                        type = Integer.valueOf(String.valueOf(itemData.get("from_id")));
                    } catch (Exception e) {
                        // Only logged. The row still binds, just without a platform.
                        Log.i("ERROR", "===DailyGoodsContentAdapter===ERROR=int转换失败=======");
                    }
                }
            }
        }

        // Form "0" rows are goods posts. Their first item supplies the goods id and platform for
        // the copy and buy buttons, so such a row must have at least one item.
        if ("0".equals(form_type)) {
            HashMap itemData = (HashMap) items.get(0);
            holder.getView(R.id.buy_layout).setVisibility(View.VISIBLE);
            // Stays 0 when estimated_earn is missing or not a number, and the label then shows
            // 0.0.
            float commission_money = 0f;
            try {
                commission_money = Float.valueOf(String.valueOf(data.get("estimated_earn")));
            } catch (Exception e) {
            }
            holder.setText(R.id.shareTimes, String.valueOf(data.get("share_num")));
            holder.getView(R.id.copy_pl_layout).setVisibility(View.VISIBLE);
            // The copy click leads to login when there is no token. It shows the authorization
            // dialog while TBAUTH is 1, and otherwise fetches a link or password for the first
            // item.
            holder.getView(R.id.copy_pl).setOnClickListener((v) -> {
                if (TextUtils.isEmpty(String.valueOf(SharedPreferencesUtils.get(mContext, "TOKEN", "")))) {
                    Intent intent = new Intent(mContext, LoginSelectActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // A stored TBAUTH of 1, or no stored value at all, counts as not yet
                    // authorized.
                    int taAuth = (int) SharedPreferencesUtils.get(mContext, "TBAUTH", 1);
                    if (1 == taAuth) {
                        // 淘宝授权对话框
                        new TaoBaoQuanDaoDialog(mContext, R.style.dialog, "由于淘宝需要对渠道加强精细化管理，邀请您进行淘宝身份认证操作，届时没有进行身份认证得，将可能无法分享推广淘宝商品功能，请您提前认证。", new TaoBaoQuanDaoDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // Starts authorization with the application's OAUTHURL. The
                                    // copy itself is not repeated afterwards; the user must click
                                    // again.
                                    BaiChuanUtils.getInstance(mContext).auth(AppApplication.OAUTHURL);
                                }
                            }
                        }).setTitle("淘宝渠道认证").show();
                    } else {
                        String goodsId = "";
                        // Defaults to 11 when from_id does not parse, so such rows take the
                        // requestTKL path.
                        int formType = 11;
                        // Copy mode: if the request goes through getGoodsInfo, the handler copies
                        // the result instead of opening a screen.
                        isBuy = false;
                        try {
                            goodsId = String.valueOf(itemData.get("goods_id"));
                            formType = Integer.valueOf(String.valueOf(itemData.get("from_id")));
                        } catch (Exception e) {
                        }
                        // The row's own platform decides: Taobao and Tmall ask for a password.
                        if (formType == 11 || formType == 12) {
                            // topType 1 is passed to getTklDetail unchanged. The result is written
                            // to this holder's copy_value and not into the row map.
                            requestTKL(holder, 1, goodsId);
                        } else {
                            // Codes 21, 31 and any other code except 11 and 12 go through
                            // getGoodsInfo with the row position, so the handler can store the
                            // link in this row.
                            getGoodsInfo(formType, goodsId, position);
                        }
                    }
                }
            });
            // The buy click does the same platform lookup with isBuy true, so the handler opens
            // the detail screen. Unlike copy, it needs no token or authorization check.
            holder.getView(R.id.buy_layout).setOnClickListener((v) -> {
                isBuy = true;
                int formType = 11;
                try {
                    formType = Integer.valueOf(String.valueOf(itemData.get("from_id")));
                } catch (Exception e) {
                }
                String goodsId = String.valueOf(itemData.get("goods_id"));
                // An absent goods_id gives "null", which is not empty, so the request still goes
                // out with that text.
                if (!TextUtils.isEmpty(goodsId)) {
                    getGoodsInfo(formType, goodsId, position);
                }
            });
            holder.getView(R.id.buy_layout).setVisibility(View.VISIBLE);

            // Float concatenation prints at least one decimal, for example 12.5 or 3.0.
            holder.setText(R.id.yujizhuan, "预估赚￥" + commission_money);
            holder.getView(R.id.yujizhuan_layout).setVisibility(View.VISIBLE);
        } else {

            // Rows of other forms hide the earning, buy and copy sections that a recycled holder
            // may still show from a form "0" row.
            holder.getView(R.id.yujizhuan_layout).setVisibility(View.GONE);
            holder.getView(R.id.buy_layout).setVisibility(View.GONE);
            holder.getView(R.id.copy_pl_layout).setVisibility(View.GONE);
            holder.setText(R.id.shareTimes, String.valueOf(data.get("share_num")));
        }
        // 将动态头像设置为圆角包裹
        ScreenTools instance = ScreenTools.instance(mContext);
        String headLogoUrl = String.valueOf(data.get("head_img"));
        // The later transform call sets the bitmap transformation again, so the 2 dp center-crop
        // rounding is the one applied. Disk caching keeps all versions.
        RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCorners(instance.dip2px(2)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存所有版本的图片
                .skipMemoryCache(false);

        options = options.transform(new CenterCropRoundCornerTransform(instance.dip2px(2)));
        GlideUrl headLogoGlideUrl = null;


        // A missing head_img gives the non-empty text "null", which fails to load and shows the
        // error image. Only an empty URL leaves headLogoGlideUrl null and uses the fallback image.
        if (!TextUtils.isEmpty(headLogoUrl)) {
            headLogoGlideUrl = new GlideUrl(headLogoUrl, new LazyHeaders.Builder().build());
        }
        Glide.with(mContext)
                .load(headLogoGlideUrl).
                apply(options)
                .error(R.mipmap.userlogo)
                .fallback(R.mipmap.userlogo)
                .into((ImageView) holder.getView(R.id.user_logo));

        holder.setText(R.id.dailygoods_name, String.valueOf(data.get("nickname")));
        // created_at must hold a whole number, because Long.valueOf here is outside any try.
        // DateUtils formats it with the given pattern.
        holder.setText(R.id.time, DateUtils.longToString(Long.valueOf(String.valueOf(data.get("created_at"))), "yyyy-MM-dd HH:mm:ss"));

        // Made visible first because the default branch below hides it again for rows without a
        // known platform.
        holder.getView(R.id.dailygoods_form_logo).setVisibility(View.VISIBLE);
        // 11 and 12 show their logos and, for form "0", the post content. 21 and 31 show their
        // logos with a fixed hint and no earning line. Anything else, including 0, hides the logo
        // and clears the text.
        switch (type) {
            case 11:
                holder.getView(R.id.dailygoods_form_logo).setBackgroundResource(R.mipmap.taobao_icon);

                if ("0".equals(form_type)) {
                    // For goods rows the copy section shows only when content has text. It is
                    // rendered through TextLoadHtmlUtils with the handler, as is done for markup
                    // titles below.
                    if (!TextUtils.isEmpty(String.valueOf(data.get("content"))) && !"null".equals(String.valueOf(data.get("content")))) {
                        holder.getView(R.id.copy_pl_layout).setVisibility(View.VISIBLE);
                        TextLoadHtmlUtils.setImageText(handler, holder.getView(R.id.copy_value), String.valueOf(data.get("content")));
                    } else {
                        holder.getView(R.id.copy_pl_layout).setVisibility(View.GONE);
                    }
                } else {
                    holder.setText(R.id.copy_value, "复制上面文本信息，打开【手机淘宝】即可领券下单");
                }
                break;
            case 12:
                holder.getView(R.id.dailygoods_form_logo).setBackgroundResource(R.mipmap.tianmao_icon);
                if ("0".equals(form_type)) {

                    if (!TextUtils.isEmpty(String.valueOf(data.get("content"))) && !"null".equals(String.valueOf(data.get("content")))) {
                        holder.getView(R.id.copy_pl_layout).setVisibility(View.VISIBLE);
                        TextLoadHtmlUtils.setImageText(handler, holder.getView(R.id.copy_value), String.valueOf(data.get("content")));
                    } else {
                        holder.getView(R.id.copy_pl_layout).setVisibility(View.GONE);
                    }
                } else {
                    holder.setText(R.id.copy_value, "复制上面文本信息，打开【手机淘宝】即可领券下单");
                }
                break;
            case 21:
                holder.getView(R.id.dailygoods_form_logo).setBackgroundResource(R.mipmap.jidong_icon);
                holder.setText(R.id.copy_value, "复制上面文本信息，打开【京东】即可领券下单");
                // Hides the earning line that the form "0" branch turned on above, since these
                // platforms show no estimate.
                holder.getView(R.id.yujizhuan_layout).setVisibility(View.GONE);
                break;
            case 31:
                holder.getView(R.id.dailygoods_form_logo).setBackgroundResource(R.mipmap.pinduoduo_icon);
                holder.setText(R.id.copy_value, "复制上面文本信息，打开【拼多多】即可领券下单");
                holder.getView(R.id.yujizhuan_layout).setVisibility(View.GONE);
                break;
            default:
                holder.getView(R.id.dailygoods_form_logo).setVisibility(View.GONE);
                holder.setText(R.id.copy_value, "");
        }

        // Runs after the switch so a stored link replaces the hint or content text. For example,
        // after a copy for row 5, the handler puts the link into row 5's map, and its rebind shows
        // it here.
        String tbk_pwd = String.valueOf(data.get("tbk_pwd"));
        if (!TextUtils.isEmpty(tbk_pwd) && !"null".equals(tbk_pwd)) {
            holder.setText(R.id.copy_value, tbk_pwd);
        }

        final String titleContent = String.valueOf(data.get("title"));

        // Titles containing both "<" and ">" are treated as markup and rendered through
        // TextLoadHtmlUtils, and all other titles are set as plain text.
        if (titleContent.contains("<") && titleContent.contains(">")) {
            // 图文结合
            TextLoadHtmlUtils.setImageText(handler, holder.getView(R.id.title), titleContent);
        } else {
            holder.setText(R.id.title, titleContent);
        }
        holder.getView(R.id.title).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press copies the raw title, markup included. Returning false lets any
                // normal long-click handling continue.
                ClipboardUtil.copyValue((Activity) mContext, titleContent);
                return false;
            }
        });

        // The share click does nothing unless ClickUtils.isFastClick() returns true. It then
        // clears the static share state before choosing where to go.
        holder.getView(R.id.share_layout).setOnClickListener((v) -> {
            if (ClickUtils.isFastClick()) {
                ISSHAREOK = false;
                SHARE_OBJ = null;
                SHARE_POSITION = -1;
                // A row without items has no platform to pass on.
                String shopType = items.isEmpty() ? "" : String.valueOf(((HashMap) items.get(0)).get("from_id"));
                int taAuth = (int) SharedPreferencesUtils.get(mContext, "TBAUTH", 1);
                try {
                    Intent intent = new Intent();

                    // The routing order is: login when there is no token, the authorization dialog
                    // when TBAUTH is 1, phone binding when MOBILE is empty, and otherwise the
                    // share screen with the built images.
                    if (TextUtils.isEmpty(String.valueOf(SharedPreferencesUtils.get(mContext, "TOKEN", "")))) {
                        intent.setClass(mContext, LoginSelectActivity.class);
                    } else {
                        if (1 == taAuth) {
                            // 淘宝授权对话框
                            new TaoBaoQuanDaoDialog(mContext, R.style.dialog, "由于淘宝需要对渠道加强精细化管理，邀请您进行淘宝身份认证操作，届时没有进行身份认证得，将可能无法分享推广淘宝商品功能，请您提前认证。", new TaoBaoQuanDaoDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        BaiChuanUtils.getInstance(mContext).auth(AppApplication.OAUTHURL);
                                    }
                                }
                            }).setTitle("淘宝渠道认证").show();
                        } else if (TextUtils.isEmpty(String.valueOf(SharedPreferencesUtils.get(mContext, "MOBILE", "")))) {
                            ToastUtils.showCenter(mContext, "您还未绑定手机号，设置后才可以完成操作，赶快去设置吧~", 1);
                            intent.setClass(mContext, MyLoginMobileActivity.class);
                            intent.putExtra("isAllowJump", false);
                            intent.putExtra("isBind", true);
                        } else {

                            String json = String.valueOf(SharedPreferencesUtils.get(mContext, "USERINFO", ""));
                            HashMap map = new Gson().fromJson(json, HashMap.class);
                            // The user id is passed to getShareImage for each item that gets a
                            // generated image.
                            String uid = String.valueOf(SharedPreferencesUtils.get(mContext, "USERID", ""));
                            ArrayList<String> images = new ArrayList<>();
                            // Form "3" shares the cover URLs gathered during binding. Other forms
                            // build one image per item, and a row without items shares an empty
                            // list.
                            if ("3".equals(form_type)) {
                                images.addAll(imgurls);
                            } else if (items.size() > 0) {
                                for (int k = 0; k < items.size(); k++) {
                                    // Each item has its own try, so an item that throws is left
                                    // out and images can end up with fewer entries than items.
                                    try {
                                        HashMap itemData = (HashMap) items.get(k);
                                        String thumb = String.valueOf(itemData.get("img_url"));
                                        String num_iid = String.valueOf(itemData.get("goods_id"));
                                        String item_url = String.valueOf(itemData.get("coupon_url"));
                                        // An item without goods_id or coupon_url is shared as its
                                        // plain thumbnail. Otherwise it is replaced by the image
                                        // returned from getShareImage, and in form "0" only the
                                        // first item gets that treatment while the rest go as
                                        // thumbnails.
                                        if (TextUtils.isEmpty(num_iid) || "null".equals(num_iid) || TextUtils.isEmpty(item_url) || "null".equals(item_url)) {
                                            images.add(thumb);
                                        } else {
                                            if ("0".equals(form_type)) {
                                                if (k > 0) {
                                                    images.add(thumb);
                                                } else {
                                                    String title_str = String.valueOf(itemData.get("title"));
                                                    String coupon_money = String.valueOf(itemData.get("coupon_money"));
                                                    String coupon_price = String.valueOf(itemData.get("coupon_price"));
                                                    String origin_price = String.valueOf(itemData.get("zk_final_price"));
                                                    // getShareImage returns the image string directly,
                                                    // so the loop waits for each call before moving to
                                                    // the next item.
                                                    String share_img = GoodService.getInstance(mContext).getShareImage(num_iid, item_url, shopType, title_str, thumb, coupon_money, coupon_price, origin_price, uid);
                                                    images.add(share_img);
                                                }
                                            } else {
                                                String title_str = String.valueOf(itemData.get("title"));
                                                String coupon_money = String.valueOf(itemData.get("coupon_money"));
                                                String coupon_price = String.valueOf(itemData.get("coupon_price"));
                                                String origin_price = String.valueOf(itemData.get("zk_final_price"));
                                                String share_img = GoodService.getInstance(mContext).getShareImage(num_iid, item_url, shopType, title_str, thumb, coupon_money, coupon_price, origin_price, uid);
                                                images.add(share_img);
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // The share screen receives the title as both title and description,
                            // plus the images list, under the "obj" extra.
                            intent.setClass(mContext, ShareActivity_1.class);
                            ShareMessage shareMessage = new ShareMessage();

                            shareMessage.setDesc(String.valueOf(data.get("title")));
                            shareMessage.setTitle(String.valueOf(data.get("title")));
                            shareMessage.setImages(images);
                            intent.putExtra("obj", shareMessage);
                        }
                    }
                    // Recorded before starting the screen in every branch, including login and
                    // phone binding. shareBack adds one to share_num only if ISSHAREOK is true by
                    // the time it runs.
                    SHARE_OBJ = data;
                    SHARE_POSITION = position;
                    mContext.startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Asks GoodService for a password for goodsId. On success it copies the password and shows it
     * in the given holder's copy_value. Both callbacks post to the handler, so the dialog and
     * views are touched on the handler's thread.
     */
    private void requestTKL(ViewHolder holder, int topType, String goodsId) {
        // 生成淘口令
        loadingDialog = new LoadingDialog(mContext, R.style.common_dialog);
        loadingDialog.show();
        GoodService.getInstance(mContext).getTklDetail(topType, goodsId, new OnLoadListener<HashMap>() {
            @Override
            public void success(HashMap msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        try {
                            // The password is the response's "data" entry. An absent entry gives
                            // "null", which is reported as a copy failure.
                            String tbk_pwd = String.valueOf(msg.get("data"));

                            if (!TextUtils.isEmpty(tbk_pwd) && !"null".equals(tbk_pwd)) {
                                ClipboardUtil.copyValue((Activity)mContext, tbk_pwd);
                                // 将淘口令设置为文本内容
                                TextLoadHtmlUtils.setImageText(handler, holder.getView(R.id.copy_value), tbk_pwd);
                            } else {
                                ToastUtils.showCenter(mContext, "复制失败");
                            }
                        } catch (Exception e) {
                            ToastUtils.showCenter(mContext, "复制失败");
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void fail(HashMap error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        try {
                            // Shows the server's "msg" text. A missing key shows the text "null".
                            ToastUtils.showCenter(mContext, String.valueOf(error.get("msg")));
                        } catch (Exception e) {
                            ToastUtils.showCenter(mContext, "复制失败");
                        }
                    }
                });


            }
        });
    }

    /**
     * Looks up goods for a platform code and reports through the handler: what is the platform
     * code, obj the goods or link map, and arg1 the row position, or what is -1 on failure. The
     * handler's isBuy check then chooses between opening details and copying.
     */
    private void getGoodsInfo(int type, String goods_id, int listPosition) {
        loadingDialog = new LoadingDialog(mContext, R.style.common_dialog);
        loadingDialog.show();
        // Codes 11, 12 and any unknown code share the first lookup. For example, code 41 sends
        // message 41, which no handler case takes, so only the posted dismiss runs.
        switch (type) {
            case 11://淘宝
            case 12://天猫
            default:
                GoodService.getInstance(mContext).getGoodsInfoFromId(goods_id, new OnLoadListener<HashMap>() {
                    @Override
                    public void success(HashMap msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                        // The dismiss is posted before this message is sent, so on the handler's
                        // queue the dismiss runs first.
                        Message message = new Message();
                        message.what = type;
                        message.obj = msg.get("data");
                        message.arg1 = listPosition;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void fail(HashMap map) {
                        // A failure sends -1 without a posted dismiss; the handler's -1 case
                        // dismisses the dialog.
                        handler.sendEmptyMessage(-1);
                    }
                });
                break;
            case 21://京东
                // Platform 21 has two paths. Buying fetches material details, while copying
                // converts the row's first coupon_urls entry into a link.
                if (isBuy) {
                    GoodService.getInstance(mContext).getmaterial_detail(String.valueOf(type), goods_id, new OnLoadListener<HashMap>() {
                        @Override
                        public void success(HashMap msg) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                            if (msg.get("data") != null) {
                                try {
                                    // Only the first element of data is used. A non-list data or
                                    // an empty list throws and is reported as -1. An empty
                                    // origin_id sends nothing, which leaves only the posted
                                    // dismiss.
                                    String origin_id = String.valueOf(((HashMap) ((ArrayList) msg.get("data")).get(0)).get("origin_id"));
                                    if (!TextUtils.isEmpty(origin_id)) {
                                        Message message = new Message();
                                        message.what = type;
                                        // No arg1 is set here, because the handler's buy path does
                                        // not read it.
                                        message.obj = ((ArrayList) msg.get("data")).get(0);
                                        handler.sendMessage(message);
                                    }
                                } catch (Exception e) {
                                    Message message = new Message();
                                    message.what = -1;
                                    handler.sendMessage(message);
                                }
                            } else {

                                Message message = new Message();
                                message.what = -1;
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void fail(HashMap map) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                            Message message = new Message();
                            message.what = -1;
                            handler.sendMessage(message);
                        }
                    });
                } else {
                    try {
                        // Reads coupon_urls from the row at listPosition. A missing list throws in
                        // size() and ends in -1, just like an empty one.
                        ArrayList coupon_urls = (ArrayList) ((HashMap) getData().get(listPosition)).get("coupon_urls");
                        if (coupon_urls.size() > 0) {
                            String coupon_url = String.valueOf(coupon_urls.get(0));
                            GoodService.getInstance(mContext).getJdUri(goods_id, coupon_url, new OnLoadListener<HashMap>() {
                                @Override
                                public void success(HashMap msg) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }
                                    });
                                    HashMap jsonObject = (HashMap) msg.get("data");
                                    Message message = new Message();
                                    message.what = type;
                                    message.obj = jsonObject;
                                    message.arg1 = listPosition;
                                    handler.sendMessage(message);
                                }

                                @Override
                                public void fail(HashMap map) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }
                                    });
                                    // On failure the unconverted coupon URL is sent as shortURL,
                                    // so the handler still copies it and shows a success toast.
                                    HashMap map1 = new HashMap();
                                    map1.put("shortURL", coupon_url);
                                    Message message = new Message();
                                    message.what = type;
                                    message.obj = map1;
                                    message.arg1 = listPosition;
                                    handler.sendMessage(message);
                                }
                            });
                        } else {
                            handler.sendEmptyMessage(-1);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(-1);
                    }
                }
                break;
            case 31://拼多多
                GoodService.getInstance(mContext).getGoods_pdd_DetailFromId(goods_id, new OnLoadListener<HashMap>() {
                    @Override
                    public void success(HashMap msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                        // When data is null nothing is sent, so only the posted dismiss runs and
                        // no toast appears.
                        HashMap data = (HashMap) msg.get("data");
                        if (data != null) {
                            Message message = new Message();
                            message.what = type;
                            message.obj = data;
                            message.arg1 = listPosition;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void fail(HashMap map) {
                        handler.sendEmptyMessage(-1);
                    }
                });
                break;

        }
    }

    /**
     * Used by image clicks. It fetches material details for the platform code and opens the
     * matching detail screen with the first result as "good". This bypasses both isBuy and the
     * handler's message cases.
     */
    private void getGoodsInfo(int type, String goods_id) {
        loadingDialog = new LoadingDialog(mContext, R.style.common_dialog);
        loadingDialog.show();

        GoodService.getInstance(mContext).getmaterial_detail(String.valueOf(type), goods_id, new OnLoadListener<HashMap>() {
            @Override
            public void success(HashMap msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            ArrayList<HashMap> data = (ArrayList) msg.get("data");
                            // A missing or empty data list throws here. The catch only dismisses
                            // the dialog, so the click shows nothing further.
                            String origin_id = String.valueOf(data.get(0).get("origin_id"));
                            if (!TextUtils.isEmpty(origin_id)) {
                                Intent intent = new Intent();
                                switch (type) {
                                    case 11://淘宝
                                    case 12://天猫
                                        intent.setClass(mContext, ShopTaobaoInfoactivity.class);
                                        break;
                                    case 21://京东
                                        intent.setClass(mContext, ShopJingDongInfoactivity.class);
                                        break;
                                    case 31://拼多多
                                        intent.setClass(mContext, ShopPddInfoactivity.class);
                                        break;
                                    // Unknown codes open the same screen as 11 and 12.
                                    default:
                                        intent.setClass(mContext, ShopTaobaoInfoactivity.class);

                                }
                                intent.putExtra("good", data.get(0));
                                mContext.startActivity(intent);
                            }
                        } catch (Exception e) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void fail(HashMap map) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });

            }
        });
    }

    /**
     * Click target for the nine image slots of one row. It holds that row's map as captured at
     * bind time.
     */
    class MyOnClickListener implements View.OnClickListener {
        HashMap hashData;

        public MyOnClickListener(HashMap hashData) {
            this.hashData = hashData;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_img_11:
                case R.id.iv_img_12:
                case R.id.iv_img_13:
                case R.id.iv_img_21:
                case R.id.iv_img_22:
                case R.id.iv_img_23:
                case R.id.iv_img_31:
                case R.id.iv_img_32:
                case R.id.iv_img_33:
                    // The view's tag is parsed as the index into items; a tag that is not a number
                    // throws.
                    String tag = String.valueOf(v.getTag());
                    String form_type;
                    ArrayList<HashMap> itemsArrayList;
                    itemsArrayList = (ArrayList) hashData.get("items");
                    form_type = String.valueOf(hashData.get("type"));
                    HashMap hashMap = itemsArrayList.get(Integer.valueOf(tag));

                    String img_url = String.valueOf(hashMap.get("img_url"));

                    // For forms "3" and "2", article_url opens in a web view when present;
                    // otherwise the full-size image opens.
                    if ("3".equals(form_type) || "2".equals(form_type)) {
                        String article_url = String.valueOf(hashData.get("article_url"));
                        if (TextUtils.isEmpty(article_url) || "null".equals(article_url)) {
                            openImage(img_url);
                        } else {
                            Intent intent = new Intent(mContext, AutoTitleWeb_googel_ViewActiuvity.class);
                            intent.putExtra("url", article_url);
                            mContext.startActivity(intent);
                        }
                    } else {
                        // Items without goods_id just show the image. Others open details through
                        // the two-argument getGoodsInfo, and their from_id must parse, because
                        // this parse is not inside a try.
                        if (hashMap.get("goods_id") == null) {
                            openImage(img_url);
                        } else {
                            String id = String.valueOf(hashMap.get("goods_id"));
                            int type = Integer.valueOf(String.valueOf(hashMap.get("from_id")));
                            // A goods_id that is present but empty opens nothing.
                            if (!TextUtils.isEmpty(id)) {
                                getGoodsInfo(type, id);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Opens the full-screen image viewer with the URL as the "url" extra.
     */
    private void openImage(String img_url) {
        Intent intent = new Intent(mContext, FullImageActivity.class);
        intent.putExtra("url", img_url);
        mContext.startActivity(intent);
    }

    /**
     * 分享后更新
     */
    public void shareBack() {
        // A share is counted only when all three are set: the success flag, a position other than
        // -1, and the row object.
        if (ISSHAREOK) {
            if (SHARE_POSITION != -1) {
                if (SHARE_OBJ != null) {
                    try {
                        // share_num is re-read from the current list at SHARE_POSITION, parsed and
                        // stored back as an Integer; for example, "7" becomes 8. A missing or
                        // non-numeric count leaves the row unchanged.
                        int share_num = Integer.valueOf(String.valueOf(((HashMap) getData().get(SHARE_POSITION)).get("share_num")));
                        share_num += 1;
                        ((HashMap) getData().get(SHARE_POSITION)).put("share_num", share_num);
                        notifyItemChanged(SHARE_POSITION);
                    } catch (Exception e) {
                    }


                }
            }
        }
        // The fields are reset in every case, so a later call without a new share does nothing.
        ISSHAREOK = false;
        SHARE_POSITION = -1;
        SHARE_OBJ = null;
    }
}
