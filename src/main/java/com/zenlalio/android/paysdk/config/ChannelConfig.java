/*
 * Plain holder of this process's pay channel, filled field by field. isExist is an int and reads
 * 0, the absent value, until set; channelID stays null until set.
 */
package com.zenlalio.android.paysdk.config;

/**
 * Pay channel of this process: whether the KF pay jar is present (1) or not (0), and the channel
 * id that goes with it.
 */
public class ChannelConfig {
    private int isExist;
    private String channelID;

    public int getIsExist() {
        return isExist;
    }

    public void setIsExist(int isExist) {
        this.isExist = isExist;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    @Override
    public String toString() {
        return "ChannelConfig{" +
                "isExist=" + isExist +
                ", channelID='" + channelID + '\'' +
                '}';
    }
}
