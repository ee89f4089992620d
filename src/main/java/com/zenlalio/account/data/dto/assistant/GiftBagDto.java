/*
 * Immutable record of one gift bag: the app it belongs to, the gift's identity, content and worth,
 * stock counts, a received marker, a sort key and its validity window.
 */
package com.zenlalio.account.data.dto.assistant;

/**
 * Holds twenty fields set only by the constructor; no method here derives one field from another.
 */
public class GiftBagDto {
    private final String appName;
    private final String couponCode;
    private final String giftBackground;
    private final String giftCaption;
    private final String giftContent;
    private final int giftId;
    private final String giftName;
    private final int giftType;
    private final String giftTypeDesc;
    private final String giftWorth;
    /**
     * Stored as an int rather than a boolean; this class gives no meaning to particular values.
     */
    private final int isReceived;
    private final String packageName;
    /**
     * restNum and totalNum are ints while restPercent is a String, and nothing here keeps them
     * consistent; with totalNum 200 and restNum 50, restPercent holds whatever the caller passed,
     * not a value computed as 25.
     */
    private final int restNum;
    private final String restPercent;
    /**
     * restTime is a bare int with no unit declared in this class.
     */
    private final int restTime;
    /**
     * Only stored; no ordering of gift bags by this value happens here.
     */
    private final int sort;
    private final int totalNum;
    /**
     * validEndTime, validStartTime and validTimeDesc are strings that are never parsed here, so
     * expiry checks are left to callers.
     */
    private final String validEndTime;
    private final String validStartTime;
    private final String validTimeDesc;

    /**
     * Takes twenty positional parameters that mix String and int; adjacent String arguments such
     * as giftCaption and giftContent can be swapped without a compile error, so the order must
     * match exactly.
     */
    public GiftBagDto(String appName, String couponCode, String giftBackground, String giftCaption, String giftContent,
            int giftId, String giftName, int giftType, String giftTypeDesc, String giftWorth, int isReceived,
            String packageName, int restNum, String restPercent, int restTime, int sort, int totalNum,
            String validEndTime, String validStartTime, String validTimeDesc) {
        this.appName = appName;
        this.couponCode = couponCode;
        this.giftBackground = giftBackground;
        this.giftCaption = giftCaption;
        this.giftContent = giftContent;
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftType = giftType;
        this.giftTypeDesc = giftTypeDesc;
        this.giftWorth = giftWorth;
        this.isReceived = isReceived;
        this.packageName = packageName;
        this.restNum = restNum;
        this.restPercent = restPercent;
        this.restTime = restTime;
        this.sort = sort;
        this.totalNum = totalNum;
        this.validEndTime = validEndTime;
        this.validStartTime = validStartTime;
        this.validTimeDesc = validTimeDesc;
    }

    public String getAppName() {
        return appName;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getGiftBackground() {
        return giftBackground;
    }

    public String getGiftCaption() {
        return giftCaption;
    }

    public String getGiftContent() {
        return giftContent;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getGiftTypeDesc() {
        return giftTypeDesc;
    }

    public String getGiftWorth() {
        return giftWorth;
    }

    /**
     * Returns the raw int; callers decide how to read it.
     */
    public int getIsReceived() {
        return isReceived;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getRestNum() {
        return restNum;
    }

    public String getRestPercent() {
        return restPercent;
    }

    public int getRestTime() {
        return restTime;
    }

    public int getSort() {
        return sort;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    public String getValidStartTime() {
        return validStartTime;
    }

    public String getValidTimeDesc() {
        return validTimeDesc;
    }

    /**
     * Wraps String fields in single quotes and prints int fields bare, so a null appName appears
     * as appName='null'.
     */
    @Override
    public String toString() {
        return "GiftBagDto{" +
                "appName='" + appName + '\'' +
                ", couponCode='" + couponCode + '\'' +
                ", giftBackground='" + giftBackground + '\'' +
                ", giftCaption='" + giftCaption + '\'' +
                ", giftContent='" + giftContent + '\'' +
                ", giftId=" + giftId +
                ", giftName='" + giftName + '\'' +
                ", giftType=" + giftType +
                ", giftTypeDesc='" + giftTypeDesc + '\'' +
                ", giftWorth='" + giftWorth + '\'' +
                ", isReceived=" + isReceived +
                ", packageName='" + packageName + '\'' +
                ", restNum=" + restNum +
                ", restPercent='" + restPercent + '\'' +
                ", restTime=" + restTime +
                ", sort=" + sort +
                ", totalNum=" + totalNum +
                ", validEndTime='" + validEndTime + '\'' +
                ", validStartTime='" + validStartTime + '\'' +
                ", validTimeDesc='" + validTimeDesc + '\'' +
                '}';
    }
}
