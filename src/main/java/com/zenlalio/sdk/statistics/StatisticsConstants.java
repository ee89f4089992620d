/*
 * Holds the string names used in analytics reporting: the preferences file for API counters, event
 * names, event types, parameter keys and their allowed values. These strings are sent exactly as
 * written, so changing a value changes what the receiving side sees, while renaming a constant
 * only changes code. StatisticsManager itself uses the request event name with the count, fail and
 * succ types, and the api, result type, fail info, time spend, request id, period, all time count
 * and external SDK keys. Several constants share one value, so an event type alone does not tell
 * which flow an event came from.
 */
package com.zenlalio.sdk.statistics;

/**
 * 埋点常量
 */

public interface StatisticsConstants {
    /********************************* API 能力统计 *********************************/
    String SP_NAME_API_COUNT_FILE = "api_count";

    /*********************************统计事件名********************************/
    String EVENT_NAME_APP_TOKEN = "app-token";
    /**
     * Event names become the name of each AppEvent; every event shares one AppData event id, so
     * this name is what separates them.
     */
    String EVENT_NAME_CLICK = "click";
    String EVENT_NAME_DOWNLOAD = "download";
    String EVENT_NAME_EXPOSURE = "exposure";
    String EVENT_NAME_GAME_AUTH = "game-auth";
    String EVENT_NAME_INSTALL = "install";
    String EVENT_NAME_LAUNCH = "launch";
    /**
     * This name uses an underscore, unlike the hyphenated app-token and game-auth, so anything
     * matching names must use this exact spelling.
     */
    String EVENT_NAME_LAUNCH_FETCH = "launch_fetch";
    String EVENT_NAME_LOGIN = "login";
    String EVENT_NAME_LOGOUT = "logout";
    String EVENT_NAME_ORDER = "order";
    String EVENT_NAME_PAY = "pay";
    /**
     * The only event name StatisticsManager builds on its own, paired with the count, fail and
     * succ types below.
     */
    String EVENT_NAME_REQUEST = "request";

    /*********************************统计事件类型********************************/
    String EVENT_TYPE_CANCEL = "cancel";
    /**
     * Marks a periodic counter report that handleTimeSpendStat builds from stored per-API totals,
     * not a single request.
     */
    String EVENT_TYPE_COUNT = "count";
    /**
     * The same "fail" string is used by the launch fetch, pay, pay download and pay install fail
     * types below, so only the event name tells these apart.
     */
    String EVENT_TYPE_FAIL = "fail";
    String EVENT_TYPE_GAME_SDK = "game-sdk";
    String EVENT_TYPE_ITEM = "item";
    /**
     * The launch fetch, pay download and pay install stages all use plain start, end and fail
     * values, so the event name is what distinguishes them.
     */
    String EVENT_TYPE_LAUNCH_FETCH_END = "end";
    String EVENT_TYPE_LAUNCH_FETCH_FAIL = "fail";
    String EVENT_TYPE_LAUNCH_FETCH_START = "start";
    /**
     * Order cancel and pay cancel share the "cancel" value of EVENT_TYPE_CANCEL.
     */
    String EVENT_TYPE_ORDER_CANCEL = "cancel";
    String EVENT_TYPE_ORDER_CREATE = "create";
    String EVENT_TYPE_ORDER_DELETE = "delete";
    String EVENT_TYPE_ORDER_PARAM = "param";
    String EVENT_TYPE_PAY_CANCEL = "cancel";
    String EVENT_TYPE_PAY_DOWNLOAD_END = "end";
    String EVENT_TYPE_PAY_DOWNLOAD_FAIL = "fail";
    String EVENT_TYPE_PAY_DOWNLOAD_START = "start";
    String EVENT_TYPE_PAY_FAIL = "fail";
    /**
     * Pay fetch types carry a fetch_ prefix and so do not collide with the plain "start" and "end"
     * values used by other stages.
     */
    String EVENT_TYPE_PAY_FETCH_END = "fetch_end";
    String EVENT_TYPE_PAY_FETCH_START = "fetch_start";
    String EVENT_TYPE_PAY_INSTALL_END = "end";
    String EVENT_TYPE_PAY_INSTALL_FAIL = "fail";
    String EVENT_TYPE_PAY_INSTALL_START = "start";
    String EVENT_TYPE_PAY_LAUNCH = "launch";
    String EVENT_TYPE_PAY_START = "start";
    /**
     * Same "succ" value as EVENT_TYPE_SUCC.
     */
    String EVENT_TYPE_PAY_SUCC = "succ";
    String EVENT_TYPE_START = "start";
    /**
     * Type of a single request success event, which StatisticsManager sends only when the request
     * took at least 1000 ms.
     */
    String EVENT_TYPE_SUCC = "succ";
    String EVENT_TYPE_WIDGET = "widget";

    /*********************************统计事件参数KEY********************************/

    // 全流程唯一流水号
    String PARAM_KEY_REQUEST_ID = "request_id";
    // 调用的API能力
    String PARAM_KEY_API = "api";
    // 失败信息，当event_type=fail时有值
    String PARAM_KEY_FAIL_INFO = "fail_info";
    // 请求的耗时(ms)
    String PARAM_KEY_TIME_SPEND = "time_spend";
    // 时段，表示某段时间
    String PARAM_KEY_PERIOD = "period";
    /**
     * Holds the seven counts of a count report as Arrays.toString output, for example "[3, 10, 2,
     * 0, 0, 1, 17]": five success buckets of 200 ms up to 1000 ms, then failures, then all calls.
     */
    String PARAM_KEY_ALL_TIME_COUNT = "all_time_count";
    String PARAM_KEY_APK_CHANNEL = "apk_channel";
    String PARAM_KEY_APP_NAME = "app_name";
    String PARAM_KEY_APP_SDK_NAME = "app_sdk_name";
    String PARAM_KEY_APP_SDK_VER = "app_sdk_ver";
    String PARAM_KEY_APP_VER = "app_ver";
    String PARAM_KEY_AUTH_CODE = "auth_code";
    String PARAM_KEY_CREDIT = "credit";
    String PARAM_KEY_DISCOUNT = "discount";
    String PARAM_KEY_EXTERNAL_SDK_NAME = "external_sdk_name";
    String PARAM_KEY_EXTERNAL_SDK_VER = "external_sdk_ver";
    /**
     * StatisticsManager sends the parseFailType result under PARAM_KEY_RESULT_TYPE, not under this
     * key.
     */
    String PARAM_KEY_FAIL_TYPE = "fail_type";
    String PARAM_KEY_FROM_REF = "from_ref";
    String PARAM_KEY_GAME_SDK_NAME = "game_sdk_name";
    String PARAM_KEY_GAME_SDK_VER = "game_sdk_ver";
    String PARAM_KEY_IS_READ = "is_read";
    String PARAM_KEY_ITEM_NAME = "item_name";
    String PARAM_KEY_LOGIN_TYPE = "login_type";
    String PARAM_KEY_LOGOUT_TYPE = "logout_type";
    String PARAM_KEY_MSG_ID = "msg_id";
    String PARAM_KEY_OPEN_ID = "open_id";
    String PARAM_KEY_ORDER_ID = "order_id";
    String PARAM_KEY_PAGE_NAME = "page_name";
    String PARAM_KEY_PAY_CHANNEL = "pay_channel";
    String PARAM_KEY_PAY_FETCH_STATUS = "fetch_status";
    /**
     * leftValue and useValue are camelCase, unlike the snake_case keys around them, and are sent
     * exactly as written.
     */
    String PARAM_KEY_PAY_LEFT_VALUE = "leftValue";
    String PARAM_KEY_PAY_PARAM_INFO = "pay_param";
    String PARAM_KEY_PAY_PRICE = "pay_price";
    String PARAM_KEY_PAY_PRODUCT_INFO = "product";
    String PARAM_KEY_PAY_RES = "res";
    /**
     * Same "trigger_id" string as PARAM_KEY_TRIGGER_ID, so putting both into one HashMap keeps
     * only the later value.
     */
    String PARAM_KEY_PAY_TRIGGER_ID = "trigger_id";
    /**
     * This "type" is a parameter key inside the value set, separate from the event type set on the
     * AppEvent.
     */
    String PARAM_KEY_PAY_TYPE = "type";
    String PARAM_KEY_PAY_USE_VALUE = "useValue";
    String PARAM_KEY_PID = "pid";
    String PARAM_KEY_PNAME = "pname";
    String PARAM_KEY_PRICE = "price";
    /**
     * For a failed request this holds the parseFailType result; for a success StatisticsManager
     * sends an empty string.
     */
    String PARAM_KEY_RESULT_TYPE = "result_type";
    String PARAM_KEY_TRIGGER_ID = "trigger_id";
    String PARAM_KEY_UID = "uid";
    String PARAM_KEY_USER_NAME = "user_name";
    String PARAM_KEY_WIDGET_NAME = "widget_name";

/**************************************统计事件参数VALUE*****************************************/
    // 请求时发生异常或业务失败
    String PARAM_VALUE_FAIL_TYPE_TIMEOUT = "timeout";
    String PARAM_VALUE_FAIL_TYPE_NO_NETWORK = "no-network";
    String PARAM_VALUE_FAIL_TYPE_NETWORK_UNKNOWN = "network-unknown";
    String PARAM_VALUE_FAIL_TYPE_SERVER_UNKNOWN = "server-unknown";
    String PARAM_VALUE_FAIL_TYPE_SERVER_NORMAL = "server-normal";
    String PARAM_VALUE_FAIL_TYPE_SERVER_LOGIC = "server-logic";
    String PARAM_VALUE_FAIL_TYPE_OTHER = "other";

    /**
     * Local and non-local login types use different strings, for example pwd and local_pwd, so
     * they are reported as separate values.
     */
    String PARAM_VALUE_LOGIN_TYPE_CACHE = "cache";
    String PARAM_VALUE_LOGIN_TYPE_LOCAL_CACHE = "local_cache";
    String PARAM_VALUE_LOGIN_TYPE_LOCAL_PWORD = "local_pwd";
    String PARAM_VALUE_LOGIN_TYPE_LOCAL_SMS = "local_sms";
    String PARAM_VALUE_LOGIN_TYPE_ONECLICK = "oneclick";
    String PARAM_VALUE_LOGIN_TYPE_PWORD = "pwd";
    String PARAM_VALUE_LOGIN_TYPE_SMS = "sms";
    /**
     * Forced and user logouts are the two logout values.
     */
    String PARAM_VALUE_LOGOUT_TYPE_FORCED = "forced";
    String PARAM_VALUE_LOGOUT_TYPE_USER = "user";
    /**
     * Every page name ends in _page, which keeps it apart from widget names with the same stem,
     * such as sms_login and sms_login_page.
     */
    String PARAM_VALUE_PAGE_NAME_AUTH = "auth_page";
    String PARAM_VALUE_PAGE_NAME_FLAP_BALL = "flap_ball_page";
    String PARAM_VALUE_PAGE_NAME_FLOAT_BALL = "float_ball_page";
    String PARAM_VALUE_PAGE_NAME_FORCED_OFFLINE = "forced_offline_page";
    String PARAM_VALUE_PAGE_NAME_INDULGE_TIPS = "indulge_tips_page";
    String PARAM_VALUE_PAGE_NAME_MSG_NOTIFICATION = "msg_notification_page";
    String PARAM_VALUE_PAGE_NAME_ONEKEY_LOGIN = "onekey_login_page";
    String PARAM_VALUE_PAGE_NAME_PWORD_LOGIN = "pwd_login_page";
    String PARAM_VALUE_PAGE_NAME_REAL_NAME = "real_name_page";
    String PARAM_VALUE_PAGE_NAME_SMS_LOGIN = "sms_login_page";
    String PARAM_VALUE_PAGE_NAME_SMS_PWORD_LOGIN = "sms_pwd_login_page";
    String PARAM_VALUE_PAGE_NAME_VERIFY = "verify_page";
    /**
     * Widget names identify the control a click or exposure refers to.
     */
    String PARAM_VALUE_WIDGET_NAME_ACTIVITY = "activity";
    String PARAM_VALUE_WIDGET_NAME_AUTH_LOGIN = "auth_login";
    String PARAM_VALUE_WIDGET_NAME_AUTH_SWITCH_ACCOUNT = "auth_switch_account";
    String PARAM_VALUE_WIDGET_NAME_AWAKE_BALL = "awake_ball";
    String PARAM_VALUE_WIDGET_NAME_CHANGE_TO_PWORD_LOGIN = "change_to_pwd_login";
    String PARAM_VALUE_WIDGET_NAME_CHANGE_TO_SMS_LOGIN = "change_to_sms_login";
    String PARAM_VALUE_WIDGET_NAME_CONFIRM_FORCED_OFFLINE = "confirm_forced_offline";
    String PARAM_VALUE_WIDGET_NAME_CONFIRM_INDULGE_TIPS = "confirm_indulge_tips";
    String PARAM_VALUE_WIDGET_NAME_COOLPAD_LOGIN = "coolpad_login";
    String PARAM_VALUE_WIDGET_NAME_COUPON = "coupon";
    String PARAM_VALUE_WIDGET_NAME_FIRST_ACTIVITY = "first_activity";
    String PARAM_VALUE_WIDGET_NAME_FLAP_MENUS = "flap_menus";
    String PARAM_VALUE_WIDGET_NAME_FORCED_OFFLINE = "forced_offline";
    String PARAM_VALUE_WIDGET_NAME_GET_SMS_CODE = "get_sms_code";
    String PARAM_VALUE_WIDGET_NAME_GIFT_BAG = "gift_bag";
    String PARAM_VALUE_WIDGET_NAME_HIDE_BALL = "hide_ball";
    String PARAM_VALUE_WIDGET_NAME_INDULGE_TIPS = "indulge_tips";
    String PARAM_VALUE_WIDGET_NAME_MSG = "msg";
    String PARAM_VALUE_WIDGET_NAME_MY_INFO = "my_info";
    String PARAM_VALUE_WIDGET_NAME_ONEKEY_LOGIN = "onekey_login";
    String PARAM_VALUE_WIDGET_NAME_PWORD_LOGIN = "pwd_login";
    String PARAM_VALUE_WIDGET_NAME_REAL_NAME = "real_name";
    String PARAM_VALUE_WIDGET_NAME_SLEEP_BALL = "sleep_ball";
    String PARAM_VALUE_WIDGET_NAME_SMS_LOGIN = "sms_login";
    String PARAM_VALUE_WIDGET_NAME_SMS_PWORD_LOGIN = "sms_pwd_login";
    String PARAM_VALUE_WIDGET_NAME_SUBMIT_REAL_NAME = "submit_real_name";
    String PARAM_VALUE_WIDGET_NAME_VERIFY_SWITCH_ACCOUNT = "verify_switch_account";

}
