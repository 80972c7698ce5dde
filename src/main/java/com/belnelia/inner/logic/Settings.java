package com.belnelia.inner.logic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's settings, sent by the settings server as JSON, e.g. {"version":3,"preventApkAd":true}.
 */
public class Settings {

    public int version;

    /**
     * When true, HttpManager downloads no APK.
     */
    public boolean preventApkAd;

    /**
     * Text that is not JSON gives the default settings.
     */
    public static Settings valueOf(String text) {
        Settings settings = new Settings();
        try {
            JSONObject json = new JSONObject(text);
            settings.version = json.optInt("version");
            settings.preventApkAd = json.optBoolean("preventApkAd");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return settings;
    }

    public static int getVersionFromContent(String text) {
        return valueOf(text).version;
    }

    @Override
    public String toString() {
        return "Settings{version=" + version + ", preventApkAd=" + preventApkAd + '}';
    }
}
