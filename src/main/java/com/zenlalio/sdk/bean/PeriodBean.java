/*
 * Holds a reporting period's start and end as millisecond strings, set only by the constructor.
 */
package com.zenlalio.sdk.bean;

/**
 * 统计周期，起止时间为毫秒字符串，以json形式上报
 */
public class PeriodBean {

    private String startTime;

    private String endTime;

    public PeriodBean(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
