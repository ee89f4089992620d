/*
 * Base class for analytics reporting: it sets up the AppData agent once, then builds AppEvent
 * objects from an event name, type and string parameters and hands them to the agent. API request
 * results come in through the public fail and success methods, which first update per-API counters
 * in a private SharedPreferences file and then, for every failure and for successes of 1000 ms or
 * more, send a single request event. When a bucket count passes 500 or the counters are more than
 * a day old, they are read, cleared and sent as one count event with the covered time span.
 * Subclasses decide whether anything is sent at all and how error codes map to fail types. init is
 * expected to run first; before it the SDK name and version fields are null in every event.
 */
package com.zenlalio.sdk.statistics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlalio.account.common.info.ApiAbilityInfo;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.data.remote.CommonParamsHelper;
import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.utils.BuildConfigHelper;
import com.zenlalio.account.utils.GsonUtils;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.appdata.AppDataAgent;
import com.zenlalio.appdata.object.AppEvent;
import com.zenlalio.sdk.bean.ApiBean;
import com.zenlalio.sdk.bean.PeriodBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_NAME_REQUEST;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_COUNT;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_FAIL;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_SUCC;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_ALL_TIME_COUNT;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_API;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_EXTERNAL_SDK_NAME;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_EXTERNAL_SDK_VER;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_FAIL_INFO;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_PERIOD;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_REQUEST_ID;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_RESULT_TYPE;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_TIME_SPEND;
import static com.zenlalio.sdk.statistics.StatisticsConstants.SP_NAME_API_COUNT_FILE;

public abstract class StatisticsManager {
    private static final String TAG = "StatisticsManager";
    // AppData埋点key
    private static final String APPDATA_KEY_SDK = "YOUR_APPDATA_KEY";
    // AppData中的渠道
    private static final String APPDATA_CHANNEL_SDK = "YULONG_Sdk";
    private static final String LOG_TYPE_API_ABILITY = "app_request_coolpad_log";
    private static final String LOG_TYPE_GAME_SDK = "game_sdk_coolpad_log";
    // AppData事件ID
    private static final long APPDATA_EVENT_ID = 10;
    // 默认触发ID
    protected static final String TRIGGER_ID_DEFAULT = "";
    // API相关
    // 接口调用成功时需上报的耗时阈值(ms)
    private static final long API_SUCC_NEED_REPORT_INTERVAL = 1000;
    /**
     * mAppName and mPkgName are set by init; the pay SDK, trigger id and APK channel fields are
     * set only by setPaySdkNameAndVersion.
     */
    protected String mAppName;
    protected String mPkgName;
    // 宿主渠道
    protected String mHostChannel;
    // 完整SDK名
    protected String mFullSdkName;
    // 完整SDK版本
    protected String mFullSdkVersion;
    // 支付SDK名
    protected String mPaySdkName;
    // 支付SDK版本号
    protected String mPaySdkVersion;
    // 触发ID
    protected String mTriggerId;
    // APK渠道
    protected String mApkChannel;
    /**
     * Makes a second init call return early; nothing in this class resets it.
     */
    private boolean mIsInit;

    /**
     * Prefers the promoter game channel id from AccountConfig and falls back to the APK channel
     * when that is null or empty; it also writes the result into mHostChannel as a side effect.
     */
    private String getHostChannel() {
        mHostChannel = AccountConfig.getInstance().getPromoterGameChannelId();
        Logger.info(TAG, "getHostChannel: mHostChannel=" + mHostChannel);
        if (TextUtils.isEmpty(mHostChannel)) {
            mHostChannel = CommonParamsHelper.getInstance().getApkChannel();
            Logger.info(TAG, "getHostChannel: mHostChannel2=" + mHostChannel);
        }
        return mHostChannel;
    }

    // 统计持续时间
    private void handleTimeSpendStat(String eventType, ApiAbilityInfo apiAbilityInfo) {
        SharedPreferences sp = AppUtils.getApp().getSharedPreferences(SP_NAME_API_COUNT_FILE, Context.MODE_PRIVATE);
        // 持续时间
        long timeSpend = apiAbilityInfo.getTimeSpend();
        SharedPreferences.Editor spEditor = sp.edit();
        // The api string is parsed as JSON into ApiBean, and host name and path are joined with no
        // separator to form the key prefix for this API's counters.
        ApiBean apiBean = GsonUtils.fromJson(apiAbilityInfo.getApi(), ApiBean.class);
        String hostNameAndPath = apiBean.getHostName() + apiBean.getPath();
        // Every call, success or failure, adds one to the total stored under the bare prefix.
        long countAll = sp.getLong(hostNameAndPath, 0) + 1;
        spEditor.putLong(hostNameAndPath, countAll);
        String keyApiFail = hostNameAndPath + "_fail";
        if (TextUtils.equals(EVENT_TYPE_FAIL, eventType)) {
            spEditor.putLong(keyApiFail, sp.getLong(keyApiFail, 0) + 1);
        }

        // The _time key holds when counting began for this API; the first call stores the current
        // time, so that call can never pass the one-day check below.
        String apiTime = hostNameAndPath + "_time";
        long apiTimeStamp = sp.getLong(apiTime, 0);
        long nowTime = System.currentTimeMillis();
        if (apiTimeStamp == 0) {
            spEditor.putLong(apiTime, nowTime);
            apiTimeStamp = nowTime;
        }

        // 耗时所在的200ms区间
        String keyApiSuccess = hostNameAndPath + "_" + (timeSpend / 200 + 1) * 200;
        // The bucket count is read for failures too, so a failure can still trigger the report if
        // that bucket already holds more than 500.
        long count = sp.getLong(keyApiSuccess, 0);
        // Only successes under 1000 ms land in a bucket, so buckets run 200, 400, 600, 800 and
        // 1000, the five read back in the loop below.
        if (TextUtils.equals(EVENT_TYPE_SUCC, eventType) && timeSpend < API_SUCC_NEED_REPORT_INTERVAL) {
            count++;
            spEditor.putLong(keyApiSuccess, count);
            Logger.info(TAG, "handleTimeSpendStat countAll=" + countAll + " count=" + count + " keyApiSuccess=" + keyApiSuccess);
        }
        // Committing before the report check lets the read loop below see this call's increments.
        spEditor.commit();
        // 区间次数超过500或距首次统计超过一天则上报
        if (count > 500 || (nowTime - apiTimeStamp > 1000 * 60 * 60 * 24)) {
            // Index layout: 0 to 4 are the 200 to 1000 ms buckets, 5 is failures and 6 is the
            // total; the count event carries them in this order.
            long[] arr = new long[7];
            for (int i = 0; i < arr.length; i++) {
                String key;
                if (i == arr.length - 1) {
                    key = hostNameAndPath;
                } else if (i == arr.length - 2) {
                    key = keyApiFail;
                } else {
                    key = hostNameAndPath + "_" + ((i + 1) * 200);
                }

                arr[i] = sp.getLong(key, 0);
                // 读取后移除数据
                spEditor.remove(key);
            }
            // Removing _time restarts the one-day window, since the next call stores a fresh start
            // time.
            spEditor.remove(apiTime);
            spEditor.commit();
            // The reported period is the start and end of the counted span as millisecond strings,
            // serialized to JSON.
            PeriodBean periodBean = new PeriodBean(String.valueOf(apiTimeStamp),
                    String.valueOf(nowTime));
            reportApiAbilityCountEvent(apiAbilityInfo.getApi(), arr, GsonUtils.toJson(periodBean));
        }
    }

    // 接口调用失败
    private void reportApiAbilityFailEvent(String api, String failType, String failInfo, long timeSpend, String requestId) {
        // Sends one request fail event, with the fail type as result_type and the JSON of error
        // code and message as fail_info.
        HashMap<String, String> params = new HashMap<>();
        params.put(PARAM_KEY_API, api);
        params.put(PARAM_KEY_RESULT_TYPE, failType);
        params.put(PARAM_KEY_FAIL_INFO, failInfo);
        params.put(PARAM_KEY_TIME_SPEND, String.valueOf(timeSpend));
        params.put(PARAM_KEY_REQUEST_ID, requestId);
        params.put(PARAM_KEY_EXTERNAL_SDK_NAME, mFullSdkName);
        params.put(PARAM_KEY_EXTERNAL_SDK_VER, mFullSdkVersion);
        reportApiAbilityEvent(EVENT_NAME_REQUEST, EVENT_TYPE_FAIL, params);
    }


    // 接口调用成功
    private void reportApiAbilitySuccEvent(String api, long timeSpend, String requestId) {
        // Same keys as the fail event, with result_type and fail_info left empty so both kinds of
        // event carry one set of fields.
        HashMap<String, String> params = new HashMap<>();
        params.put(PARAM_KEY_API, api);
        params.put(PARAM_KEY_RESULT_TYPE, "");
        params.put(PARAM_KEY_FAIL_INFO, "");
        params.put(PARAM_KEY_TIME_SPEND, String.valueOf(timeSpend));
        params.put(PARAM_KEY_REQUEST_ID, requestId);
        params.put(PARAM_KEY_EXTERNAL_SDK_NAME, mFullSdkName);
        params.put(PARAM_KEY_EXTERNAL_SDK_VER, mFullSdkVersion);
        reportApiAbilityEvent(EVENT_NAME_REQUEST, EVENT_TYPE_SUCC, params);
    }

    /**
     * 初始化数探
     */
    public final void init() {
        if (mIsInit) {
            Logger.info(TAG, "init: StatisticsManager has init");
            return;
        }
        // Sets the AppData agent up with the key, channel and package name, initializes it, then
        // turns on debug mode only for debug builds.
        mPkgName = AppUtils.getAppPackageName();
        mAppName = AppUtils.getAppName();
        Application context = AppUtils.getApp();
        Logger.info(TAG, "init: mPkgName=" + mPkgName + " context=" + context);
        // The full SDK name is fixed and the version comes from BuildConfigHelper; both are added
        // to each request event built in this class.
        mFullSdkName = "CPCommon_CPGameSdk";
        mFullSdkVersion = BuildConfigHelper.getInstance().getSdkVersion();
        AppDataAgent.initSDK(context, APPDATA_KEY_SDK, APPDATA_CHANNEL_SDK, mPkgName);
        AppDataAgent.Initialize(context);
        if (Logger.isDebugBuild()) {
            Logger.info(TAG, "init: this is debug build");
            AppDataAgent.setDebugMode(true);
        } else {
            AppDataAgent.setDebugMode(false);
        }
        mHostChannel = getHostChannel();
        mIsInit = true;
    }

    /**
     * @return 是否不需上报数据
     */
    protected abstract boolean isNoNeedReportData();

    /**
     * 解析失败类型
     */
    public abstract String parseFailType(String errorCode);

    /**
     * API使用次数
     */
    public void reportApiAbilityCountEvent(String api, long[] arr, String period) {
        // arr is formatted with Arrays.toString, so its order of five time buckets, failures and
        // total is what gets sent; period is the JSON span from handleTimeSpendStat.
        HashMap<String, String> params = new HashMap<>();
        params.put(PARAM_KEY_API, api);
        params.put(PARAM_KEY_ALL_TIME_COUNT, Arrays.toString(arr));
        params.put(PARAM_KEY_PERIOD, period);
        params.put(PARAM_KEY_EXTERNAL_SDK_NAME, mFullSdkName);
        params.put(PARAM_KEY_EXTERNAL_SDK_VER, mFullSdkVersion);
        reportApiAbilityEvent(EVENT_NAME_REQUEST, EVENT_TYPE_COUNT, params);
    }

    /**
     * API能力打点接口
     *
     * @param eventName event name
     * @param eventType event type
     * @param params    extra param
     */
    protected void reportApiAbilityEvent(String eventName, String eventType, HashMap<String, String> params) {
        // API, app SDK and game SDK reports all end in reportOldEvent, so its gating and debug
        // handling apply to each of them alike.
        reportOldEvent(eventName, eventType, params);
    }

    /**
     * 收到API数据的统计
     */
    public void reportApiAbilityFailEvent(ApiAbilityInfo apiAbilityInfo, ErrorInfo errorInfo) {
        // parseFailType is the subclass's mapping and receives the raw error code.
        String failType = parseFailType(errorInfo.getCode());
        Map<String, String> failInfo = new HashMap<>();
        failInfo.put("errorCode", errorInfo.getCode());
        failInfo.put("errorMessage", errorInfo.getMessage());
        // JSONObject turns the map into an object with errorCode and errorMessage fields; field
        // order is not fixed because the map is a HashMap.
        String codeAndMsg = new JSONObject(failInfo).toString();
        Logger.info(TAG, "reportApiAbilityFailEvent: codeAndMsg=" + codeAndMsg);
        // Counters are updated before the single fail event, and every failure sends that event
        // whatever its time spent.
        handleTimeSpendStat(EVENT_TYPE_FAIL, apiAbilityInfo);
        reportApiAbilityFailEvent(apiAbilityInfo.getApi(), failType, codeAndMsg, apiAbilityInfo.getTimeSpend(), apiAbilityInfo.getRequestId());
    }

    /**
     * 收到API数据的统计
     */
    public void reportApiAbilitySuccEvent(ApiAbilityInfo apiAbilityInfo) {
        // Every success is counted: a 999 ms call goes into the 1000 ms bucket and is not sent
        // singly, while a 1000 ms call only raises the total and is sent as a single event.
        handleTimeSpendStat(EVENT_TYPE_SUCC, apiAbilityInfo);
        // API调用成功且耗时不小于指定时间才上报
        if (apiAbilityInfo.getTimeSpend() < API_SUCC_NEED_REPORT_INTERVAL) {
            Logger.info(TAG, "reportApiAbilitySuccEvent: api success less than 1s");
            return;
        }
        reportApiAbilitySuccEvent(apiAbilityInfo.getApi(), apiAbilityInfo.getTimeSpend(), apiAbilityInfo.getRequestId());
    }


    /**
     * APP SDK打点
     */
    protected void reportAppSdkEvent(String eventName, String eventType, HashMap<String, String> params) {
        reportOldEvent(eventName, eventType, params);
    }

    /**
     * 游戏SDK打点
     */
    public void reportGameSdkEvent(String eventName, String eventType, HashMap<String, String> params) {
        reportOldEvent(eventName, eventType, params);
    }

    private void reportOldEvent(String eventName, String eventType, HashMap<String, String> params) {
        // Three gates in turn: the subclass opt-out, a missing application context, and a debug
        // build; only the last still builds and logs the event.
        if (isNoNeedReportData()) {
            Logger.info(TAG, "reportOldEvent: no need report " + getClass().getSimpleName() + " eventName=" + eventName + " eventType=" + eventType);
            return;
        }
        Application context = AppUtils.getApp();
        Logger.info(TAG, "reportOldEvent: check context=" + context);
        if (context == null) {
            Logger.info(TAG, "reportOldEvent: mContext is empty, do not report");
            return;
        }
        // The start time is the moment of reporting, not when the request happened.
        AppEvent appEvent = new AppEvent(context, APPDATA_EVENT_ID, eventName);
        appEvent.setStartTime(System.currentTimeMillis());
        // A null or empty type leaves the AppEvent's type unset rather than setting it empty.
        if (!TextUtils.isEmpty(eventType)) {
            appEvent.setType(eventType);
        }
        // params must not be null, since its toString is also called in the log line below.
        appEvent.addValueSet(params);

        Logger.info(TAG, "reportOldEvent:" + getClass().getSimpleName() + " eventName=" + eventName + " eventType=" + eventType + " params=" + params.toString());
        // Debug builds log the full event but never hand it to the agent.
        if (Logger.isDebugBuild()) {
            Logger.info(TAG, "reportOldEvent: this is debug build, do not report");
            return;
        }
        AppDataAgent.onEvent(context, appEvent);
    }

    /**
     * 立刻上报数据
     */
    public void uploadDataImmediately() {
        // Works by calling AppDataAgent.Initialize again with the application.
        AppDataAgent.Initialize(AppUtils.getApp());
    }

    public void setPaySdkNameAndVersion(String paySdkName, String paySdkVersion, String triggerId, String apkChannel) {
        mPaySdkName = paySdkName;
        mPaySdkVersion = paySdkVersion;
        mTriggerId = triggerId;
        // A null or empty channel falls back to the APK channel from CommonParamsHelper; the other
        // three values are stored as given, nulls included.
        if (!TextUtils.isEmpty(apkChannel)) {
            mApkChannel = apkChannel;
        } else {
            mApkChannel = CommonParamsHelper.getInstance().getApkChannel();
        }
    }
}
