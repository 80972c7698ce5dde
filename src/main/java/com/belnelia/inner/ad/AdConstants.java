/*
 * String keys that name request, splash and listener settings, plus two string type codes, an
 * empty-string default, a default error message and the length of one day in milliseconds.
 */
package com.belnelia.inner.ad;

public class AdConstants {
    public static final String EMPTY_STRING = "";
    public static final String ERROR_MESSAGE = "未知异常！";
    public static final String PK_KEY = "pk";
    public static final String CONN_TYPE_KEY = "conntype";
    public static final String AD_SIZE_TYPE_KEY = "adSizeType";
    public static final String AD_SPACE_ID_KEY = "adSpaceId";
    public static final String SPLASH_KEY = "splash";
    public static final String SPLASH_PARENT_VIEW_KEY = "splashParentView";
    public static final String LISTENER_KEY = "listener";
    public static final String SPLASH_ACTIVITY_KEY = "splashActivity";
    public static final String REQUEST_AD_TYPE_KEY = "requestAdType";
    public static final String REQUEST_STATE_KEY = "requestState";
    public static final String REQUEST_AD_SERIAL_KEY = "requestAdSerial";
    public static final String SET_SKIP_BTN_KEY = "setSkipBtn";
    public static final String SET_ANIMATION_KEY = "setAnimation";
    public static final String SET_TIMEOUT_KEY = "setTimeout";
    public static final String REQUEST_START_TIME_KEY = "requestStartTime";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String APP_NAME_KEY = "AppName";
    /**
     * The type codes are strings, so compare them with equals rather than parsing them as numbers.
     */
    public static final String TYPE_FIRST = "1";
    public static final String TYPE_SECOND = "2";
    /**
     * 24*60*60*1000 is computed in int as 86,400,000, below the int limit of 2,147,483,647, and
     * only then widened to long.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
}
