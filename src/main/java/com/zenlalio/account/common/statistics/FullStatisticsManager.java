/*
 * Builds statistics event parameter maps and hands them to the inherited reportGameSdkEvent,
 * tracking ids that tie the events of one flow together. Game-auth start creates a random trigger
 * id; login events copy it, and game-auth success or fail clear it. Logout start creates a request
 * id, and logout success or fail clear it. The user id and phone are read from the cached
 * ServiceInfo, kept in fields, and added to widget events once known. The game-auth cancel, fail
 * and success events and the logout success and fail events end with uploadDataImmediately.
 */
package com.zenlalio.account.common.statistics;

import android.text.TextUtils;

import com.zenlalio.account.common.info.constants.CodeConstants;
import com.zenlalio.account.common.info.constants.MsgConstants;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.sdk.statistics.StatisticsManager;

import java.util.HashMap;
import java.util.UUID;

public class FullStatisticsManager extends StatisticsManager {
    private static final String TAG = "FullStatisticsManager";
    private static final String VALUE_EMPTY_STRING = "";
    /**
     * volatile is required for the double-checked locking in getInstance, so no thread sees a
     * partly built instance.
     */
    private static volatile FullStatisticsManager mInstance;
    /**
     * Empty means no game-auth flow is open; reportGameAuthCancelEvent relies on this to skip
     * reporting.
     */
    private String mGameAuthTriggerId = VALUE_EMPTY_STRING;
    /**
     * Cleared by reportGameAuthStartEvent and refilled from ServiceInfo by auth success and the
     * widget overloads that take extValues.
     */
    private String mCoolId = VALUE_EMPTY_STRING;
    private String mUserName = VALUE_EMPTY_STRING;
    /**
     * Set only by reportLogoutStartEvent and reset after a logout success or fail, so both end
     * events share the start's id.
     */
    private String mRequestId = VALUE_EMPTY_STRING;

    private FullStatisticsManager() {

    }

    /**
     * The unlocked null check avoids locking on every call; the second check inside the lock stops
     * two threads from each creating an instance.
     */
    public static FullStatisticsManager getInstance() {
        if (mInstance == null) {
            synchronized (FullStatisticsManager.class) {
                if (mInstance == null) {
                    mInstance = new FullStatisticsManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns a new map on each call, so callers can add keys without affecting other events. The
     * values are inherited fields that this class never sets.
     */
    protected HashMap<String, String> appendGameSdkCommonParams() {
        HashMap<String, String> values = new HashMap<>();
        values.put("app_name", mAppName);
        values.put("game_sdk_name", mFullSdkName);
        values.put("game_sdk_ver", mFullSdkVersion);
        values.put("apk_channel", mHostChannel);
        return values;
    }

    /**
     * Unlike the game variant, this uses the inherited mTriggerId and mApkChannel, not
     * mGameAuthTriggerId or mHostChannel.
     */
    public HashMap<String, String> appendPaySdkCommonParams() {
        HashMap<String, String> values = new HashMap<>();
        values.put("app_name", mAppName);
        values.put("game_sdk_name", mPaySdkName);
        values.put("game_sdk_ver", mPaySdkVersion);
        values.put("trigger_id", mTriggerId);
        values.put("apk_channel", mApkChannel);
        return values;
    }

    public String getAuthTriggerId() {
        return mGameAuthTriggerId;
    }

    public String getCoolId() {
        return mCoolId;
    }

    public String getUserName() {
        return mUserName;
    }

    @Override
    public boolean isNoNeedReportData() {
        // Always false, so events are never suppressed by this check.
        return false;
    }

    @Override
    public String parseFailType(String errCode) {
        // Also guards null: a string switch on null would throw NullPointerException. An empty or
        // null code counts as "server-logic".
        if (TextUtils.isEmpty(errCode)) {
            return "server-logic";
        }

        // For example, "-101001" gives "no-network", "05006" gives "server-normal", and "-109005"
        // or any unlisted code falls to "other".
        switch (errCode) {
            case CodeConstants.ClientCustom.CODE_NETWORK_UNKNOWN:
                return "network-unknown";
            case CodeConstants.ClientCustom.CODE_NETWORK_UNAVAILABLE:
                return "no-network";
            case CodeConstants.ClientCustom.CODE_NETWORK_TIMEOUT:
                return "timeout";

            // Both the unknown and bad-response server codes report as "server-unknown".
            case CodeConstants.ClientCustom.CODE_SERVER_UNKNOWN:
            case CodeConstants.ClientCustom.CODE_SERVER_RESPONSE_FAIL:
                return "server-unknown";
            case CodeConstants.ClientCustom.CODE_SERVER_LOGIC:
                return "server-logic";

            case CodeConstants.ClientCustom.CODE_CLIENT_PARAM_ERROR:
            case CodeConstants.Server.CODE_SERVER_SMS_CODE_ERROR:
            case CodeConstants.Server.CODE_SERVER_INCORRECT_PASS_ERROR:
            case CodeConstants.Server.CODE_SERVER_NAME_ID_ILLEGAL:
            case CodeConstants.Server.CODE_SERVER_NAME_ID_ERROR:
            case CodeConstants.Server.CODE_SERVER_BIND_CARD_TIMES_EXCEEDS_LIMIT:
            case CodeConstants.Server.CODE_TOKEN_EXPIRED:
                return "server-normal";
            case CodeConstants.ClientCustom.CODE_CLIENT_MD5_ERROR:
            default:
                return "other";
        }
    }

    public void reportClickWidgetEvent(String pageName, String widgetName) {
        HashMap<String, String> values = appendGameSdkCommonParams();
        values.put("page_name", pageName);
        values.put("widget_name", widgetName);
        // Adds the user only if a cached id is already set. This overload never reads ServiceInfo,
        // so before any read the event has no uid.
        if (!TextUtils.isEmpty(mCoolId)) {
            values.put("uid", mCoolId);
            values.put("user_name", mUserName);
        }
        reportGameSdkEvent("click", "widget", values);
    }

    public void reportClickWidgetEvent(String pageName, String widgetName, HashMap<String, String> extValues) {
        HashMap<String, String> values = appendGameSdkCommonParams();
        values.put("page_name", pageName);
        values.put("widget_name", widgetName);
        // Reads ServiceInfo again and updates the cached user fields, so later overloads without
        // extValues also carry the user.
        ServiceInfo serviceInfo = CacheDataRepositoryImpl.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            Logger.info(TAG, "reportClickWidgetEvent: add cool id");
            mCoolId = serviceInfo.getCoolId();
            mUserName = serviceInfo.getPhone();
            values.put("uid", mCoolId);
            values.put("user_name", mUserName);
        }
        // Runs last, so extValues keys override the common and user keys; a null extValues makes
        // HashMap.putAll throw NullPointerException.
        values.putAll(extValues);
        reportGameSdkEvent("click", "widget", values);
    }

    public void reportExposureWidgetEvent(String pageName, String widgetName) {
        HashMap<String, String> values = appendGameSdkCommonParams();
        values.put("page_name", pageName);
        values.put("widget_name", widgetName);
        // Same rule as the click event: the user is added only if an id was cached earlier.
        if (!TextUtils.isEmpty(mCoolId)) {
            values.put("uid", mCoolId);
            values.put("user_name", mUserName);
        }
        reportGameSdkEvent("exposure", "widget", values);
    }

    public void reportExposureWidgetEvent(String pageName, String widgetName, HashMap<String, String> extValues) {
        HashMap<String, String> values = appendGameSdkCommonParams();
        values.put("page_name", pageName);
        values.put("widget_name", widgetName);
        ServiceInfo serviceInfo = CacheDataRepositoryImpl.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            Logger.info(TAG, "reportExposureWidgetEvent: add cool id");
            mCoolId = serviceInfo.getCoolId();
            mUserName = serviceInfo.getPhone();
            values.put("uid", mCoolId);
            values.put("user_name", mUserName);
        }
        // extValues overrides earlier keys here too, and null throws as in the click overload.
        values.putAll(extValues);
        reportGameSdkEvent("exposure", "widget", values);
    }

    public void reportGameAuthCancelEvent() {
        // Skips reporting unless a game-auth flow is open. The trigger id is not cleared here, so
        // a later fail or success event still carries it.
        if (TextUtils.isEmpty(mGameAuthTriggerId)) {
            Logger.info(TAG, "reportGameAuthCancelEvent: trigger is empty, do not report cancel");
            return;
        }

        HashMap<String, String> values = appendGameSdkCommonParams();
        values.put("fail_info", MsgConstants.USER_CANCEL);
        values.put("trigger_id", mGameAuthTriggerId);
        reportGameSdkEvent("game-auth", "cancel", values);
        uploadDataImmediately();
    }

    public void reportGameAuthFailEvent(String failType, String failInfo) {
        HashMap<String, String> values = appendGameSdkCommonParams();
        values.put("fail_type", failType);
        values.put("fail_info", failInfo);
        values.put("trigger_id", mGameAuthTriggerId);
        reportGameSdkEvent("game-auth", "fail", values);
        // Cleared after reporting, so login events that follow carry an empty trigger id until the
        // next auth start.
        mGameAuthTriggerId = VALUE_EMPTY_STRING;
        uploadDataImmediately();
    }

    public void reportGameAuthStartEvent() {
        // Clears the previous user so that widget events without extValues omit uid until
        // ServiceInfo is read again.
        mCoolId = VALUE_EMPTY_STRING;
        mUserName = VALUE_EMPTY_STRING;
        HashMap<String, String> values = appendGameSdkCommonParams();
        // A new random trigger id is created for each start. Nothing is uploaded immediately; the
        // start waits for the normal upload.
        mGameAuthTriggerId = UUID.randomUUID().toString();
        values.put("trigger_id", mGameAuthTriggerId);
        reportGameSdkEvent("game-auth", "start", values);
    }

    public void reportGameAuthSuccEvent(String authCode) {
        HashMap<String, String> values = appendGameSdkCommonParams();
        ServiceInfo serviceInfo = CacheDataRepositoryImpl.getInstance().getServiceInfo();
        // Without ServiceInfo nothing is reported and the trigger id stays set, so a later fail or
        // cancel can still use it.
        if (serviceInfo == null) {
            Logger.info(TAG, "reportGameAuthSuccEvent: serviceInfo is empty");
            return;
        }
        mCoolId = serviceInfo.getCoolId();
        mUserName = serviceInfo.getPhone();
        values.put("uid", mCoolId);
        values.put("user_name", mUserName);
        values.put("auth_code", authCode);
        values.put("trigger_id", mGameAuthTriggerId);
        reportGameSdkEvent("game-auth", "succ", values);
        // Cleared only after the event is queued, so the success event still carries the id.
        mGameAuthTriggerId = VALUE_EMPTY_STRING;
        uploadDataImmediately();
    }

    public void reportLaunchEvent() {
        HashMap<String, String> values = appendGameSdkCommonParams();
        // from_ref holds the inherited mPkgName.
        values.put("from_ref", mPkgName);
        reportGameSdkEvent("launch", "game-sdk", values);
    }

    public void reportLoginCancelEvent() {
        HashMap<String, String> values = appendGameSdkCommonParams();
        values.put("fail_info", MsgConstants.USER_CANCEL);
        // Login events only copy the current trigger id; it is empty if no game-auth flow is open.
        values.put("trigger_id", mGameAuthTriggerId);
        reportGameSdkEvent("login", "cancel", values);
    }

    public void reportLoginFailEvent(String failType, String failInfo) {
        HashMap<String, String> values = appendGameSdkCommonParams();
        values.put("fail_type", failType);
        values.put("fail_info", failInfo);
        values.put("trigger_id", mGameAuthTriggerId);
        reportGameSdkEvent("login", "fail", values);
    }

    public void reportLoginStartEvent() {
        HashMap<String, String> values = appendGameSdkCommonParams();
        values.put("trigger_id", mGameAuthTriggerId);
        reportGameSdkEvent("login", "start", values);
    }

    public void reportLoginSuccEvent(String userName, String loginType, String uid) {
        HashMap<String, String> values = appendGameSdkCommonParams();
        // Uses the arguments as given and does not update mCoolId or mUserName.
        values.put("user_name", userName);
        values.put("uid", uid);
        values.put("login_type", loginType);
        values.put("trigger_id", mGameAuthTriggerId);
        reportGameSdkEvent("login", "succ", values);
    }

    public void reportLogoutFailEvent(String userName, String uid, String logoutType, String failType, String failInfo) {
        HashMap<String, String> values = appendGameSdkCommonParams();
        values.put("user_name", userName);
        values.put("uid", uid);
        values.put("logout_type", logoutType);
        values.put("fail_type", failType);
        values.put("fail_info", failInfo);
        // Carries the id from reportLogoutStartEvent, then clears it; an empty id means no start
        // was reported.
        values.put("request_id", mRequestId);
        reportGameSdkEvent("logout", "fail", values);
        mRequestId = VALUE_EMPTY_STRING;
        uploadDataImmediately();
    }

    public void reportLogoutStartEvent(String userName, String uid, String logoutType) {
        // Generated before the map is built, so the start event and the later success or fail
        // event share this id.
        mRequestId = UUID.randomUUID().toString();
        HashMap<String, String> values = appendGameSdkCommonParams();
        values.put("user_name", userName);
        values.put("uid", uid);
        values.put("logout_type", logoutType);
        values.put("request_id", mRequestId);
        reportGameSdkEvent("logout", "start", values);
    }

    public void reportLogoutSuccEvent(String userName, String uid, String logoutType) {
        HashMap<String, String> values = appendGameSdkCommonParams();
        values.put("user_name", userName);
        values.put("uid", uid);
        values.put("logout_type", logoutType);
        values.put("request_id", mRequestId);
        reportGameSdkEvent("logout", "succ", values);
        // Reset after queueing, so a second end event without a new start carries an empty request
        // id.
        mRequestId = VALUE_EMPTY_STRING;
        uploadDataImmediately();
    }

}
