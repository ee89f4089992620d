package com.zenlalio.appdata.object;

import android.content.Context;
import android.text.TextUtils;

import com.zenlalio.appdata.util.AgentLog;
import com.zenlalio.appdata.util.AppIdUtil;
import com.zenlalio.appdata.util.AppUtil;
import com.zenlalio.appdata.util.DigestUtil;
import com.zenlalio.appdata.util.EncryptUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * AppEvent is the abstract data structure of an application event which is also the minimal element.<br/>
 * Developer should fill in the basic data entity fields,
 * but can also use Map feature alternatively by addValue(). <br/>
 * Start time and sequence needn't be set by developer, they are filled in by the constructor.
 */
public class AppEvent extends BaseEvent {
    /**
     * Holds the context's class name, not its package name. appPackageName holds the package name.
     */
    private String packageName;
	private Context context;
	public static final String APPKEY = "appKey";
    private String appKey;

    private String eventType = "";
    /** ID built by setId().*/
    private String generatedId = null;
    /** Source is an abstract environment describer. It is allowed to be null.*/
    private String source1;
    /** Source is an abstract environment describer. It is allowed to be null.*/
    private String source2;
    /** Source is an abstract environment describer. It is allowed to be null.*/
    private String source3;
    
    private long endTime;
    private String appPackageName;
    private long startTime;
    /** Sequence ID for application event.*/
    private String sequence;
    private String description;
    private long appId;
    private HashMap extras;
    private long eventId;
    private String eventName;
    
    
    
    /**
     * Start time is taken here. sequence comes from a fresh random UUID passed to
     * EncryptUtil.encrypt, so every instance gets its own sequence.
     */
    public AppEvent(Context context) {
		this.packageName = context.getClass().getName();
        this.appPackageName = context.getPackageName();
        this.context = context;
        startTime = System.currentTimeMillis();
        sequence = EncryptUtil.encrypt(UUID.randomUUID().toString(), false);
	}
    public AppEvent(Context context, long eventId, String eventName) {
		this(context);
        this.eventId = eventId;
        this.eventName = eventName;
	}
    public AppEvent(Context context, long eventId, String eventName, String eventType) {
		this(context);
        this.eventId = eventId;
        this.eventName = eventName;
        this.eventType = eventType;
	}
    /**
     * This constructor repeats the body of AppEvent(Context) instead of chaining to it. Keep the
     * two in step.
     */
    public AppEvent(Context context, String eventType) {
        this.packageName = context.getClass().getName();
        this.appPackageName = context.getPackageName();
        this.context = context;
        this.eventType = eventType;
        startTime = System.currentTimeMillis();
        sequence = EncryptUtil.encrypt(UUID.randomUUID().toString(), false);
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
        // A null or empty value removes the key, so extras never gets an empty value through this
        // method.
        return (String) (TextUtils.isEmpty(value) ? extras.remove(key) : extras.put(key, value));
    }
    /**
     * @param extras A set of extended key-value pairs.
     * @return AppEvent
     */
    public AppEvent addValueSet(HashMap extras) {
        // Entries are copied as given, without the empty-value filter used by addValue. Empty
        // values are dropped later, during serialization.
        if (null == extras || extras.isEmpty()) {
            return this;
        }
        initExtras();
        this.extras.putAll(extras);
        return this;
    }
    /**
     * Get application event's start time.
     * @return long
     */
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
    /**
     * Get the class name of the context the event was created with.
     * @return String
     */
    public String getPackageName() {
        return packageName;
    }
    /**
     * If start time is less or equal to 0, return false.
     * @return boolean
     */
    @Override
    public boolean isValid() {
        // Start time is set at construction, so this fails only after setStartTime with a value of
        // 0 or less.
        if (0 >= startTime) {
            AgentLog.warn("AppEvent", "Event start time must be set.");
            return false;
        }
        return true;
    }
    /**
     * @param source1 Source is an abstract environment describer. It is allowed to be null.
     * @return AppEvent
     */
    public AppEvent set1stSource(String source1) {
        this.source1 = source1;
        return this;
    }
    /**
     * @param source2 Source is an abstract environment describer. It is allowed to be null.
     * @return AppEvent
     */
    public AppEvent set2ndSource(String source2) {
        this.source2 = source2;
        return this;
    }
    /**
     * @param source3 Source is an abstract environment describer. It is allowed to be null.
     * @return AppEvent
     */
    public AppEvent set3rdSource(String source3) {
        this.source3 = source3;
        return this;
    }
    /**
     * @param appId application's ID. Allowed to be zero.
     * @return AppEvent
     */
    public AppEvent setAppId(long appId) {
        this.appId = appId;
        return this;
    }
    /**
     * @param description Event's extensional statement. Allowed to be null.
     * @return AppEvent
     */
    public AppEvent setDescription(String description) {
        this.description = description;
        return this;
    }
    public AppEvent setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }
    public AppEvent setEventId(long eventId) {
        this.eventId = eventId;
        return this;
    }
    public AppEvent setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }
    @Override
    public void setId() {
        // The id is the app id plus a digest of type and start time; for example, type "X" at 1000
        // ms digests "X1000". Two events of the same type in the same millisecond get equal ids.
        // getId returns null until this runs, so call it after setType and setStartTime.
        String uniqueItem = DigestUtil.digest(eventType + startTime);
        generatedId = AppIdUtil.getAppId(context) + uniqueItem;
    }
    public AppEvent setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }
    public AppEvent setType(String type) {
        this.eventType = type;
        return this;
    }
    public void setmAppKey(String mAppKey) {
		this.appKey = mAppKey;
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
        // Strings pass false and numbers pass true. Zero numbers are therefore omitted: an
        // eventId, endTime or appId of 0 produces no "eventId", "et" or "appId" field.
        addJsonValue(json, "event", eventName, false);
        addJsonValue(json, "eventId", eventId, true);
        addJsonValue(json, "type", AppUtil.toTypeCode(eventType), false);
        addJsonValue(json, "seq", sequence, false);
        addJsonValue(json, "st", startTime, true);
        addJsonValue(json, "et", endTime, true);
        addJsonValue(json, "pkgName", appPackageName, false);
        addJsonValue(json, "desc", description, false);
        addJsonValue(json, "appId", appId, true);
        addJsonValue(json, "src1", source1, false);
        addJsonValue(json, "src2", source2, false);
        addJsonValue(json, "src3", source3, false);
        addJsonValue(json, APPKEY, appKey, false);
        if (null != extras && !extras.isEmpty()) {
            JSONObject extraObject = new JSONObject();
            Iterator it = extras.entrySet().iterator();
            Map.Entry entry = null;
            while (it.hasNext()) {
                entry = (Map.Entry) it.next();
                addJsonValue(extraObject, (String) entry.getKey(), entry.getValue(), false);
            }
            // Extras are nested under "ext". Entries with an empty key or value are skipped there.
            addJsonValue(json, "ext", extraObject, false);
        }
        AgentLog.debug("AppEvent", "AppEvent toJson : " + json.toString());
        return json;
    }
}
