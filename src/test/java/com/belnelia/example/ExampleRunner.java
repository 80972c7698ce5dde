/*
 * Drives HostActivity through Robolectric against a local SettingsServer that serves SETTINGS for
 * the activity's app id and secret. It waits until the SDK has stored that exact text, then prints
 * the loaded settings version, the preventApkAd flag and the skip-button scale. Finally it
 * destroys the activity and checks that the SDK reports itself shut down.
 */
package com.belnelia.example;

import android.content.Intent;

import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.SDKEntry;
import com.belnelia.inner.logic.SdkTestSupport;
import com.belnelia.inner.logic.Settings;
import com.belnelia.inner.util.MethodUtils;
import com.belnelia.stubs.SettingsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

/**
 * Runs HostActivity under Robolectric against the settings stand-in and prints what the SDK holds:
 * mvn -B test -Dtest=ExampleRunner
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    static final String SETTINGS = "{\"version\":12,\"preventApkAd\":true}";

    @Test
    public void run() throws Exception {
        SettingsServer server = new SettingsServer();
        server.put(HostActivity.APP_ID, HostActivity.APP_SECRET, SETTINGS);
        Intent intent = new Intent().putExtra("settingsUrl", server.getUrl());
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class, intent).create();
        // create() runs onCreate, which starts the SDK, but the settings arrive asynchronously, so
        // AdManager is read only once the stored text matches.
        SdkTestSupport.awaitStored(controller.get(), SETTINGS);

        Settings settings = AdManager.getIt().getSettings();
        System.out.println("settings version: " + settings.version);
        System.out.println("preventApkAd: " + settings.preventApkAd);
        System.out.println("skip button scale: " + MethodUtils.scale);

        // destroy() runs HostActivity.onDestroy, which calls CMain.stop.
        controller.destroy();
        assertTrue(SDKEntry.isShutDown());
        server.stop();
    }
}
