package com.zenlalio.appdata.object;

import android.content.Context;
import android.text.TextUtils;

import com.zenlalio.appdata.util.AgentLog;
import com.zenlalio.appdata.util.AppIdUtil;
import com.zenlalio.appdata.util.AppUtil;
import com.zenlalio.appdata.util.DigestUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * SdkEvent is similar to AppEvent but for sdk application.
 */
public final class SdkEvent extends BaseEvent {
    private String packageName;
    private Context context;
    private String appKey;

    private String eventType = "";
    /** ID built by setId().*/
    private String generatedId = null;
    private long appId;
    private String source1;
    private String source2;
    private String source3;
    private long endTime;
    private long startTime;
    private String description;
    private HashMap extras;
    private long eventId;
    private String eventName;
    /**
     * Initialization.
     * @param context Context.
     * @param uid User id.
     * @param eventName Event name.
     * @param hostSdkVer The version of SDK running on.
     * @param cpAppId Cp's application id.
     * @param eventType eventType of packaged sdkEvent list
     */
    public SdkEvent(Context context, String uid, String eventName, String hostSdkVer, String cpAppId, String eventType) {
        // packageName holds the application's package name. eventId is fixed at 10000000000001
        // and no method here changes it, so the zero check in isValid never triggers.
        this.context = context;
        this.packageName = context.getPackageName();
        this.eventType = eventType;
        startTime = System.currentTimeMillis();
        this.eventId = 10000000000001L;
        this.eventName = eventName;
        
        
        // Building extras.
        initExtras();
        // uid, hostSdkVer and cpAppId are kept only when non-empty, and they appear under "ext" in
        // the JSON.
        if (!TextUtils.isEmpty(uid)) {
            extras.put("uid",  uid);
        }
        if (!TextUtils.isEmpty(hostSdkVer)) {
            extras.put("hostSdkVer", hostSdkVer);
        }
        if (!TextUtils.isEmpty(cpAppId)) {
            extras.put("cpAppId", cpAppId);
        }
    }
    /**
     * Initialize extras if it has not been initialized.
     */
    private void initExtras() {
        if (null == extras) {
            extras = new HashMap<String, String>();
        }
    }
    /**
     * Add key and value to extras. If value is empty or null, the key is removed; otherwise its value is replaced.
     * @param key
     * @param value
     * @return old value of the key, or null if there is none
     */
    public String addValue(String key, String value) {
        initExtras();
        return (String) (TextUtils.isEmpty(value) ? extras.remove(key) : extras.put(key, value));
    }
    
    @Override
    public long getEventStartTime() {
        return startTime;
    }
    /**
     * Get application event's type.
     * @return String
     */
    @Override
    public String getEventType() {
        return eventType;
    }
    /**
     * Get application event's ID.
     * @return String
     */
    @Override
    public String getId() {
        return generatedId;
    }
    @Override
    public boolean isValid() {
        String message = "";
        // eventType must be non-null, or this line throws. An event of type
        // "EVENT_TYPE_ACCOUNT_SDK" is always invalid, so toJsonObject returns null for it.
        if (eventType.equals("EVENT_TYPE_ACCOUNT_SDK")) {
            message = "Unsupported event type:" + eventType;
        } else if (0 >= startTime) {
            message = "Event start time must be set.";
        } else if (0 == eventId) {
            message = "SDK event must set event id.";
        } else {
            return true;
        }
        AgentLog.warn("SdkEvent", message);
        return false;
    }
    
    @Override
    public void setId() {
        // The id is built as in AppEvent: app id plus a digest of type and start time, so
        // same-type events in the same millisecond collide.
        String uniqueItem = DigestUtil.digest(eventType + startTime);
        generatedId = AppIdUtil.getAppId(context) + uniqueItem;
    }
    /**
     * Basic data entity should be valid, and then return JSONObject.
     * @return JSONObject
     */
    @Override
    public JSONObject toJsonObject() {
        if (!isValid()) {
            return null;
        }
        JSONObject json = new JSONObject();
        addJsonValue(json, "type", AppUtil.toTypeCode(eventType), false);
        addJsonValue(json, "st", startTime, true);
        if (0 != endTime) {
            addJsonValue(json, "et", endTime, true);
        }
        addJsonValue(json, "pkgName", packageName, false);
        addJsonValue(json, "desc", description, false);
        addJsonValue(json, "appId", appId, true);
        addJsonValue(json, "src1", source1, false);
        addJsonValue(json, "src2", source2, false);
        addJsonValue(json, "src3", source3, false);
        addJsonValue(json, "event", eventName, false);
        // eventId is the fixed non-zero value, so "eventId" is always written.
        addJsonValue(json, "eventId", eventId, true);
        addJsonValue(json, "appKey", appKey, false);
        if (null != extras && !extras.isEmpty()) {
            JSONObject jsonExtens = new JSONObject();
            
            Iterator it = extras.entrySet().iterator();
            Map.Entry entry = null;
            while (it.hasNext()) {
                entry = (Map.Entry) it.next();
                // Entries with an empty key or value are skipped inside "ext".
                addJsonValue(jsonExtens, (String) entry.getKey(), entry.getValue(), false);
            }
            addJsonValue(json, "ext", jsonExtens, false);
        }
        return json;
    }
}
