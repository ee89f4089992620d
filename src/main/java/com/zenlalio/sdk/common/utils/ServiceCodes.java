/*
 * Maps server error codes and login status numbers to named checks, so callers compare against
 * these in one place.
 */
package com.zenlalio.sdk.common.utils;

import android.text.TextUtils;

import com.zenlalio.account.common.info.constants.CodeConstants;

public class ServiceCodes {

    public static boolean isBindCardTimesExceeded(String code) {
        return TextUtils.equals(CodeConstants.Server.CODE_SERVER_BIND_CARD_TIMES_EXCEEDS_LIMIT, code);
    }

    /**
     * A status of 1 answers isTimeLimited and 2 answers isAgeLimited. Any other value satisfies
     * neither check.
     */
    public static boolean isTimeLimited(int canLoginStatus) {
        return canLoginStatus == 1;
    }

    public static boolean isAgeLimited(int canLoginStatus) {
        return canLoginStatus == 2;
    }

    public static boolean isHeartbeatForcedOffline(String code) {
        return TextUtils.equals(CodeConstants.Server.CODE_SERVER_HEARTBEAT_FORCED_OFFLINE, code);
    }

    // -1 means no limit on the logged time
    public static boolean isLoggedTimeExceeded(long canLoggedTime, long loggedTime) {
        // The limit is inclusive; for example, 5400000 logged against 5400000 allowed counts as
        // exceeded.
        return canLoggedTime != -1 && loggedTime >= canLoggedTime;
    }
}
