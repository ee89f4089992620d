/*
 * Holds the state the event pipeline shares: the upload mode, the lazily resolved app key and the
 * Handler every task is posted to. onEvent posts a dispatch task; storing runs saveEvent, then
 * handleSession, then flushIfFull. flushCache moves stored events into a cache file, deletes them
 * from the database and, unless mode is 3 or 4, sends MSG_SEND_REQUEST. The synchronized methods
 * share the instance lock, so handleSession can call flushCache while holding it.
 */
package com.zenlalio.appdata;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zenlalio.appdata.object.AppEvent;
import com.zenlalio.appdata.object.BaseEvent;
import com.zenlalio.appdata.object.CrashEvent;
import com.zenlalio.appdata.object.SdkEvent;
import com.zenlalio.appdata.util.AgentLog;
import com.zenlalio.appdata.util.CacheFileManager;
import com.zenlalio.appdata.util.EventDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public final class EventHandler {
    /**
     * Chooses the routing in EventDispatchTask; 5 also turns on the session grouping in
     * handleSession.
     */
    int mode = 0;
    private HandlerThread handlerThread = null;
    /**
     * Filled on first dispatch from AppUtil.getAppKey when empty, then reused.
     */
    String appKey = null;
    
    Handler handler ;
	
    EventHandler(Handler handler) {
		this.handler=handler;
	}
	
    private void postEvent(Context context, BaseEvent event) {
        handler.post(new EventDispatchTask(this, event, context));
    }
    
    private static boolean isCacheFull(Context context) {
        int count = EventDatabase.getInstance(context).getEventCount();
        // Strictly greater: ten stored events do not flush, the eleventh does.
        return count > 10;
    }
    
    final void flushIfFull(Context context) {
        if (context != null) {
            if (isCacheFull(context)) {
            	AgentLog.info(tag, "cache count is full.");
                flushCache(context);
            }
        }
    }

    final void onEvent(Context context, BaseEvent event) {
       
		if (event == null || !event.isValid()) {
			AgentLog.warn(tag, "Unexpected null or invalid event in onEvent.");
		} else {
			postEvent(context, event);
		}
    }
    private final String tag="EventHandler";
    final synchronized void flushCache(Context context) {
        boolean shouldNotifyFlush = false;
        Context appContext = context.getApplicationContext();
        Map<String, String> eventMap = EventDatabase.getInstance(appContext).getAllEvents();
		if (eventMap == null || eventMap.size() == 0) {
			shouldNotifyFlush = false;
		} else {
			StringBuilder eventList = new StringBuilder();
            List<Object> eventArray = new ArrayList<Object>();
            Iterator<Entry<String, String>> iterator;
			// Only entries with a non-empty key are written, and each such key is appended quoted
			// with a trailing comma, so keys a and b give "a","b", and the last comma is cut off
			// before deletion.
			for (iterator = eventMap.entrySet().iterator(); iterator.hasNext();){
				Map.Entry<String,String> entry = iterator.next();
				String key = entry.getKey();
				if (!TextUtils.isEmpty(key)) {
					eventList.append("\"");
					eventList.append(entry.getKey());
					eventList.append("\",");

					eventArray.add(entry.getValue());
				}
			}
			// Rows are deleted only after this write reports success; otherwise they stay for a
			// later flush.
			shouldNotifyFlush = CacheFileManager.writeEventList(appContext, eventArray, 0);
			if (shouldNotifyFlush) {
				String eventsCache = eventList.toString();
				EventDatabase.getInstance(appContext).deleteEvents(eventsCache.substring(0, eventsCache.length() - 1));

				//清空上次保存的开始时间
				EventDatabase.getInstance(appContext).putLong("lastEventStartTime", 0);
			} else {
				shouldNotifyFlush = false;
			}
        }
        // MSG_SEND_REQUEST carries only the app context and is sent after a successful write,
        // unless mode is 3 or 4.
        if (shouldNotifyFlush && !(this.mode == 4 || this.mode == 3)) {
            Message message = handler.obtainMessage(ControllerHandler.MSG_SEND_REQUEST);
            message.obj = new Object[] {appContext};
            message.sendToTarget();
        }
    }
    
    final synchronized void handleSession(Context context, BaseEvent event) {
        if (this.mode == 5) {
            // With a stored start of 100000 and an event starting at 125000, diff is 25000 >
            // 20000, so the cache is flushed, which on success resets the stored start to 0.
            long sessionStartTime = EventDatabase.getInstance(context).getLong("lastEventStartTime");
            if (sessionStartTime != 0) {
                long diff = (event.getEventStartTime() - sessionStartTime);
                if (diff > 20000) {
                    flushCache(context);
                    return;
                }
            }
            
            // The event's start becomes the session start when none is stored or only one event is
            // stored; both callers run saveEvent first, so a count of 1 means this event.
            if (EventDatabase.getInstance(context).getEventCount() == 1 || sessionStartTime == 0) {
            	EventDatabase.getInstance(context).putLong("lastEventStartTime", event.getEventStartTime());
                event.getEventStartTime();
                return;
            }
        }
    }

    final void scheduleCacheCheck(Context context) {
        handler.post(new CacheCheckTask(this, context));
    }

	final synchronized void saveEvent(Context context, BaseEvent event) {
		JSONObject jsonEvent = event.toJsonObject();
		if (jsonEvent == null) {
			AgentLog.warn(tag, "Event is null while adding to list, abort.");
			return;
		}
		// Only these three event classes are written, keyed by the id from setId; any other
		// subclass is skipped without a log.
		if ((event instanceof AppEvent) || (event instanceof SdkEvent) || (event instanceof CrashEvent)) {
			boolean result = EventDatabase.getInstance(context).insertEvent(event.getId(), jsonEvent.toString());
			AgentLog.info(tag, "add event to db result=" + result);
		}
	}
}
