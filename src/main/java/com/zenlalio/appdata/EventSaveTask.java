/*
 * Stores one event offline; saveEvent runs first so handleSession and flushIfFull both count the
 * new event.
 */
package com.zenlalio.appdata;

import android.content.Context;

import com.zenlalio.appdata.object.BaseEvent;

final class EventSaveTask implements Runnable{
	final EventHandler handler;
	final Context context;
	final BaseEvent event;
	
	 EventSaveTask(EventHandler handler,Context context,BaseEvent event){
		this.handler=handler;
		this.context=context;
		this.event=event;
	}
	@Override
    public final void run() {
        handler.saveEvent(context, event);
        handler.handleSession(context, event);
        handler.flushIfFull(context);
    }
}
