package com.belnelia.inner.logic;

import android.content.Context;

import com.belnelia.inner.logic.dao.SdkVarsDao;
import com.belnelia.logic.CMain;
import com.belnelia.logic.core.FrameEnv;
import com.belnelia.stubs.SettingsServer;

import static org.junit.Assert.fail;

/**
 * Starts the SDK as an app does, against the settings stand-in, and puts it back after a test.
 */
public class SdkTestSupport {

    public static final String APP_ID = "app-1";
    public static final String APP_SECRET = "secret-1";

    /**
     * Starts the settings stand-in holding settings for APP_ID, then the SDK, and waits for them.
     */
    public static SettingsServer start(Context context, String settings) throws Exception {
        SettingsServer server = new SettingsServer();
        server.put(APP_ID, APP_SECRET, settings);
        FrameEnv.load().setSettingsUrl(server.getUrl());
        CMain.setAppId(context, APP_ID, APP_SECRET);
        awaitStored(context, settings);
        return server;
    }

    /**
     * Waits until SdkVarsDao holds this settings text, which SettingsService stores last.
     */
    public static void awaitStored(Context context, String settings) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            SdkVarsDao dao = new SdkVarsDao(context);
            String stored = dao.queryByName("settings").value;
            dao.close();
            if (settings.equals(stored)) {
                return;
            }
            Thread.sleep(20);
        }
        fail("settings never arrived: " + settings);
    }

    public static void stop(Context context, SettingsServer server) {
        CMain.stop(context);
        AdManager.it = null;
        if (server != null) {
            server.stop();
        }
    }
}
