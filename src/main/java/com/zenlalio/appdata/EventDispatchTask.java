package com.zenlalio.appdata;

import android.content.Context;
import android.text.TextUtils;

import com.zenlalio.appdata.object.AppEvent;
import com.zenlalio.appdata.object.BaseEvent;
import com.zenlalio.appdata.object.CrashEvent;
import com.zenlalio.appdata.util.AgentLog;
import com.zenlalio.appdata.util.AppUtil;
import com.zenlalio.appdata.util.AgentSettings;

/**
 * Runs on the handler thread and picks the delayed path or the saved path for one event.
 */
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
		
		// Crash events that isNewCrash rejects are dropped before an id is set.
		if(event instanceof CrashEvent){
			CrashEvent crashEvent = (CrashEvent) event;
			boolean newCrash = AgentSettings.isNewCrash(context, crashEvent.getDesc());
			if(!newCrash){
				AgentLog.error("EventHandler", "CrashEvent is repetiton or over count.");
				return;
			}
		}

		event.setId();
        EventHandler eventHandler = handler;
        Context appContext = this.context.getApplicationContext();
        // The app key is looked up once and then kept on the EventHandler.
        if (TextUtils.isEmpty(eventHandler.appKey)) {
            eventHandler.appKey = AppUtil.getAppKey(appContext.getApplicationContext());
        }
        // When the key equals "YOUR_APP_KEY", the event always takes the delayed path, whatever
        // the mode.
        if (!(TextUtils.isEmpty(eventHandler.appKey) || !eventHandler.appKey.equals("YOUR_APP_KEY"))) {
            eventHandler.handler.post(new EventDelayTask(eventHandler, event, context));
            return;
        }
        // Modes 0 and 2, and any unlisted value, delay. Modes 1, 3 and 4 save. Mode 5 saves every
        // event except an AppEvent of type APP_LAUNCH, which is delayed.
        switch (eventHandler.mode) {
            case 0:
            	eventHandler.handler.post(new EventDelayTask(eventHandler, event, context));
                return;
            case 1:
                eventHandler.handler.post(new EventSaveTask(eventHandler, context, event));
                return;
            case 2:
                eventHandler.handler.post(new EventDelayTask(eventHandler, event, context));
                return;
            case 3:
            	eventHandler.handler.post(new EventSaveTask(eventHandler, context, event));
                return;
            case 4:
            	eventHandler.handler.post(new EventSaveTask(eventHandler, context, event));
                return;
            case 5:
                if (!((event instanceof AppEvent) && ((AppEvent) event).getEventType().equals("EventType.APP_LAUNCH"))) {
                    eventHandler.handler.post(new EventSaveTask(eventHandler, context, event));
                    return;
                }
                break;
        }
        eventHandler.handler.post(new EventDelayTask(eventHandler, event, context));
    }
}
