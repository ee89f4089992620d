package com.zenlalio.appdata;

import android.content.Context;
import android.os.Message;

import com.zenlalio.appdata.object.BaseEvent;
import com.zenlalio.appdata.util.EventLogger;

import org.json.JSONObject;

final class EventDelayTask implements Runnable{
	 final EventHandler handler;
	    final BaseEvent event;
	    final Context context;
	    
	    EventDelayTask(EventHandler handler,BaseEvent event,Context context){
	    	this.handler=handler;
	    	this.event=event;
	    	this.context=context;
	    }
	@Override
	public final void run() {
		// A null event posts nothing. Otherwise MSG_UPLOAD_REAL_TIME carries the context, the
		// serialized string and the event, and is sent one second later.
		if (event != null) {
			JSONObject object = event.toJsonObject();
			String eventData = EventLogger.serialize(object);
			Message message = handler.handler.obtainMessage(ControllerHandler.MSG_UPLOAD_REAL_TIME);
			message.obj = new Object[] {context, eventData, event};
			handler.handler.sendMessageDelayed(message, 1000);
		}
	}
}
