/*
 * Immutable record of one activity entry: its id, name, cover, a jump type and value, a date
 * range, a status code and creator details.
 */
package com.zenlalio.account.data.dto.assistant;

/**
 * Fields are public and final and are also exposed by getters; both paths read the same values.
 */
public class ActivityDto {
    public final int id;
    public final String name;
    public final String cover;
    public final String jumpType;
    public final String jumpValue;
    /**
     * begDate, endDate and createTime are kept as strings and never parsed here, so format checks
     * and date comparisons are left to callers.
     */
    public final String begDate;
    public final String endDate;
    /**
     * Status is a bare int; this class defines no named values for it.
     */
    public final int status;
    public final String createTime;
    public final String creator;

    /**
     * Takes ten positional arguments, eight of them String; the compiler cannot catch two String
     * arguments given in swapped order, such as jumpType and jumpValue.
     */
    public ActivityDto(int id, String name, String cover, String jumpType, String jumpValue, String begDate,
            String endDate, int status, String createTime, String creator) {
        this.id = id;
        this.name = name;
        this.cover = cover;
        this.jumpType = jumpType;
        this.jumpValue = jumpValue;
        this.begDate = begDate;
        this.endDate = endDate;
        this.status = status;
        this.createTime = createTime;
        this.creator = creator;
    }

    public String getBegDate() {
        return begDate;
    }

    public String getCover() {
        return cover;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreator() {
        return creator;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getId() {
        return id;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getJumpValue() {
        return jumpValue;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "ActivityDto{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", cover='" + cover + '\'' +
                ", jumpType='" + jumpType + '\'' +
                ", jumpValue='" + jumpValue + '\'' +
                ", begDate='" + begDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", status=" + status +
                ", createTime='" + createTime + '\'' +
                ", creator='" + creator + '\'' +
                '}';
    }
}
