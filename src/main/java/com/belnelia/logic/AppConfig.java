/*
 * Compile-time settings for the SDK: a numeric version and a version name, mode switches, two
 * encoded key strings, app credentials and a default error code. Logger2 copies debugMode into its
 * ENABLE flag, and that flag gates debug logging in ErrCode and FileUtil.
 */
package com.belnelia.logic;

import com.belnelia.inner.logic.SdkConfig;

public class AppConfig {
    public static final int version = 6001;
    public static final boolean devMode = false;
    public static final boolean debugMode;
    public static final boolean sandboxMode = false;
    public static final String encryptedKeyPrimary = "nhOf+Xp7Fcm54sFDCJQ30ze0LJE1+vVZfl9OyH0lFfE=";
    public static final String encryptedKeySecondary = "nhOf+Xp7Fcm54sFDCJQ307Tk2sXtYH3cfYKE2bs2wEKdwvXriZScCg==";
    public static final String appid = "YOUR_APP_ID";
    public static final String appsecret = "YOUR_APP_SECRET";
    /**
     * The same code as ErrCode.HTTP_CLIENT_EXCEPTION.
     */
    public static final int defaultErrorCode = SdkConfig.DEFAULT_ERROR_CODE;//2004(http客户端异常)
    public static final boolean singleInstance = true;
    public static final String versionName = "1.3.0";

    static {
        // debugMode gets its value in this static block rather than where it is declared. That
        // makes it a blank final, not a compile-time constant, so classes that read it are not
        // given an inlined copy of the value.
        debugMode = false;
    }
}
