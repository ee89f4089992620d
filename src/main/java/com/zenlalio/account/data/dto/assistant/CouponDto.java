/*
 * Immutable coupon record in which every field, including counts, ratios and amounts, is a String.
 */
package com.zenlalio.account.data.dto.assistant;

/**
 * No numeric parsing or arithmetic happens here; callers that compare or sum counts or amounts
 * must parse the strings themselves and handle values that are null or not numeric.
 */
public class CouponDto {
    private final String appId;
    private final String couponId;
    private final String remark;
    private final String name;
    private final String type;
    private final String typeName;
    private final String workTerm;
    private final String useCaption;
    private final String status;
    private final String statusName;
    private final String buyAmount;
    private final String count;
    private final String leftCount;
    /**
     * 剩余百分比
     */
    private final String leftRatio;
    /**
     * Kept as text, like buyAmount; this class sets no unit for it.
     */
    private final String discountsAmount;

    /**
     * Takes fifteen String parameters in a fixed order; because they share one type, swapping two
     * arguments still compiles, so callers must follow this order exactly.
     */
    public CouponDto(String appId, String couponId, String remark, String name, String type, String typeName,
            String workTerm, String useCaption, String status, String statusName, String buyAmount, String count,
            String leftCount, String leftRatio, String discountsAmount) {
        this.appId = appId;
        this.couponId = couponId;
        this.remark = remark;
        this.name = name;
        this.type = type;
        this.typeName = typeName;
        this.workTerm = workTerm;
        this.useCaption = useCaption;
        this.status = status;
        this.statusName = statusName;
        this.buyAmount = buyAmount;
        this.count = count;
        this.leftCount = leftCount;
        this.leftRatio = leftRatio;
        this.discountsAmount = discountsAmount;
    }

    public String getAppId() {
        return appId;
    }

    public String getBuyAmount() {
        return buyAmount;
    }

    public String getCount() {
        return count;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getDiscountsAmount() {
        return discountsAmount;
    }

    public String getLeftCount() {
        return leftCount;
    }

    /**
     * Returns the stored text, which is not computed from leftCount and count; with count "100"
     * and leftCount "25", it is whatever was passed, not necessarily a quarter.
     */
    public String getLeftRatio() {
        return leftRatio;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUseCaption() {
        return useCaption;
    }

    public String getWorkTerm() {
        return workTerm;
    }

    /**
     * Quotes every field, so a null field prints as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "CouponDto{" +
                "appId='" + appId + '\'' +
                ", couponId='" + couponId + '\'' +
                ", remark='" + remark + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", typeName='" + typeName + '\'' +
                ", workTerm='" + workTerm + '\'' +
                ", useCaption='" + useCaption + '\'' +
                ", status='" + status + '\'' +
                ", statusName='" + statusName + '\'' +
                ", buyAmount='" + buyAmount + '\'' +
                ", count='" + count + '\'' +
                ", leftCount='" + leftCount + '\'' +
                ", leftRatio='" + leftRatio + '\'' +
                ", discountsAmount='" + discountsAmount + '\'' +
                '}';
    }
}
