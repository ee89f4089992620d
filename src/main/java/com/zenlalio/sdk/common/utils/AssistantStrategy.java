/*
 * Formats the number of days left until an activity's end time into a localized string. It returns
 * empty text when no end time is known or when that time has already passed.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.utils.DateUtils;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.UIUtils;

public class AssistantStrategy {

    /**
     * 获取剩余天数.
     *
     * @return 剩余天数
     */
    public static String getExpireRemark(String endTime) {
        long endMillis = DateUtils.getTimeMillis(endTime);
        Logger.info("AssistantStrategy", "getExpireRemark: endMillis=" + endMillis);
        // 服务端没有返回结束时间
        if (endMillis == 0) {
            return "";
        }
        long interval = endMillis - System.currentTimeMillis();
        // 活动结束
        if (interval <= 0) {
            Logger.info("AssistantStrategy", "getExpireRemark: interval=" + interval);
            return "";
        }
        // 剩余天数（一天的毫秒数）
        double intervalDay = interval * 1.0 / 8.64E07;
        Logger.info("AssistantStrategy", "getExpireRemark: interval day=" + intervalDay);
        intervalDay = Math.ceil(intervalDay);
        Logger.info("AssistantStrategy", "getExpireRemark: interval day double=" + intervalDay);
        return UIUtils.getString(StringIds.stringFloatActivityEndInDays, (int) intervalDay);
    }
}
