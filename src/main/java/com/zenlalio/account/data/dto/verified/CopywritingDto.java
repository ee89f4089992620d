/*
 * One anti-addiction text, with a title and a message chosen by its type. It has no setters, so it
 * is read-only once parsed, and toString prints all three fields.
 */
package com.zenlalio.account.data.dto.verified;

/**
 * 防沉迷文案，type 为 "timeLimit"、"ageLimit"、"timeOut" 或 "forcedOut"
 */
public class CopywritingDto {

    /**
     * 文案类型
     */
    private String type;

    /**
     * 标题
     */
    private String title;

    /**
     * 内容
     */
    private String msg;

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "CopywritingDto{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
