/*
 * Decides whether a view was shown long enough to count as exposed.
 */
package com.zenlalio.sdk.statistics;

public class StatisticsStrategy {
    /***********************************曝光打点时间区间**********************************/
    public static final long EXPOSURE_INTERVAL = 1000;

    /**
     * 曝光需超过该时间区间才会触发
     */
    public static boolean isNeedExposure(long startTime, long endTime) {
        // The comparison is strict: exactly 1000 ms gives false, 1001 ms gives true.
        return (endTime - startTime) > EXPOSURE_INTERVAL;
    }
}
