/*
 * Android service that reports the user as online each time it is started, by calling
 * OnlineReporter once per start command.
 */
package com.zenlalio.account.view.addiction.heartbeat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlalio.account.utils.Logger;
import com.zenlalio.sdk.common.utils.OnlineReporter;

public class HeartbeatService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info("HeartbeatService", "onBind: ");
        // Returning null means clients cannot bind to it, so it can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("HeartbeatService", "onCreate: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("HeartbeatService", "onStartCommand: flags=" + flags + " startId=" + startId);

        // Each startService call produces exactly one online report.
        reportOnline();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("HeartbeatService", "onDestroy: ");
    }

    private void reportOnline() {
        Logger.info("HeartbeatService", "onlineReport: ");
        OnlineReporter.getInstance().reportOnline();
    }
}
