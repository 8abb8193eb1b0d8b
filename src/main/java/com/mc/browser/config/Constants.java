/*
 * Collects the app's shared constants: request and permission codes, string keys, search engine
 * URL prefixes and match patterns, user agent choices, news and ad item type numbers, error codes
 * and refresh intervals. Several groups reuse the same small integers, so a number has meaning
 * only within the group it came from.
 */
package com.mc.browser.config;

public class Constants {
    public static final String ANDROID = "android";
    public static final String MIUI = "miui";
    public static final String EMUI = "emui";

    public static final int ADD_TAB = 0;
    public static final int ADD_TAB_NEW_INTENT = 1;
    /**
     * The integers 100 to 114 are spread across the fields below, and each one is used exactly
     * once, so any two of them can be told apart in one switch. A new code in this band needs 115
     * or above.
     */
    public static final int CHOICE_FROM_ALBUM_REQUEST_CODE = 105;
    public static final int TAKE_PHOTO_REQUEST_CODE = 104;
    public static final int DECK_VIEW_NEW_BACK_HOME = 100;
    public static final int DECK_VIEW_NEW_TAB = 101;
    public static final int DECK_VIEW_BLACK_TAB = 102;
    public static final int SCANNING_REQUEST_CODE = 103;

    public static final int FILE_MANAGE = 111;
    public static final int BOOKMARK_TO_HOME = 114;
    public static final int WEATHER_MANAGE = 113;

    // UM share code
    public static final int SHARE_CODE = 110;

    public static final String DEFAULT_LOCATION = "default_location";
    public static final String DEFAULT_WEATHER = "default_weather";

    /**
     * 快捷方式的常量值
     **/
    public static final String SHORTCUTS_TRACE = "intent.action.shortcuts.trace";
    public static final String SHORTCUTS_SEARCH = "intent.action.shortcuts.search";
    public static final String SHORTCUTS_EMPTY_PAGE = "intent.action.shortcuts.empty";

    public static final String FINISH_ACTIVITY_GO_HOME_WEBVIEW_URL = "FINISH_ACTIVITY_GO_HOME_WEBVIEW_URL";

    public static final String ACCOUNT_PASSWORD = "account_password";

    public static final int BOOKMARK_TREE = 108;
    public static final int EDIT_BOOKMARK_FILE = 112;
    /**
     * Permission codes use 200 to 204, a band kept apart from the 100 to 114 codes, and each value
     * appears once.
     */
    public static final int SETTING_PERMISSION = 204;
    public static final int LOCATION_PERMISSION = 201;
    public static final int STORAGE_PERMISSION = 202;
    public static final int PHONE_PERMISSION = 203;
    public static final int RC_CAMERA_PERM = 200;

    public static final String LAUNCH_TIMES = "launch_times";

    public static final String BING_SEARCH = "https://cn.bing.com/search?q=";
    public static final String SO_360_SEARCH = "https://m.so.com/index.php?q=";
    public static final String BAIDU_SEARCH = "https://m.baidu.com/s?word=";
    public static final String SOGOU_SEARCH = "https://m.sogou.com/web/searchList.jsp?keyword=";

    /**
     * Each pattern is a substring of the matching prefix above; for example, "baidu.com/s?w"
     * occurs in BAIDU_SEARCH. 360 has two patterns, and so.com/index.php? matches SO_360_SEARCH.
     */
    public static final String[] SOGOU_SEARCH_ARRAY = {"sogou.com/web/searchList.jsp?"};
    public static final String[] BING_SEARCH_ARRAY = {"bing.com/search?"};
    public static final String[] BAIDU_SEARCH_ARRAY = {"baidu.com/s?w"};
    public static final String[] SO_360_SEARCH_ARRAY = {"so.com/s?", "so.com/index.php?"};

    /**
     * The aggregate array is the four per-engine arrays joined in Sogou, Bing, Baidu, 360 order.
     * AGGREGATE_SEARCH_VALUE runs parallel to it: entry i is the text just before the query in
     * URLs that entry i matches. For example, index 2 pairs baidu.com/s?w with ?word=, and in
     * m.baidu.com/s?word=cat the text after it is cat. Both arrays must keep five entries in the
     * same order.
     */
    public static final String[] AGGREGATE_SEARCH_ARRAY = {"sogou.com/web/searchList.jsp?", "bing.com/search?", "baidu.com/s?w", "so.com/s?", "so.com/index.php?"};
    public static final String[] AGGREGATE_SEARCH_VALUE = {"keyword=", "search?q=", "?word=", "?q=", "php?q="};

    public static final String DEFAULT_ADDRESS = "default_address";

    /**
     * These indices run Sogou 0, Baidu 1, Bing 2, 360 3, which differs from the aggregate array's
     * order, so they cannot be used to index it.
     */
    public static final int SELECT_SOGOU = 0;
    public static final int SELECT_BAIDU = 1;
    public static final int SELECT_BING = 2;
    public static final int SELECT_SO_360 = 3;

    public static final int NEW_BOOKMARK_FILE = 109;

    public static final int USER_AGENT_IPHONE = 0;
    public static final int USER_AGENT_ANDROID = 1;
    public static final int USER_AGENT_IPAD = 2;
    public static final int USER_AGENT_PC = 3;
    public static final String USER_AGENT_IPHONE_CODE = "User-Agent: Mozilla/5.0 (iPhone; CPU iPhone OS 11_0 like Mac OS X) AppleWebKit/604.1.38 (KHTML, like Gecko) Version/11.0 Mobile/15A372 Safari/604.1";
    public static final String USER_AGENT_IPAD_CODE= "User-Agent: Mozilla/5.0 (iPad; CPU OS 11_0 like Mac OS X) AppleWebKit/604.1.34 (KHTML, like Gecko) Version/11.0 Mobile/15A5341f Safari/604.1";
    public static final String USER_AGENT_PC_CODE = "User-Agent: Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/65.0.3325.146 Safari/537.36";
    public static final String USER_AGENT_MICHENG_TAG = "exampleBrowser";

    public static final String URL_ABOUT_BLANK = "about:blank";
    public static final String URL_ABOUT_START = "about:start";

    public static final String SHARE_URL = "https://share.browser.example/s";
    public static final String TERMS = "https://api.browser.example/static/yhxy/yhxy.html";

    /**
     * Appended after an image URL, with a height number following "h_". For example, url +
     * WEB_IMAEG_URL_SIZE + 300 ends in resize,h_300. It starts with '?', so the URL must not
     * already carry a query.
     */
    public static final String WEB_IMAEG_URL_SIZE ="?x-oss-process=image/resize,h_";
    public static final int CROP_AVATAR_SIZE = 140;

    //用户得资料
    public static final String SEX_MAN = "1";
    /**
     * The sex codes are Strings, so compare them with equals rather than ==.
     */
    public static final String SEX_WOMAN = "0";
    public static final int VERIFYCODE_COUNT_TIME = 60;
    public static final int PHONE_NUMBER_LENGTH = 11;
    public static final int PASSWORD_MIN_LENGTH = 8;

    /**
     * Each string value is its field name in lower case, so a search for either form finds the
     * uses. NEWS_TABS_CACHE is the exception.
     */
    public static final String SELECT_DEFAULT_UA="select_default_ua";
    public static final String SELECT_DEFAULT_SEARCH_ENGINE="select_default_search_engine";

    public static final String USER_AGENT_DEFAULT="user_agent_default";

    public static final String DOWNLOAD_WIFI_SETTINGS="download_wifi_settings";
    public static final String DOWNLOAD_DIRECTORY = "ExampleBrowser";

    public static final String WEB_PAGE_TRANSLATE = "web_page_translate";

    public static final String WEB_SAVE_IMAGE = "web_save_image";

    public static final String VIDEO_MUTE = "video_mute";

    public static final String BROWSER_HISTORY = "browser_history";

    public static final String TRACELESS_MODE = "traceless_mode";

    public static final String COOKIES = "cookies";

    public static final String SYNC_DATA = "sync_data";

    public static final String CLEAN_CACHE = "clean_cache";

    public static final String ALLOW_NO_WIFI_PLAY = "allow_no_wifi_play";
    public static final String DATA_SYNCHRONIZATION = "data_synchronization";

    public static final String AGGREGATE_SEARCH = "aggregate_search";

    /**
     * Channel ids fall between 0 and 100. NEWS_TYPE_EMPTY (-1) and DISPLAY_TYPE_REFRESH (9999)
     * below lie outside that range, so neither can be mistaken for a real channel.
     */
    public static final int NEWS_TYPE_RECOMMEND = 0;
    public static final int NEWS_TYPE_TOP_VALUE = 1;
    public static final int NEWS_TYPE_ENTERTAINMENT = 1;
    public static final int NEWS_TYPE_JOKE = 2;
    public static final int NEWS_TYPE_INTERNATIONAL = 3;
    public static final int NEWS_TYPE_PUNSTER = 4;
    public static final int NEWS_TYPE_QA = 5;
    public static final int NEWS_TYPE_SCIENCE_TECHNOLOGY = 7;
    public static final int NEWS_TYPE_SPORTS = 8;
    public static final int NEWS_TYPE_VIDEO = 20;
    public static final int NEWS_TYPE_FOLLOW = 100;

    public static final int NEWS_TYPE_TOP_LIST_SIZE = 10;
    public static final int NEWS_TYPE_EMPTY_LIST_SIZE = 5;

    public static final int DISPLAY_TYPE_REFRESH = 9999;
    public static final int NEWS_TYPE_EMPTY = -1;

    /**
     * The five error codes are all distinct, so one int can report which failure happened.
     */
    public static final int SOCKET_TIMEOUT_EXCEPTION = 1;
    public static final int JSON_SYNTAX_EXCEPTION = 2;
    public static final int HTTP_EXCEPTION = 3;
    public static final int FETCH_DATA_EXCEPTION = -1;
    public static final int NO_NETWORK_EXCEPTION = 0;

    /**
     * Ad feedback reasons take 0 to 3. The 0/1 pairs that follow (IS_END, VIDEO_*, FOLLOW_*) reuse
     * the same numbers and mean nothing outside their own pair.
     */
    public static final int AD_UNINTERESTED = 0;
    public static final int AD_UNRELIABLE = 1;
    public static final int AD_POOR_QUALITY = 2;
    public static final int AD_FREQUENT_OCCURRENCE = 3;
    public static final int IS_END = 1;
    public static final int IS_NOT_END = 0;

    public static final int VIDEO_AUTHORIZED = 0;
    public static final int VIDEO_UNAUTHORIZED = 1;

    public static final int FOLLOW_HAS_NOT_READ = 0;
    public static final int FOLLOW_HAS_READ = 1;

    public static final String FOLLOW_PUSH = "follow_push";

    /**
     * The deprecated CONTENT_TYPE_* and DISPLAY_TYPE_* values overlap the TYPE_* item codes; for
     * example, 20 is both CONTENT_TYPE_VIDEO and TYPE_SMALL_VIDEO.
     */
    @Deprecated
    public static final int CONTENT_TYPE_TEXT_AND_PICTURE = 0;
    @Deprecated
    public static final int CONTENT_TYPE_BIG_PICTURE = 1;
    @Deprecated
    public static final int CONTENT_TYPE_VIDEO = 20;
    @Deprecated
    public static final int CONTENT_TYPE_TEXT = 2;

    @Deprecated
    public static final int DISPLAY_TYPE_TEXT = 3;
    @Deprecated
    public static final int DISPLAY_TYPE_THREE = 2;
    @Deprecated
    public static final int DISPLAY_TYPE_BIG = 1;
    @Deprecated
    public static final int DISPLAY_TYPE_SMALL = 0;

    public static final String SELECT_CITY = "select_city";

    public static final String SELECT_PROVINCE = "select_province";

    public static final String GPS_CITY = "gps_city";

    public static final String GPS_PROVINCE = "gps_province";

    public static final int REQUEST_CITY_CODE = 107;
    public static final int REQUEST_LOCAL_ALBUM_CODE = 106;

    public static final String HOT_WORDS = "hot_words";
    public static final String NEWS_CACHE = "news_cache";
    public static final String NEWS_TOP_CACHE = "news_top_cache";
    /**
     * The value adds a _value suffix to the lowercased field name.
     */
    public static final String NEWS_TABS_CACHE = "news_tabs_cache_value";
    public static final String COLUMNS_CACHE = "columns_cache";
    public static final String FETCH_NEWS_TIME = "fetch_news_time";
    public static final String HOT_WORDS_FETCH_TIME = "hot_words_fetch_time";
    public static final String NEWS_TOP_FOR_UPDATE_SIZE_CACHE = "news_top_for_update_size_cache";
    /**
     * Intervals are in milliseconds, and each is multiplied as int before widening to long. Two
     * hours is 7,200,000 and FETCH_TABS_TIME's twelve hours is 43,200,000, both under the int
     * limit of 2,147,483,647. A span of 25 days or more would overflow unless one factor is
     * written as a long, such as 1000L.
     */
    public static final long FETCH_NEWS_BY_TWO_HOURS = 1000 * 60 * 60 * 2;
    public static final String CACHE_TABS_TIME = "cache_tabs_time";
    public static final String CACHE_NEWS_TIME = "cache_news_time";
    public static final String FETCH_COLUMNS_TIME = "fetch_columns_time";
    public static final String HAS_CLEAN_DATA = "has_clean_data";
    public static final String HOT_FOLLOW = "hot_follow";
    public static final long FETCH_NEWS_BY_ONE_HOUR = 1000 * 60 * 60;
    public static final long FETCH_TABS_TIME = 1000 * 60 * 60 * 12;
    public static final long FETCH_HOT_WORDS_BY_ONE_HOUR = 1000 * 60 * 60;
    public static final String RELOAD_URL = "reload_url";

    public static final int TYPE_TEXT_NEWS = 1;
    public static final int TYPE_SMALL_NEWS = 2;
    public static final int TYPE_THREE_PICS_NEWS = 4;
    //国内新闻 省 市
    public static final int TYPE_DOMESTIC = 0;
    /**
     * PROVINCE and CITY, together with TYPE_DOMESTIC above, form a separate 0 to 2 scale that
     * overlaps the item codes, so compare them only with other region values.
     */
    public static final int TYPE_PROVINCE = 1;
    public static final int TYPE_CITY = 2;

    public static final int TYPE_BIG_NEWS = 3;


    /**
     * Ad codes start at 100, above every news item code here (the highest is 55), so among TYPE_*
     * values 100 or more marks an ad.
     */
    public static final int TYPE_SMALL_PIC_AD = 100;

    public static final int TYPE_BIG_PIC_AD = 101;
    //三图
    public static final int TYPE_THREE_PICS_AD = 102;

    public static final String SERVER_TIME = "server_time";

    //视频新闻
    public static final int TYPE_BIG_VIDEO = 21;
    public static final int TYPE_SMALL_VIDEO = 20;

    //多图列表新闻
    public static final int TYPE_BIG_PICS_LIST_NEWS = 11;
    public static final int TYPE_SMALL_PICS_LIST_NEWS = 10;

    //本地纸质媒体新闻
    //文章
    public static final int TYPE_NEWSPAPER_TEXT = 5;
    public static final int TYPE_NEWSPAPER_SMALL_PIC = 6;
    public static final int TYPE_NEWSPAPER = 2;


    //国际新闻
    //文章新闻
    public static final int TYPE_INTERNATIONAL_TEXT = 53;

    //小图新闻
    public static final int TYPE_INTERNATIONAL_SMALL_PIC = 50;

    //大图新闻
    public static final int TYPE_INTERNATIONAL_BIG_PIC = 51;

    //三图新闻
    public static final int TYPE_INTERNATIONAL_THREE_PICS = 52;

    //多图小图
    public static final int TYPE_INTERNATIONAL_SMALL_PIC_LIST = 54;

    //多图大图
    public static final int TYPE_INTERNATIONAL_BIG_PIC_LIST = 55;

    public static final String PUSH_DEVICE_TOKEN = "push_device_token";

    public static final String FIRST_PUSH_DEVICE_TOKEN = "first_push_device_token";

    public static final String CANCEL_FOLLOW = "cancel_follow";

    /**
     * The HAS_* pairs use 0 for no and 1 for yes.
     */
    public static final int HAS_SET_PASSWORD = 1;

    public static final int HAS_NOT_DEFAULT = 0;

    public static final int HAS_DEFAULT = 1;

    public static final int HAS_NOT_FOLLOW = 0;

    public static final int HAS_FOLLOW = 1;

    /**
     * MYSELF is 1 and OTHERS is 2, so a value of 0 matches neither.
     */
    public static final int MYSELF = 1;

    public static final int OTHERS = 2;
}
