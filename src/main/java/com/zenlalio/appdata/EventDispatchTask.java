/*
 * Routes one event, on the handler's thread, either to a delayed real-time send (EventDelayTask)
 * or to local storage (EventSaveTask) by posting the chosen task back onto the same Handler. Crash
 * events are screened for repeats first, and the app key is resolved once and kept on the
 * EventHandler.
 */
package com.zenlalio.appdata;

import android.content.Context;
import android.text.TextUtils;

import com.zenlalio.appdata.object.AppEvent;
import com.zenlalio.appdata.object.BaseEvent;
import com.zenlalio.appdata.object.CrashEvent;
import com.zenlalio.appdata.util.AgentLog;
import com.zenlalio.appdata.util.AppUtil;
import com.zenlalio.appdata.util.AgentSettings;

final class EventDispatchTask implements Runnable{
	final EventHandler handler;
	final BaseEvent event;
	final Context context;
	
	EventDispatchTask(EventHandler handler,BaseEvent event,Context context){
		this.handler=handler;
		this.event=event;
		this.context=context;
	}
	@Override
	public final void run() {
		
		// A crash whose description AgentSettings.isNewCrash rejects is dropped here, before it
		// gets an id or reaches either path.
		if(event instanceof CrashEvent){
			CrashEvent crashEvent = (CrashEvent) event;
			boolean newCrash = AgentSettings.isNewCrash(context, crashEvent.getDesc());
			if(!newCrash){
				AgentLog.error("EventHandler", "CrashEvent is repetiton or over count.");
				return;
			}
		}

		// The id is set before either task is posted; saveEvent later uses it as the database key.
		event.setId();
        Context appContext = this.context.getApplicationContext();
        if (TextUtils.isEmpty(handler.appKey)) {
            handler.appKey = AppUtil.getAppKey(appContext.getApplicationContext());
        }
        // True only when the key is non-empty and equals the literal YOUR_APP_KEY; then mode is
        // ignored and the event takes the delayed real-time path.
        if (!(TextUtils.isEmpty(handler.appKey) || !handler.appKey.equals("YOUR_APP_KEY"))) {
            handler.handler.post(new EventDelayTask(handler, event, context));
            return;
        }
        switch (handler.mode) {
            case 0:
            	handler.handler.post(new EventDelayTask(handler, event, context));
                return;
            case 1:
                handler.handler.post(new EventSaveTask(handler, context, event));
                return;
            case 2:
                handler.handler.post(new EventDelayTask(handler, event, context));
                return;
            case 3:
            	handler.handler.post(new EventSaveTask(handler, context, event));
                return;
            case 4:
            	handler.handler.post(new EventSaveTask(handler, context, event));
                return;
            case 5:
                // In mode 5 every event is stored except an AppEvent of type EventType.APP_LAUNCH,
                // which breaks out to the delayed send below; modes not listed also reach that
                // line.
                if (!((event instanceof AppEvent) && ((AppEvent) event).getEventType().equals("EventType.APP_LAUNCH"))) {
                    handler.handler.post(new EventSaveTask(handler, context, event));
                    return;
                }
                break;
        }
        handler.handler.post(new EventDelayTask(handler, event, context));
    }
}
