/*
 * Plain holder of upload sender details; client name, version, model and content type start
 * filled, while app id, OS version, country and encoding start null.
 */
package com.zenlalio.appdata.object;

import android.os.Build;

import com.zenlalio.appdata.AppDataAgent;

/**
 * Who sends an upload: the user-agent and content-type of the request, and the app it comes from.
 */
public class AgentInfo {
    public String appId;
    public String osVersion;
    public String country;
    public String encoding;
    public String clientName = "AppDataAgent";
    public String clientVersion = AppDataAgent.getSDKVersion();
    public String clientDetail = Build.MODEL;
    public String contentType = "application/octet-stream";
}
