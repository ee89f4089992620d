/*
 * Sends online heartbeats and logout notices for the current service session. It opens the
 * forced-offline screen when the allowed logged time is used up or the server returns the
 * forced-offline code. reportOnline adds the time elapsed since the previous report to the cached
 * config's logged time, stores a new timestamp, and posts a notify request. logoutFromService
 * wraps a logout POST with start, success and failure statistics, then either stops the heartbeat
 * or clears the cached session. The state these share, the verified config and the timestamp,
 * lives in CacheDataRepositoryImpl.
 */
package com.zenlalio.sdk.common.utils;

import android.os.SystemClock;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.verified.VerifiedConfigDto;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.view.addiction.heartbeat.ForceOfflineActivity;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.RequestBody;

public class OnlineReporter {

    private static volatile OnlineReporter instance;

    private OnlineReporter() {
    }

    public static OnlineReporter getInstance() {
        if (instance == null) {
            synchronized (OnlineReporter.class) {
                if (instance == null) {
                    instance = new OnlineReporter();
                }
            }
        }
        return instance;
    }

    private boolean checkNoNeedReport(VerifiedConfigDto dto) {
        Logger.info("OnlineReporter", "checkNoNeedReport: dto=" + dto);
        if (dto == null) {
            return true;
        }
        // The limit counts as reached when the logged time equals it; for example, 3600000 logged
        // against 3600000 allowed is exceeded. Returning true also skips the report, so no further
        // time is added after that point.
        if (ServiceCodes.isLoggedTimeExceeded(dto.getCanLoggedTime(), dto.getLoggedTime())) {
            showForceOfflineDialog();
            return true;
        }
        return false;
    }

    private void showForceOfflineDialog() {
        Logger.info("OnlineReporter", "showForceOfflineDialog:");
        ForceOfflineActivity.launch();
    }

    /**
     * Returns without sending a request or statistics when no service session is cached.
     */
    public void logoutFromService(final boolean isForced) {
        Logger.info("OnlineReporter", "logoutFromService: isForced=" + isForced);
        final ServiceInfo serviceInfo = CacheDataRepositoryImpl.getInstance().getServiceInfo();
        if (serviceInfo == null) {
            Logger.info("OnlineReporter", "logoutFromService: serviceInfo is empty, not login");
            return;
        }
        final String logoutType = isForced ? "forced" : "user";
        FullStatisticsManager.getInstance().reportLogoutStartEvent(serviceInfo.getPhone(), serviceInfo.getCoolId(), logoutType);
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("serviceToken", serviceInfo.getServiceToken());
        paramMap.put("coolId", serviceInfo.getCoolId());
        paramMap.put("sessionId", CacheDataRepositoryImpl.getInstance().getCacheKey());
        paramMap.put("serviceId", "mini_game_logging_sdk");
        RequestBody body = OkHttpHelper.getInstance().createJsonBody(paramMap);
        // Uses a plain Request.Builder, so unlike the bind requests no service headers are set.
        // The token travels in the JSON body instead.
        Request request = new Request.Builder().url(ApiUrls.logoutUrl).post(body).build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                Logger.info("OnlineReporter", "logoutFromService: onSuccess:");
                FullStatisticsManager.getInstance().reportLogoutSuccEvent(serviceInfo.getPhone(), serviceInfo.getCoolId(), logoutType);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info("OnlineReporter", "logoutFromService: onError: errorInfo=" + errorInfo);
                // The failure type is derived from the error code and reported together with the
                // server message.
                String failType = FullStatisticsManager.getInstance().parseFailType(errorInfo.getCode());
                FullStatisticsManager.getInstance().reportLogoutFailEvent(serviceInfo.getPhone(), serviceInfo.getCoolId(), logoutType, failType, errorInfo.getMessage());
            }
        });
        // Runs right after enqueueing, without waiting for the response, so the heartbeat is
        // stopped or the cache cleared whatever the server answers. serviceInfo was captured
        // earlier, so the callbacks still have the phone and coolId.
        if (isForced) {
            HeartbeatManager.getInstance().stopHeartbeat();
        } else {
            CacheDataRepositoryImpl.getInstance().onLogout();
        }
    }

    public void reportOnline() {
        VerifiedConfigDto configDto = CacheDataRepositoryImpl.getInstance().getVerifiedConfig();
        if (checkNoNeedReport(configDto)) {
            Logger.info("OnlineReporter", "reportOnline: no need report configDto=" + configDto);
            return;
        }
        long lastMillis = CacheDataRepositoryImpl.getInstance().getTimestamp();
        long currentMillis = SystemClock.elapsedRealtime();
        Logger.info("OnlineReporter", "reportOnline: lastMillis=" + lastMillis + " currentMillis=" + currentMillis);
        // A stored timestamp of zero is taken to mean there was no earlier report, so only the
        // start time is recorded. For example, last 10000 and current 70000 add 60000 ms of logged
        // time.
        if (lastMillis != 0) {
            long internal = currentMillis - lastMillis;
            configDto.appendLoggedTime(internal);
            Logger.info("OnlineReporter", "reportOnline: internal=" + internal);
            CacheDataRepositoryImpl.getInstance().setVerifiedConfig(configDto);
        }
        // The timestamp is saved even on the first call, so the next report measures from here.
        CacheDataRepositoryImpl.getInstance().setTimestamp(currentMillis);
        // A cached ServiceInfo is required here, because only the config was checked above.
        ServiceInfo serviceInfo = CacheDataRepositoryImpl.getInstance().getServiceInfo();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("coolId", serviceInfo.getCoolId());
        paramMap.put("sessionId", CacheDataRepositoryImpl.getInstance().getCacheKey());
        paramMap.put("serviceId", "mini_game_logging_sdk");
        paramMap.put("serviceToken", serviceInfo.getServiceToken());
        RequestBody body = OkHttpHelper.getInstance().createJsonBody(paramMap);
        Request request = new Request.Builder().url(ApiUrls.onlineNotifyUrl).post(body).build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                Logger.info("OnlineReporter", "reportOnline: onSuccess:");
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info("OnlineReporter", "reportOnline: onError: errorInfo=" + errorInfo);
                // Only the forced-offline code opens the offline screen; any other error is just
                // logged.
                if (ServiceCodes.isHeartbeatForcedOffline(errorInfo.getCode())) {
                    Logger.info("OnlineReporter", "reportOnline: onError: heartbeat force offline");
                    showForceOfflineDialog();
                }
            }
        });
    }
}
