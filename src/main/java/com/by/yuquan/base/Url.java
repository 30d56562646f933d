package com.by.yuquan.base;

/**
 * The server's addresses. All of them start from HOST, the one setting: the system property
 * "yuquan.host", which points at this machine by default.
 */
public class Url {
    public static final String HOST = System.getProperty("yuquan.host", "http://127.0.0.1:18765/");
    /** Part of every signed message, see HttpUitl.getSign. */
    public static final String APPID_UQUAN = "uquan_android";
    private static Url instance;

    /** The path segment after which HttpUitl signs an address. */
    public String BIZID = "uquan";
    private String API = HOST + BIZID + "/";
    /** The web content's version file, once "dist/#" is replaced by the web folder. */
    public String HTML_VERSION = HOST + "dist/#/version.xml";
    public String APP_DOWNLOAD = HOST + "download";
    public String TAOBAO_OAUTH = API + "taobao/oauth";
    public String DAILY_GOODS_LIST = API + "dailygoods/list";
    public String GOODS_INFO = API + "goods/info";
    public String GOODS_INFO_FROM_URL = API + "goods/urlinfo";
    public String MATERIAL_DETAIL = API + "material/detail";
    public String TKL_DETAIL = API + "goods/tkl";
    public String SHARE_IMAGE = API + "goods/shareimage";
    public String JD_URI = API + "jd/uri";
    public String PDD_DETAIL = API + "pdd/detail";
    public String LOGIN_MOBILE = API + "user/login";
    public String BIND_MOBILE = API + "user/bindmobile";

    public static Url getInstance() {
        if (instance == null) {
            instance = new Url();
        }
        return instance;
    }
}
