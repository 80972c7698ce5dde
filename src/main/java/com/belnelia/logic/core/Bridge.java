/*
 * Sends host calls to one SDKEntry, made on first use. init copies FrameEnv's id, secret and
 * settings URL into the map that start receives, keyed with the hmt_ prefix. method forwards a
 * message by name, and stopSdk stops the entry.
 */
package com.belnelia.logic.core;

import android.content.Context;

import com.belnelia.inner.logic.SDKEntry;
import com.belnelia.logic.external.SdkParam;
import com.belnelia.logic.interfaces.Activator;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the public calls of CMain on to the SDK's entry.
 */
public class Bridge {

    static Activator entry;

    private static synchronized Activator entry() {
        if (entry == null) {
            entry = new SDKEntry();
        }
        return entry;
    }

    public static void init(Context context) {
        FrameEnv env = FrameEnv.load();
        Map<String, String> params = new HashMap<>();
        // FrameEnv values go in as they are, null if the host never set them.
        params.put("hmt_appid", env.getAppid());
        params.put("hmt_appsecret", env.getAppSecret());
        params.put("hmt_settingUrl", env.getSettingsUrl());
        entry().start(context, params);
    }

    public static Object method(String target, String method, Object value) {
        return entry().onMessage(method, new SdkParam(value));
    }

    public static void stopSdk() {
        // Stop is called with no context and no parameter.
        entry().stop(null, null);
    }
}
