/*
 * Decides whether one cached request file may be sent now and, if so, queues a SendRequestTask on
 * the controller's worker handler. The run stops when no pending file exists, no network is
 * connected, the connection is neither WiFi nor mobile, a slow or unknown mobile link sent too
 * recently, or the controller is limited to WiFi while on another network.
 */
package com.zenlalio.appdata;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.zenlalio.appdata.util.AgentLog;
import com.zenlalio.appdata.util.AppUtil;
import com.zenlalio.appdata.util.CacheFileManager;
import com.zenlalio.appdata.util.AgentSettings;

import java.io.File;

/**
 * This task looks for a pending send file, checks the network state
 * and posts a send task when sending is allowed.
 */
final class PendingUploadTask implements Runnable {
    private final String tag;
    final AppDataAgentController controller;
    /**
     * The application context is kept, so a queued task does not hold an Activity.
     */
    private Context context;

    public PendingUploadTask(AppDataAgentController controller, Context context) {
        this.controller = controller;
        this.tag = "CheckRequest";
        this.context = context.getApplicationContext();
    }

    @Override
    public final void run() {
        // Each run handles a single pending file.
        File request = CacheFileManager.getPendingFile(context, CacheFileManager.TYPE_REQUEST);

        if (request == null) {
            AgentLog.debug(tag, "No more pending send files, abort.");
            return;
        }

        if (!AppUtil.isNetworkConnected(context)) {
            AgentLog.debug(tag, "No WiFi or mobile network connected, abort.");
            return;
        }

        int networkType = AppUtil.getNetworkType(context);
        if (networkType != ConnectivityManager.TYPE_WIFI && networkType != ConnectivityManager.TYPE_MOBILE) {
            // A result of -1 from getNetworkType is reported as a missing ACCESS_NETWORK_STATE
            // permission.
            if (networkType == -1) {
                AgentLog.notice(tag, "No network connection, missing permission ACCESS_NETWORK_STATE ?");
            } else {
                AgentLog.error(tag, "Unsupported network type:" + networkType);
            }
            return;
        }

        int maxDuration = AgentSettings.getMaxDuration(context);
        if (networkType == ConnectivityManager.TYPE_MOBILE) {
            // mobile generation: 1 = 2G, 2 = 3G, 3 = 4G, 0 = unknown
            int capacity = 3;
            // Without READ_PHONE_STATE the generation counts as unknown (0), which is throttled
            // like 2G.
            if (context != null && AppUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                // LTE and IWLAN leave the default of 3.
                switch (AppUtil.getTelephonyManager(context).getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        capacity = 1;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        capacity = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        break;
                    default:
                        capacity = 0;
                        break;
                }
            } else {
                capacity = 0;
            }
            // 2G and unknown links wait maxDuration minutes after the last send. With maxDuration
            // 5 the window is 300,000 ms, so a send 2 minutes ago aborts this run; 3G and 4G skip
            // the wait.
            if ((capacity < 2)
                    && (System.currentTimeMillis() - AgentSettings.getLastSendTime(context)) < maxDuration * 60 * 1000) {
                AgentLog.debug(tag, "Not reach max duration while using 2G connection.");
                return;
            }
        }

        // uploadStatus 2 limits sending to WiFi; the network type is read again here rather than
        // taken from networkType.
        if (controller.uploadStatus == 2 && AppUtil.getNetworkType(context) != ConnectivityManager.TYPE_WIFI) {
            return;
        } else {
            // The send is posted as its own task on the worker queue instead of running inline.
            controller.workerHandler.post(new SendRequestTask(controller, context, request));
        }

    }
}
