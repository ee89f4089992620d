package com.zenlalio.appdata;

import android.content.Context;

import com.zenlalio.appdata.util.AgentLog;
import com.zenlalio.appdata.util.AppUtil;
import com.zenlalio.appdata.util.AgentSettings;
import com.zenlalio.appdata.util.EventLogger;
import com.zenlalio.appdata.object.AppEvent;
import com.zenlalio.appdata.object.BaseEvent;

/**
 * 统一数据收集服务
 */
public class AppDataAgent {
    /**
     * Upload policy values.
     */
    public static final int UPLOAD_POLICY_DEFAULT = 0;

    /**
     * Shares the value 0 with UPLOAD_POLICY_DEFAULT, so the two cannot be told apart once passed
     * as an int.
     */
    public static final int UPLOAD_POLICY_REALTIME = 0;

    public static final int UPLOAD_POLICY_BATCH = 1;

    public static final int UPLOAD_POLICY_WIFI_ONLY = 2;

    public static final int UPLOAD_POLICY_INTERVAL = 3;

    public static final int UPLOAD_POLICY_WHILE_INITIALIZE = 4;

    public static final int UPLOAD_POLICY_MIX = 5;

    private static final int[] policyValues = new int[]{
            UPLOAD_POLICY_REALTIME,
            UPLOAD_POLICY_BATCH,
            UPLOAD_POLICY_WIFI_ONLY,
            UPLOAD_POLICY_INTERVAL,
            UPLOAD_POLICY_WHILE_INITIALIZE,
            UPLOAD_POLICY_MIX
    };

    /**
     * Created when the class loads. Its constructor starts two HandlerThreads, so the first call
     * to any static method here starts them.
     */
    private static final AppDataAgentController controller = new AppDataAgentController();

    /**
     * 设置是否打印log
     *
     * @param debug true表示打印，false表示不打印
     */
    public static void setDebugMode(boolean debug) {
        AppDataAgentController.setLogDebug(debug);
    }

    /**
     * 初始化SDK
     */
    public static void initSDK(Context context) {
        // Passes a null key and channel, which init skips, so values saved by an earlier call stay
        // in place.
        initSDK(context, null, null);
    }

    /**
     * 初始化SDK
     *
     * @param context     Activity Context
     * @param appKey      您申请的AppKey
     * @param channelName 渠道名称
     */
    public static void initSDK(Context context, String appKey, String channelName) {
        controller.init(context, appKey, channelName);
    }

    /**
     * initialize the sdk only if it is not initialized yet.
     *
     * @param context
     * @param appKey
     * @param channelName
     * @param uploadPolicy not used
     */
    public static void initSDK(Context context, String appKey, String channelName, String uploadPolicy) {
        // Unlike the three-argument form, this keeps a key or channel the controller already
        // holds. The uploadPolicy argument is ignored.
        controller.initIfAbsent(context, appKey, channelName);
    }

    /**
     * Does nothing.
     *
     * @param latitude
     * @param longitude
     */
    public static void setLocation(double latitude, double longitude) {
    }

    /**
     * This is a shortcut method to log normal application event.
     *
     * @param context the host context.
     * @param event   a event bundled with data.
     */
    public static void onEvent(Context context, BaseEvent event) {
        if (event == null) {
            return;
        }

        // Logged locally before the factory-mode check, so dropped events still reach EventLogger.
        // The flag file is checked again on every event.
        EventLogger.log(event.toJsonObject());
        // in factory mode, drop the event unless exempt
        if (AppDataAgentController.isFactoryMode() && !controller.exempt) {
            AgentLog.info("AppDataAgentController", "factory mode, drop event!");
            return;
        }
        controller.uploader.onEvent(context, event);
    }

    /**
     * Most provide context object of onPause() event.
     * It log the application page's stated and stay time. This
     * event should work with the onResume event.
     *
     * @param context context object of host
     */
    public static void onPause(Context context) {
        // end
        if (controller.recentActivityEvent == null) {
            AgentLog.error("AppDataAgentController", "Illegal state on calling onPause(), no recent activity started.");
            return;
        }
        // The pending event is uploaded only when the pausing context's class name equals the
        // value the event reports from getPackageName. On a mismatch it is discarded.
        String className = controller.recentActivityEvent.getPackageName();
        String anotherName = context.getClass().getName();
        if (anotherName.equals(className)) {
            controller.recentActivityEvent.setEndTime(System.currentTimeMillis());
            controller.uploader.onEvent(context, controller.recentActivityEvent);
        } else {
            AgentLog.error("AppDataAgentController", "Current class " + anotherName + " does not match early one " + className);
        }
        // Cleared in both branches, so the next onResume starts without an error.
        controller.recentActivityEvent = null;
    }

    /**
     * Most provide context object of onResume() event.
     * It log the application page's stated and stay time. This
     * event should work with the onPause event.
     *
     * @param context context object of host
     */
    public static void onResume(Context context) {
        if (controller.recentActivityEvent != null) {
            AgentLog.error("AppDataAgentController", "Illegal state on calling onResume(), recent activity did not call onPaused:" + controller.recentActivityEvent.getPackageName());
            // The unpaired event is dropped, not uploaded.
            controller.recentActivityEvent = null;
        }
        controller.recentActivityEvent = new AppEvent(context, "EventType.PAGE_TRACK");
        controller.recentActivityEvent.setStartTime(System.currentTimeMillis());
    }

    /**
     * Schedules a check of the cached data.
     *
     * @param context current instance
     */
    public static void Initialize(Context context) {
        // Initialize, Uninitialize and onUploadTodayData all just schedule the same cache check.
        controller.uploadTodayData(context);
    }

    /**
     * Schedules a check of the cached data.
     *
     * @param context current instance
     */
    public static void Uninitialize(Context context) {
        controller.uploadTodayData(context);
    }

    /**
     * Induce sdk to send the cached data now.
     *
     * @param context current instance
     */
    public static void flushImmediately(Context context) {
        // Goes straight to the uploader instead of scheduling a check through the controller.
        controller.uploader.flushCache(context);
    }

    /**
     * Sdk client can manually required sdk to flush today data immediately.
     *
     * @param context current instance
     */
    public static void onUploadTodayData(Context context) {
        controller.uploadTodayData(context);
    }

    /**
     * Get sdk version name
     *
     * @return sdk version name
     */
    public static String getSDKVersion() {
        return "1.5.9_direct_oaid";
    }

    /**
     * Get sdk client id.
     *
     * @param context a context instance
     * @return id string
     */
    public static String getClientId(Context context) {
        return AppUtil.getClientId(context);
    }

    /**
     * set user logged in or out.
     *
     * @param context current instance.
     * @param userId  user id value. Value can be canceled by setting <tt>userId</tt> an invalid value,
     *                like <tt>0</tt> (a negative number).
     * @param source  the source of the userId; an empty value clears it.
     */
    public static void setUserInfo(Context context, long userId, String source) {
        // Values are persisted and read back into the "uid" and "uidsource" header fields on each
        // request. The id and the source are cleared independently.
        controller.setUserId(context, userId, source);
    }

    /**
     * 工厂模式下仍然上报数据
     *
     * @param isExempt true 工厂模式下不丢弃事件
     */
    public static void setExempt(boolean isExempt) {
        // Read only by onEvent. Page events sent from onPause are uploaded regardless of factory
        // mode.
        controller.exempt = isExempt;
    }

    /**
     * 设置server
     */
    public static void setGaryServer(Context context) {
        AgentSettings.setGrayServer(context);
    }

    /**
     * 设置server
     */
    public static void setDevServer(Context context) {
        AgentSettings.setDevServer(context);
    }

    /**
     * 设置server
     */
    public static void setOffcialServer(Context context) {
        AgentSettings.setOfficialServer(context);
    }

    /**
     * 设置server
     */
    public static void setTestServer(Context context) {
        AgentSettings.setTestServer(context);
    }

    /**
     * 获取当前上传到哪个server
     *
     * @param context
     * @return
     */
    public static String getServerUrl(Context context) {
        return AgentSettings.getServerUrl(context);
    }
}
