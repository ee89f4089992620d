/*
 * Holds one interface's host name and path, fixed at construction and read through getters, for
 * API reporting.
 */
package com.zenlalio.sdk.bean;

/**
 * 接口信息，以json形式随API能力打点上报
 */
public class ApiBean {

    private String hostName;

    private String path;

    public ApiBean(String hostName, String path) {
        this.hostName = hostName;
        this.path = path;
    }

    public String getHostName() {
        return hostName;
    }

    public String getPath() {
        return path;
    }
}
