package com.belnelia.logic.core;

import com.belnelia.logic.AppConfig;

/**
 * What the host app set for the SDK: its app id and secret, and the settings server's URLs.
 */
public class FrameEnv {

    private static FrameEnv instance;

    private String appid;
    private String appSecret;
    /**
     * One or more URLs of the settings server, separated by ';'.
     */
    private String settingsUrl;

    private FrameEnv() {
    }

    public static synchronized FrameEnv load() {
        if (instance == null) {
            instance = new FrameEnv();
        }
        return instance;
    }

    public static FrameEnv get() {
        return load();
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getSettingsUrl() {
        return settingsUrl;
    }

    public void setSettingsUrl(String settingsUrl) {
        this.settingsUrl = settingsUrl;
    }

    public boolean isDebug() {
        return AppConfig.debugMode;
    }
}
