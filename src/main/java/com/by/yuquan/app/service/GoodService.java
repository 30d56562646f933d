/*
 * Sends the goods-related HTTP requests through HttpUitl and turns each reply into a map for an
 * OnLoadListener. Every request method builds its query with params and passes reply(listener) as
 * the OkHttp callback. reply parses the body with Gson and converts it through toJava into plain
 * maps, lists and strings. The listener runs on the callback's thread, so callers post to the UI
 * thread themselves. getShareImage only builds an address string.
 */
package com.by.yuquan.app.service;

import android.content.Context;

import com.by.yuquan.base.HttpUitl;
import com.by.yuquan.base.Url;
import com.by.yuquan.base.liftful.OnLoadListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The goods requests. Each reply {"data": ..., "msg": ...} reaches the listener as a HashMap, on
 * the request's thread: success when it carries data, else fail with its "msg".
 */
public class GoodService {
    /**
     * One instance serves the whole process; the context given to getInstance is not kept.
     */
    private static GoodService instance;
    private final Url url = Url.getInstance();

    public static GoodService getInstance(Context context) {
        if (instance == null) {
            instance = new GoodService();
        }
        return instance;
    }

    public void getDailyGoodsList(OnLoadListener<HashMap> listener) {
        HttpUitl.get(url.DAILY_GOODS_LIST, reply(listener));
    }

    public void getGoodsInfoFromId(String id, OnLoadListener<HashMap> listener) {
        HttpUitl.get(url.GOODS_INFO, params("id", id), reply(listener));
    }

    public void getGoodsInfoFromUrl(String goodsUrl, OnLoadListener<HashMap> listener) {
        HttpUitl.get(url.GOODS_INFO_FROM_URL, params("url", goodsUrl), reply(listener));
    }

    public void getmaterial_detail(String type, String id, OnLoadListener<HashMap> listener) {
        HttpUitl.get(url.MATERIAL_DETAIL, params("type", type, "id", id), reply(listener));
    }

    public void getTklDetail(int type, String id, OnLoadListener<HashMap> listener) {
        // Unlike the other lookups, this one goes through getastoken, which carries the signed-in
        // token; type is sent as its decimal text.
        HttpUitl.getastoken(url.TKL_DETAIL, params("type", String.valueOf(type), "id", id), reply(listener));
    }

    public void getJdUri(String id, String couponUrl, OnLoadListener<HashMap> listener) {
        HttpUitl.get(url.JD_URI, params("id", id, "coupon_url", couponUrl), reply(listener));
    }

    public void getGoods_pdd_DetailFromId(String id, OnLoadListener<HashMap> listener) {
        HttpUitl.get(url.PDD_DETAIL, params("id", id), reply(listener));
    }

    /** The address of the server's share poster for these goods; nothing is requested here. */
    public String getShareImage(String goods_id, String coupon_url, String from_id, String title, String img_url,
                                String coupon_money, String coupon_price, String origin_price, String uid) {
        // "?1=1" lets every real parameter start with '&'. Parameters follow HashMap iteration, so
        // their order in the address is not fixed.
        StringBuilder address = new StringBuilder(url.SHARE_IMAGE).append("?1=1");
        HashMap<String, String> values = params("goods_id", goods_id, "coupon_url", coupon_url, "from_id", from_id,
                "title", title, "img_url", img_url, "coupon_money", coupon_money, "coupon_price", coupon_price,
                "origin_price", origin_price, "uid", uid);
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Names go in as they are; only the values pass through HttpUitl.encode.
            address.append('&').append(entry.getKey()).append('=').append(HttpUitl.encode(entry.getValue()));
        }
        return address.toString();
    }

    /** Pairs of name and value; HttpUitl URL-encodes them when it adds them to the query. */
    public static HashMap<String, String> params(String... namesAndValues) {
        HashMap<String, String> params = new HashMap<>();
        // Reads name-value pairs. With an odd count, the last name has no value and is dropped,
        // e.g. ("a","1","b") gives {a=1}. A repeated name keeps its later value.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    public static Callback reply(OnLoadListener<HashMap> listener) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HashMap<String, Object> error = new HashMap<>();
                // Transport failures get a fixed "msg" and no "data", the same shape that fail
                // receives for server replies.
                error.put("msg", "网络异常，请检查网络连接");
                listener.fail(error);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                HashMap map;
                try {
                    // Reads the whole body. Any failure, such as an empty body, text that is not
                    // JSON, or a top-level array that can't be cast to HashMap, leaves a map with
                    // only the fixed "msg".
                    map = (HashMap) toJava(JsonParser.parseString(response.body().string()));
                } catch (Exception e) {
                    map = new HashMap();
                    map.put("msg", "数据异常");
                }
                // The outcome depends only on "data" being present and not JSON null; HTTP status
                // and any other field are not checked. E.g. {"data":[],"msg":"ok"} succeeds, while
                // {"msg":"no"} fails.
                if (map.get("data") != null) {
                    listener.success(map);
                } else {
                    listener.fail(map);
                }
            }
        };
    }

    /** JSON as HashMap, ArrayList and text, so numbers stay as the server wrote them. */
    private static Object toJava(JsonElement element) {
        if (element.isJsonObject()) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), toJava(entry.getValue()));
            }
            return map;
        } else if (element.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(toJava(item));
            }
            return list;
        }
        // Every primitive becomes a string, e.g. true becomes "true" and a number keeps its
        // written digits, so callers compare text such as "0". JSON null becomes Java null.
        return element.isJsonNull() ? null : element.getAsString();
    }
}
