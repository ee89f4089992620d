package com.zenlalio.appdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlalio.appdata.object.BaseEvent;
import com.zenlalio.appdata.util.AgentLog;

/**
 * AppDataAgent数据上报为异步操作，所有的数据上报的接口最终都会调用到{@link AppDataAgentController}。
 * 一个 {@link AppDataAgentController}对应一个{@link ControllerHandler}, ControllerHandler 对应一个
 * Looper循环中的Handler。在handleMessage函数中，所有的消息都按照先来后到的顺序通过handleMessage，（处
 * 理结束的标志是函数的返回），所以在处理的过程不能有耗时操作，否则会阻塞。
 */
final class ControllerHandler extends Handler {
    /**
     * Runs on the logic thread. Each message only posts a task to workerHandler, so this looper
     * never waits on network or file work.
     */
    static final int MSG_SEND_REQUEST = 20;
    static final int MSG_CHECK_PENDING_FILE = 30;
    static final int MSG_UPLOAD_REAL_TIME = 40;
    final AppDataAgentController controller;

    ControllerHandler(AppDataAgentController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        Context context;
        switch (msg.what) {
            case MSG_SEND_REQUEST:
                // msg.obj must be an Object[] with the Context first. Any other shape throws on
                // this thread.
                context = (Context) ((Object[]) msg.obj)[0];
                controller.workerHandler.post(new PackRequestTask(controller, context));
                break;

            case MSG_CHECK_PENDING_FILE:
                context = (Context) ((Object[]) msg.obj)[0];
                controller.workerHandler.post(new PackRequestTask(controller, context));
                break;

            case MSG_UPLOAD_REAL_TIME:
                AgentLog.debug("AppDataAgentController", "mMainHandler MSG_UPLOAD_REALTIME");
                // Real-time messages carry the context, the serialized event and the event, in that
                // order.
                Object[] moreObjs = (Object[]) msg.obj;
                Context realTimeContext = (Context) moreObjs[0];
                String eventData = (String) moreObjs[1];
                BaseEvent event = (BaseEvent) moreObjs[2];
                controller.workerHandler.post(new RealtimeSendTask(controller, realTimeContext, eventData, event));
                break;

            // Unknown message codes get the same PackRequestTask as the two cases above.
            default:
                context = (Context) ((Object[]) msg.obj)[0];
                controller.workerHandler.post(new PackRequestTask(controller, context));
                break;
        }
    }
}
