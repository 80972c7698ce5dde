package com.belnelia.inner.logic.utils.sys;

import android.content.Context;
import android.os.Environment;

import com.belnelia.inner.logic.Env;

public class AndroidUtil {

    /**
     * The key of the settings text: the app secret that the SDK was started with.
     */
    public static String getkey() {
        return Env.load().appsecret;
    }

    /**
     * The device's HTTP user agent.
     */
    public static String getUA(Context context) {
        return System.getProperty("http.agent");
    }

    public static String getSDDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
