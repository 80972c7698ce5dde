package com.belnelia.inner.logic;

import com.belnelia.logic.AppConfig;

/**
 * The running SDK's app id, secret and settings server, as SDKEntry loaded them.
 */
public class Env {

    /**
     * Sent as the "sv" header.
     */
    public static String sdkVer = AppConfig.versionName;

    private static Env instance;

    public String appid;
    public String appsecret;
    public String[] settingsUrl;
    /**
     * The tag that LogUtils logs under.
     */
    public String appName = "hmt";

    private Env() {
    }

    public static synchronized Env load() {
        if (instance == null) {
            instance = new Env();
        }
        return instance;
    }
}
