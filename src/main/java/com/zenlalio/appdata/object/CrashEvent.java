package com.zenlalio.appdata.object;

import android.content.Context;
import android.text.TextUtils;

import com.zenlalio.appdata.util.AgentLog;
import com.zenlalio.appdata.util.AppIdUtil;
import com.zenlalio.appdata.util.AppUtil;
import com.zenlalio.appdata.util.Base64Util;
import com.zenlalio.appdata.util.DigestUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * CrashEvent is a basic data entity represents program's crash information. <br/>
 * When an application crash occured, you should catch the exception correctly and input exception object into sdk.
 */
public final class CrashEvent extends BaseEvent {
	private String appKey;
	public static final String APPKEY = "appKey";

    private Context context;
    private long crashTime;
    private String description;
    /** Stack string encoded by Base64Util.encode().*/
    private String stackInfo;
    private String packageName;
    private HashMap extras;
    /** Event ID for crash event.*/
    private String eventId;

    /**
     * exception must be non-null. Its message and Base64 stack are captured immediately.
     * packageName is not set here, so validity rests on the description or the stack until
     * setPackageName is called.
     */
    public CrashEvent(Context context, Throwable exception) {
        this.context = context;
        crashTime = System.currentTimeMillis();
        description = exception.getLocalizedMessage();
        stackInfo = buildStackInfo(exception);
    }
    /**
     * The printed trace includes causes. It is Base64-encoded as UTF-8, and an empty trace yields
     * null.
     */
    private static String buildStackInfo(Throwable exception) {
        StringWriter sw = new StringWriter();
        PrintWriter pw =  new PrintWriter(sw);
        exception.printStackTrace(pw);
        pw.flush();
        String stackInfo = sw.toString();
        AppUtil.closeQuietly(pw, sw);
        return Base64Util.encode(stackInfo);
    }
    /**
     * Add key and value to extensional state.
     * If value is empty or null, the key is removed; otherwise its value is replaced.
     * @param key
     * @param value
     * @return String old value of the key, or null if there is none
     */
    public String addValue(String key, String value) {
        if (null == extras) {
            extras = new HashMap<String, String>();
        }
        return (String) (TextUtils.isEmpty(value) ? extras.remove(key) : extras.put(key, value));
    }
    public String getDesc() {
        return description;
    }
    /**
     * Crash events have no start time, so 0 is returned.
     * @return long
     */
    @Override
    public long getEventStartTime() {
        return 0;
    }
    /**
     * Get event's type.
     * @return String
     */
    @Override
    public String getEventType() {
        // This name is used only locally. The JSON "type" field and setId both use the code "04".
        return "EventType.Crash";
    }
    /**
     * Get event's ID.
     * @return String
     */
    @Override
    public String getId() {
        return eventId;
    }
    /**
     * Returns false if crash time is less or equal to 0,
     * or if package name, description and stack information are all empty.
     * @return boolean
     */
    @Override
    public boolean isValid() {
        String message = "";
        // Time is checked first. After that, at least one of package name, description or stack
        // must be non-empty.
        if (0 >= crashTime) {
            message = "Exception time must be set.";
        } else if (TextUtils.isEmpty(packageName)
                &&  TextUtils.isEmpty(description)
                && TextUtils.isEmpty(stackInfo)) {
            message = "Exception information should at least contain one of package name,"
                    + " description or stack information.";
        } else {
            return true;
        }
        AgentLog.warn("CrashEvent", message);
        return false;
    }
    /**
     * @param crashTime Crash time.
     * @return CrashEvent
     */
    public CrashEvent setCrashTime(long crashTime) {
        this.crashTime = crashTime;
        return this;
    }
    /**
     * @param description String message which means extensional statement.
     * @return CrashEvent
     */
    public CrashEvent setDescription(String description) {
        this.description = description;
        return this;
    }
    /**
     * @param exception general type exception
     * @return CrashEvent
     */
    public CrashEvent setDescription(Throwable exception) {
        // The constructor uses getLocalizedMessage, but this method uses getMessage. The two
        // differ only when the throwable overrides getLocalizedMessage.
        description = exception.getMessage();
        return this;
    }
    @Override
    public void setId() {
        // For example, crashTime 1500 digests "041500". Two crashes in the same millisecond share
        // an id.
        String uniqueItem = DigestUtil.digest("04" + crashTime);
        eventId = AppIdUtil.getAppId(context) + uniqueItem;
    }
    /**
     * @param packageName the package name of crash
     * @return CrashEvent
     */
    public CrashEvent setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }
    /**
     * @param stackInfo stack information, which is encoded by Base64 here.
     * @return CrashEvent
     */
    public CrashEvent setStackInfo(String stackInfo) {
        // Pass raw stack text, because it is encoded here; already-encoded input would be encoded
        // twice. A null or empty argument leaves stackInfo null.
        this.stackInfo = Base64Util.encode(stackInfo);
        return this;
    }
    /**
     * @param exception
     * @return CrashEvent
     */
    public CrashEvent setStackInfo(Throwable exception) {
        this.stackInfo = buildStackInfo(exception);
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
        addJsonValue(json, "type", "04", false);
        // isValid has already rejected values of 0 or less, so "expt" is always present.
        addJsonValue(json, "expt", crashTime, true);
        addJsonValue(json, "pkgName", packageName, false);
        addJsonValue(json, "desc", description, false);
        addJsonValue(json, "eStack", stackInfo, false);
        addJsonValue(json, APPKEY, appKey, false);
        if (null != extras && !extras.isEmpty()) {
            JSONObject jsonExtens = new JSONObject();
            Iterator it = extras.entrySet().iterator();
            Map.Entry entry = null;
            while (it.hasNext()) {
                entry = (Map.Entry) it.next();
                addJsonValue(jsonExtens, (String) entry.getKey(), entry.getValue(), false);
            }
            addJsonValue(json, "ext", jsonExtens, false);
        }
        return json;
    }
}
