/*
 * Compile-time SDK settings: release mode, warning-level logging with no file logging, default
 * error code 2004, and an HTTP connect timeout of 1500 with two retries.
 */
package com.belnelia.inner.logic;

import android.util.Log;

public class SdkConfig {

    public static final boolean devMode = false;

    public static final int logLevel = Log.WARN;

    public static final boolean log2file = false;

    public static final boolean lockCMDUrl = false;

    public static final boolean cmdTaskVisiable = false;

    public static final int DEFAULT_ERROR_CODE = 2004;

    /**
     * HTTP连接超时时间
     */
    public static final int httpConnectTimeout = 1500;
    public static final int httpConnectRetryTimes = 2;

    public static final boolean verboseLogging = false;



}
