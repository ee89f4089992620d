package com.zenlalio.appdata;

import android.content.Context;
import android.os.Message;

final class CacheCheckTask implements Runnable{
	final EventHandler handler;
	final Context context;
	
	CacheCheckTask(EventHandler handler,Context context){
		this.handler=handler;
		this.context=context;
	}
	@Override
    public final void run() {
        // A null context sends nothing. Otherwise MSG_CHECK_PENDING_FILE goes to the same handler
        // and carries only the context.
        if (context != null) {
            Message message = handler.handler.obtainMessage(ControllerHandler.MSG_CHECK_PENDING_FILE);
            message.obj = new Object[] {context};
            message.sendToTarget();
        }
    }
}
