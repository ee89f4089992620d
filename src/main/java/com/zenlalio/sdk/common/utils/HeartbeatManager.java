/*
 * Schedules and cancels a repeating alarm that starts HeartbeatService at the interval stored in
 * the cached verified config. startHeartbeat sends one online report right away and then registers
 * the alarm. stopHeartbeat rebuilds the same PendingIntent so that AlarmManager can match it and
 * cancel that alarm. The singleton holds no fields of its own: the state lives in the alarm and in
 * the cache.
 */
package com.zenlalio.sdk.common.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.view.addiction.heartbeat.HeartbeatService;

public class HeartbeatManager {

    private static volatile HeartbeatManager instance;

    private HeartbeatManager() {
    }

    public static HeartbeatManager getInstance() {
        if (instance == null) {
            synchronized (HeartbeatManager.class) {
                if (instance == null) {
                    instance = new HeartbeatManager();
                }
            }
        }
        return instance;
    }

    public void startHeartbeat() {
        // The verified config must already be cached, as BindCardPresenter does after binding. Its
        // value is used as the alarm period in milliseconds.
        long reportIntervalMillis = CacheDataRepositoryImpl.getInstance().getVerifiedConfig().getReportInternal();
        Logger.info("HeartbeatHelper", "startOnlineHeartbeatReport: reportInternal=" + reportIntervalMillis);
        OnlineReporter.getInstance().reportOnline();
        Context application = AppUtils.getApp();
        Intent intent = new Intent(application, HeartbeatService.class);
        AlarmManager manager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        // The request code and the intent must match those built in stopHeartbeat, or cancel will
        // not find this alarm.
        PendingIntent pendingIntent = PendingIntent.getService(application, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long timestamp = SystemClock.elapsedRealtime();
        try {
            // ELAPSED_REALTIME does not wake the device. The first trigger is set to the current
            // time, so the service is started right after the direct reportOnline call above.
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME, timestamp, reportIntervalMillis, pendingIntent);
        } catch (Exception e) {
            Logger.info("HeartbeatHelper", "startOnlineHeartbeatReport: Exception->", e);
        }
    }

    public void stopHeartbeat() {
        Logger.info("HeartbeatHelper", "stopOnlineHeartbeatReport: ");
        Context application = AppUtils.getApp();
        Intent intent = new Intent(application, HeartbeatService.class);
        AlarmManager manager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(application, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            manager.cancel(pendingIntent);
        } catch (Exception e) {
            Logger.info("HeartbeatHelper", "stopOnlineHeartbeatReport: Exception->", e);
        }
    }
}
