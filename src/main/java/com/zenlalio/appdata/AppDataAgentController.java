/*
 * Holds the SDK's shared state and builds the upload payloads. init or initIfAbsent stores the app
 * key and channel and starts OAID lookup, whose callback fills oaid, udid and osVersion. Public
 * event calls go through uploader to the logic-thread ControllerHandler, which posts pack and send
 * tasks onto workerHandler. headerFor, bodyFor and hasType29Event give those tasks access to the
 * private builders, and handleResponse stores the settings the server sends back. buildHeader
 * fills many device fields lazily and keeps them in instance fields, so later headers reuse the
 * first values found.
 */
package com.zenlalio.appdata;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenlalio.appdata.object.AppEvent;
import com.zenlalio.appdata.object.BaseEvent;
import com.zenlalio.appdata.object.CrashEvent;
import com.zenlalio.appdata.object.SdkEvent;
import com.zenlalio.appdata.object.ResponseEvent;
import com.zenlalio.appdata.util.AgentLog;
import com.zenlalio.appdata.util.AppUtil;
import com.zenlalio.appdata.util.CacheFileManager;
import com.zenlalio.appdata.util.AgentSettings;
import com.zenlalio.appdata.util.EncryptUtil;
import com.zenlalio.appdata.util.PreferenceUtil;
import com.zenlalio.appdata.util.RequestHeader;
import com.zenlalio.appdata.util.SystemInfo;
import com.zenlalio.sdk.common.utils.OaidHelper;

import java.io.File;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the class that can be used by client to invoke the agent.
 */
public class AppDataAgentController {

    public static long realtimeSuccessCount = 0;
    public static long sendAttemptCount = 0;
    public static long sendSuccessCount = 0;
    /**
     * Wraps logicHandler, so its messages are handled on the logic thread.
     */
    EventHandler uploader;
    /**
     * Bound to the worker HandlerThread, not the UI thread. All request tasks run here.
     */
    Handler workerHandler;
    /**
     * Page-track event opened by AppDataAgent.onResume and ended, sent and reset to null by
     * onPause; non-null means a page is currently open.
     */
    AppEvent recentActivityEvent;
    /**
     * Set by init or initIfAbsent, or loaded lazily from AppUtil.getAppKey by buildHeader while it
     * is still empty.
     */
    private String appKey;
    /**
     * Represents the media channel, it can be <code>null</code>
     */
    private String channel;
    /**
     * Upload status; when 2, pending files are only sent over WiFi.
     */
    int uploadStatus = 0;
    /**
     * system language, such as zh.
     */
    private String language;
    /**
     * 时区偏移(小时)
     */
    private int timezoneOffset = -1;
    private String carrier;
    private String model;
    /**
     * 国家
     */
    private String country;
    private double latitude = -1;
    private double longitude = -1;
    private boolean initialized = false;
    /**
     * Handler on the logic thread, a ControllerHandler; it is held only so uploader can post to
     * it.
     */
    private Handler logicHandler;
    /**
     * 设备id
     */
    String udid;
    /**
     * 系统版本号
     */
    String osVersion;
    /**
     * Filled by buildHeader on first use from the package's version name, then reused.
     */
    private String appVersionName;
    /**
     * Filled only when an identifier callback runs; until then buildHeader replaces it with empty
     * text before encrypting.
     */
    String oaid;
    /**
     * When true, AppDataAgent.onEvent keeps uploading events even while the factory flag file
     * exists.
     */
    boolean exempt = false;

    /**
     * Starts two looper threads that are never quit here: the logic thread dispatches messages in
     * arrival order, and the worker thread takes the network and file tasks, so slow I/O does not
     * delay dispatch.
     */
    AppDataAgentController() {
        HandlerThread workerThread = new HandlerThread("AppDataAgentController");
        HandlerThread logicThread = new HandlerThread("AppDataAgentController");
        // Each thread must be started before getLooper, which returns null for a thread that is
        // not alive.
        workerThread.start();
        logicThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        logicHandler = new ControllerHandler(this, logicThread.getLooper());
        // Created last because it needs the ControllerHandler built on the line above.
        uploader = new EventHandler(logicHandler);
    }

    // Accessors for the upload tasks.
    static JSONObject headerFor(AppDataAgentController controller, Context context) {
        // Delegates to the instance builder; the result is null when the context is null or any
        // field fails to build.
        return controller.buildHeader(context);
    }

    static JSONObject bodyFor(File baseDir) {
        // Returns null for a missing directory or an unreadable cache, and an empty object when
        // nothing is cached.
        return buildBody(baseDir);
    }

    static boolean hasType29Event(JSONObject data) {
        // True only when the app array holds an entry whose type is 29.
        return containsType29(data);
    }

    /**
     * set user logged in or out.
     *
     * @param context current instance.
     * @param userId  user id value. Value can be canceled by setting <tt>userId</tt> an invalid value,
     *                like <tt>0</tt> (a negative number).
     * @param source  the source of the userId; an empty value clears it.
     */
    static void setUserId(Context context, long userId, String source) {
        // Id and source live in the agent-user preferences, which buildHeader reads back as uid
        // and uidsource on every header.
        SharedPreferences pref = PreferenceUtil.getAgentUserPreferences(context);

        // Zero or negative ids remove the stored id; a positive id is stored as decimal text, so
        // 42 becomes "42".
        if (userId <= 0) {
            AgentLog.debug("AppDataAgentController", "Clear user id.");
            PreferenceUtil.remove(pref, "user_id");
        } else {
            AgentLog.debug("AppDataAgentController", "Set user id:" + userId);
            PreferenceUtil.setString(pref, "user_id", Long.toString(userId));
        }

        // The source is handled on its own: null or empty removes it, so clearing the id leaves
        // the source in place unless source is also empty.
        if (TextUtils.isEmpty(source)) {
            AgentLog.debug("AppDataAgentController", "Clear user id source.");
            PreferenceUtil.remove(pref, "id_source");
        } else {
            AgentLog.debug("AppDataAgentController", "Set user id source:" + source);
            PreferenceUtil.setString(pref, "id_source", source);
        }

    }

    /**
     * Logs the server's answer and stores the settings it returned.
     */
    static void handleResponse(Context context, ResponseEvent response) {
        // A return code of 0 skips all logging and settings updates; only the last send time is
        // refreshed.
        int code = response.returnCode;
        if (code != 0) {
            switch (code) {
                case -1:
                    AgentLog.error("AppDataAgentController", "Invalid AppKey. Message:" + response.message);
                    break;
                // 128 is logged as success but still reaches the settings update below, like every
                // other non-zero code.
                case 128:
                    AgentLog.debug("AppDataAgentController", "Send message successfully. Message:" + response.message);
                    break;
                case 137:
                    AgentLog.error("AppDataAgentController", "Illegal parameter. Message:" + response.message);
                    break;
                case 138:
                    AgentLog.notice("AppDataAgentController", "Server overload. Message:" + response.message);
                    break;
                // 188 and 189 are not logged at all.
                case 188:
                case 189:
                    break;
                default:
                    AgentLog.error("AppDataAgentController", "Server returned an error, code:" + code + ", message:" + response.message);
                    break;
            }
            // A value of -1 in these fields leaves the stored duration or pack limit unchanged.
            if (response.maxSilentPeriod != -1) {
                AgentSettings.setDuration(context, response.maxSilentPeriod);
            }
            if (response.maxPackSize != -1) {
                AgentSettings.setLimit(context, response.maxPackSize);
            }
            // Policy has no -1 guard, so it is overwritten on every non-zero code.
            AgentSettings.setPolicy(context, response.policy);
        }
        // Updated for every response; PendingUploadTask measures its slow-link wait from this
        // time.
        AgentSettings.updateLastSendTime(context);
    }

    /**
     * 设置是否打印log,使用控制台模块
     *
     * @param debug true表示打印，false表示不打印
     */
    static void setLogDebug(boolean debug) {
        AgentLog.setDebugMode(debug);
    }

    /**
     * Check if a flag file exists.
     *
     * @return true if a flag file is existing, false not exists or error!
     */
    static boolean isFactoryMode() {
        boolean exist = false;
        try {
            // The presence of factory.FLG under Constants.ROOT_DIR is the whole test and its
            // content is never read; an exception such as denied access is logged and counts as no
            // flag.
            String path = Constants.ROOT_DIR + "/factory.FLG";
            File flag = new File(path);
            if (flag.exists()) {
                exist = true;
            }
        } catch (Exception e) {
            AgentLog.trace("AppDataAgentController", "read flag exception", e);
        }

        return exist;
    }

    private JSONObject buildHeader(Context context) {
        // A null context yields a null header, which callers must treat as nothing to send.
        if (context == null) {
            AgentLog.error("AppDataAgentController", "Unexpected null context while building header.");
            return null;
        }

        // The application context is used throughout, so no Activity is held or queried.
        Context appContext = context.getApplicationContext();

        // Loads the key lazily when init was not given one, and caches the result in the field.
        if (TextUtils.isEmpty(appKey)) {
            appKey = AppUtil.getAppKey(appContext);
        }

        // The placeholder is used only in this header; the field stays empty, so the next build
        // calls AppUtil.getAppKey again.
        String headerAppKey = appKey;
        if (TextUtils.isEmpty(headerAppKey)) {
            AgentLog.warn("AppDataAgentController", "Unexpected null appkey while building header.");
            headerAppKey = "YOUR_DEFAULT_APP_KEY";
        }

        SharedPreferences sharedPref = PreferenceUtil.getAgentUserPreferences(appContext);
        RequestHeader header = new RequestHeader(appContext);
        try {
            // udid
            if (TextUtils.isEmpty(udid)) {
                // Identifiers stay empty until an OAID callback has run, so encrypt always
                // receives a string.
                udid = "";
            }
            header.put("udid", EncryptUtil.encrypt(udid, false));

            if (TextUtils.isEmpty(oaid)) {
                oaid = "";
            }
            header.put("oaid", EncryptUtil.encrypt(oaid, false));

            // appkey
            header.put("appKey", headerAppKey);

            // channel: meta-data first, then the value saved by initSDK
            if (TextUtils.isEmpty(channel)) {
                // Channel lookup order is the APPDATA_CHANNEL manifest meta-data, trimmed, then
                // the channel saved by init in the user-setting preferences; a channel already in
                // the field skips both.
                Bundle metaData = AppUtil.getMetaData(appContext);
                String channelValue = null;
                if (metaData == null) {
                    AgentLog.error("CommonUtil", "Can not read APPDATA_CHANNEL from meta-data. metaData is null.");
                } else {
                    Object channelMeta = metaData.get("APPDATA_CHANNEL");
                    if (channelMeta != null) {
                        String metaChannel = channelMeta.toString();
                        if (!TextUtils.isEmpty(metaChannel)) {
                            channelValue = metaChannel.trim();
                        } else {
                            AgentLog.error("CommonUtil", "Can not read APPDATA_CHANNEL meta-data from AndroidManifest.xml.");
                        }
                    }
                }
                // Reached when the meta-data is missing, absent or empty; a saved value is
                // trimmed, and a null result stays null, so the lookup repeats on the next header.
                if (channelValue == null) {
                    String savedChannel = PreferenceUtil.getString(PreferenceUtil.getUserSettingPreferences(appContext), "channel", null);
                    channelValue = savedChannel == null ? null : savedChannel.trim();
                }
                channel = channelValue;
            }
            header.put("channel", channel);

            // uid
            header.put("uid", PreferenceUtil.getString(sharedPref, "user_id", null));

            // uidsource
            header.put("uidsource", PreferenceUtil.getString(sharedPref, "id_source", null));

            // sdkVerCode
            header.put("sdkVerCode", AppDataAgent.getSDKVersion());

            // appVerName
            if (TextUtils.isEmpty(appVersionName)) {
                // 添加自身应用版本名称
                appVersionName = AppUtil.getVersionName(appContext);
            }
            header.put("appVerName", appVersionName);

            // country code
            if (TextUtils.isEmpty(country)) {
                // From API 24 the locale's country is used, with an empty one kept as null; older
                // systems get the fixed value CN.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    country = AppUtil.getLocale(appContext).getCountry();
                    if (TextUtils.isEmpty(country)) {
                        country = null;
                    }
                } else {
                    country = "CN";
                }
            }
            header.put("country", country);

            //language code
            if (TextUtils.isEmpty(language)) {
                // Same scheme as country: the locale's language from API 24, otherwise zh.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    language = AppUtil.getLocale(appContext).getLanguage();
                    if (TextUtils.isEmpty(language)) {
                        language = null;
                    }
                } else {
                    language = "zh";
                }
            }
            header.put("language", language);

            //osVer
            if (TextUtils.isEmpty(osVersion)) {
                // osVersion is set by the identifier callbacks; until then an empty string is
                // sent.
                osVersion = "";
            }
            header.put("osVer", osVersion);

            //osBuild
            header.put("cpbVer", Build.ID);

            //timezone
            if (timezoneOffset == -1) {
                // Whole hours from the raw offset, which leaves daylight saving out, truncated
                // toward zero: 28,800,000 ms gives 8 and a +5:30 zone gives 5. Before API 24 the
                // value is fixed at 8. Since -1 marks the value as unset, a zone at exactly -1
                // hours is recomputed on every build.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    timezoneOffset = appContext != null ? Calendar.getInstance(AppUtil.getLocale(appContext)).getTimeZone().getRawOffset() / (60 * 60 * 1000) : -1;
                } else {
                    timezoneOffset = 8;
                }
            }
            header.put("timezone", timezoneOffset);

            //imei
            header.put("imei", "");
            //time
            header.put("time", System.currentTimeMillis());

            //netType
            boolean hasNetworkPermission = AppUtil.hasPermission(appContext, Manifest.permission.ACCESS_NETWORK_STATE);
            // Both parts stay "-" when the permission is missing or no network is active, giving
            // "-|-".
            String netType = "-";
            String subType = "-";
            NetworkInfo networkInfo;
            if (hasNetworkPermission && (networkInfo = AppUtil.getActiveNetworkInfo(appContext)) != null) {
                // On WiFi the sub-type is the SSID, read only with ACCESS_WIFI_STATE; on mobile it
                // is the subtype name, for example "Mobile|LTE".
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "WiFi";
                    boolean hasAccessWifiStatePermission = AppUtil.hasPermission(appContext, Manifest.permission.ACCESS_WIFI_STATE);
                    if (hasAccessWifiStatePermission) {
                        WifiManager manager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                        if (manager.getConnectionInfo() != null) {
                            // remove quote
                            subType = manager.getConnectionInfo().getSSID();
                            // The first and last characters are dropped to strip the double quotes
                            // getSSID places around a UTF-8 name, so "Home" in quotes becomes
                            // Home.
                            subType = subType.substring(1, subType.length() - 1);
                        }
                    }
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    netType = "Mobile";
                    subType = networkInfo.getSubtypeName();
                }
            }

            header.put("netType", netType + "|" + subType);

            //carrier
            if (TextUtils.isEmpty(carrier)) {
                // Only a ready SIM yields an operator name; otherwise null is stored, which leaves
                // the field empty, so the next header queries again.
                carrier = appContext == null ? null : (AppUtil.getTelephonyManager(appContext).getSimState() == TelephonyManager.SIM_STATE_READY ? AppUtil.getTelephonyManager(appContext).getSimOperatorName() : null);
            }
            header.put("carrier", carrier);

            // brand
            header.put("brand", Build.BRAND);

            // model
            if (TextUtils.isEmpty(model)) {
                // Cached once; Build.MODEL is a fixed build constant.
                model = Build.MODEL;
            }
            header.put("model", model);
            //rom
            header.put("rom", SystemInfo.getRomSize());

            //ram
            header.put("ram", SystemInfo.getRamSize(appContext));

            //useStorage
            header.put("useStorage", SystemInfo.getUsedStorage());

            //androidId
            String androidId = AppUtil.getAndroidId(appContext);

            // The Android ID goes into a nested location object, merged into any location object
            // already in the header rather than replacing it.
            if (header.json != null && header.context != null) {
                if (!TextUtils.isEmpty(androidId) && androidId != null) {
                    JSONObject locationObj = header.json.optJSONObject("location");
                    if (locationObj == null) {
                        locationObj = new JSONObject();
                    }
                    // A failure here is only printed, so the header is still returned, without the
                    // Android ID.
                    try {
                        locationObj.put("androidId", androidId);
                        header.json.put("location", locationObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while filling fields throws away the whole header, but fields cached
            // before the failure keep their values.
            AgentLog.trace("AppDataAgentController", "An error occured while constructing header.", e);
            return null;
        }

        return header.json;
    }

    private static JSONObject buildBody(File baseDir) {
        // The cache path must exist and be a directory; null or a plain file gives null.
        if (baseDir == null || !baseDir.isDirectory()) {
            AgentLog.error("AppDataAgentController", "Invalid base dir while constructing body.");
            return null;
        }

        JSONObject body = new JSONObject();
        try {
            // Events are read for categories 0, 1 and 2, which go into the body under the keys
            // app, content and pay.
            final String appData = CacheFileManager.readEvents(baseDir, 0);
            final String contentData = CacheFileManager.readEvents(baseDir, 1);
            final String payData = CacheFileManager.readEvents(baseDir, 2);

            // Only the first non-empty category goes into a body, in the order app, content, pay.
            // With app empty and content "[..]", the body is {"content":[..]}. If all three are
            // empty, an empty object is returned.
            if (!TextUtils.isEmpty(appData)) {
                body.put("app", new JSONArray(appData));
            } else if (!TextUtils.isEmpty(contentData)) {
                body.put("content", new JSONArray(contentData));
            } else if (!TextUtils.isEmpty(payData)) {
                body.put("pay", new JSONArray(payData));
            }
        } catch (Exception e) {
            // A category string that is not a JSON array makes the whole body null.
            AgentLog.trace("AppDataAgentController", "An error occured while constructing body.", e);
            return null;
        }

        return body;
    }

    /**
     * Build body to upload only single event, in this method the event 'data' field (must be json array string)
     * must be set as the first param, and then baseEvent type can be fetched from the second param 'event'.
     *
     * @param data  the real data must be json array string built by underline event json object array.
     * @param event the object that describes what the events data is.
     * @return
     */
    static JSONObject buildEventBody(String data, BaseEvent event) {
        JSONObject body = new JSONObject();

        // Empty data gives an empty object, whereas an unknown event type or unparsable data gives
        // null.
        if (TextUtils.isEmpty(data)) {
            return body;
        }

        try {
            // Every accepted type, AppEvent, SdkEvent or CrashEvent, is filed under app; a null
            // event fails instanceof and is rejected.
            if ((event instanceof AppEvent) || (event instanceof SdkEvent) || (event instanceof CrashEvent)) {
                body.put("app", new JSONArray(data));
            } else {
                AgentLog.error("AppDataAgentController", "Not found known sub event type cast this event!");
                body = null;
            }
        } catch (Exception e) {
            AgentLog.trace("AppDataAgentController", "An error occured while constructing body.", e);
            return null;
        }
        return body;
    }

    private static boolean containsType29(JSONObject data) {
        // Only the app array is scanned; the content and pay keys are never checked.
        if (data == null) {
            return false;
        }
        if (!data.has("app")) {
            return false;
        }
        try {
            JSONArray array = data.getJSONArray("app");
            for (int i = 0, N = array.length(); i < N; ++i) {
                JSONObject object = array.getJSONObject(i);
                // Matches a type field read as the string "29". A JSONException at any element
                // ends the scan and returns false, even when a later element would match.
                if (object.has("type") && object.getString("type").equals("29")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    final void uploadTodayData(Context context) {
        AgentLog.debug("AppDataAgentController", "onUploadTodayData 2 ");
        // AppDataAgent's Initialize, Uninitialize and onUploadTodayData all land here.
        uploader.scheduleCacheCheck(context);

    }

    /**
     * 初始化SDK
     *
     * @param context     Activity Context
     * @param appKey      您申请的AppKey
     * @param channelName 渠道名称
     */
    final void init(Context context, String appKey, String channelName) {
        // Synchronized with initIfAbsent, so the key and channel fields and their saved copies
        // change together.
        synchronized (this) {
            SharedPreferences sharedPref = PreferenceUtil.getUserSettingPreferences(context);
            // A non-empty argument overwrites both the field and the saved preference; null or
            // empty keeps the previous value, so a later init can replace an earlier key.
            if (!TextUtils.isEmpty(appKey)) {
                this.appKey = appKey;
                PreferenceUtil.setString(sharedPref, "appKey", this.appKey);
            }

            if (!TextUtils.isEmpty(channelName)) {
                this.channel = channelName;
                PreferenceUtil.setString(sharedPref, "channel", this.channel);
            }

            // A missing key or channel is only logged; setup continues, and buildHeader later
            // falls back to meta-data, the saved channel or the placeholder key.
            if (TextUtils.isEmpty(this.appKey) || TextUtils.isEmpty(this.channel)) {
                AgentLog.error("AppDataAgentController", "SDK init fail,please check appkey and channel");

            }
            // The identifier fields are filled only when InitIdentifierCallback runs; headers
            // built before that send empty values.
            OaidHelper.init(context, new InitIdentifierCallback(this));

        }
    }

    /**
     * initialize the sdk only if it is not initialized yet.
     *
     * @param context
     * @param appKey
     * @param channelName
     */
    final void initIfAbsent(Context context, String appKey, String channelName) {
        synchronized (this) {
            SharedPreferences sharedPref = PreferenceUtil.getUserSettingPreferences(context);
            // Unlike init, an argument is used only while the field is still empty, so the first
            // value set wins: init with key A, then initIfAbsent with key B, keeps A.
            if (!TextUtils.isEmpty(appKey) && TextUtils.isEmpty(this.appKey)) {
                this.appKey = appKey;
                PreferenceUtil.setString(sharedPref, "appKey", this.appKey);
            }

            if (!TextUtils.isEmpty(channelName) && TextUtils.isEmpty(this.channel)) {
                this.channel = channelName;
                PreferenceUtil.setString(sharedPref, "channel", this.channel);
            }

            if (TextUtils.isEmpty(this.appKey) || TextUtils.isEmpty(this.channel)) {
                AgentLog.error("AppDataAgentController", "SDK init fail,please check appkey and channel");
            }

            // OAID lookup starts again on every call, even when the identifier fields are already
            // set.
            OaidHelper.init(context, new LazyIdentifierCallback(this));

        }
    }

}
