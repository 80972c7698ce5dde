/*
 * Tests CMain's public entry points: setAppId loading settings from a local SettingsServer,
 * argument checks, stopping and restarting with another app, and a refresh at an unchanged
 * version. It also covers clamping of the skip-button scale, and how the mobile-network flag and
 * the network at startup drive PermissionUtil.blockNetwork and NetSupports. After each test,
 * tearDown stops the SDK and clears AdManager, including in tests that never started a server.
 */
package com.belnelia.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.SDKEntry;
import com.belnelia.inner.logic.SdkTestSupport;
import com.belnelia.inner.logic.Settings;
import com.belnelia.inner.logic.dao.SdkVarsDao;
import com.belnelia.inner.logic.def.NetSupports;
import com.belnelia.inner.util.MethodUtils;
import com.belnelia.logic.Utils.PermissionUtil;
import com.belnelia.stubs.SettingsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CMainTest {

    static final String SETTINGS = "{\"version\":3,\"preventApkAd\":true}";

    final Context context = RuntimeEnvironment.getApplication();
    SettingsServer server;

    @After
    public void tearDown() {
        // server is still null in tests that never start one, and SdkTestSupport.stop skips it
        // then.
        SdkTestSupport.stop(context, server);
    }

    @Test
    public void setAppIdLoadsTheSettingsOfThatApp() throws Exception {
        server = SdkTestSupport.start(context, SETTINGS);

        Settings settings = AdManager.getIt().getSettings();
        assertEquals(3, settings.version);
        assertTrue(settings.preventApkAd);
        assertFalse(SDKEntry.isShutDown());
    }

    @Test
    public void setAppIdWithoutIdOrSecretThrows() {
        // An empty id and a null secret are both rejected with the same message.
        for (String[] ids : new String[][]{{"", "s"}, {"a", null}}) {
            try {
                CMain.setAppId(context, ids[0], ids[1]);
                fail();
            } catch (RuntimeException e) {
                assertEquals("must set appId and appSecret", e.getMessage());
            }
        }
    }

    @Test
    public void stopThenStartAgainRefreshesTheSettings() throws Exception {
        server = SdkTestSupport.start(context, SETTINGS);
        // stop alone marks the SDK shut down, and setAppId with another id starts it again and
        // fetches that app's settings.
        CMain.stop(context);
        assertTrue(SDKEntry.isShutDown());

        String other = "{\"version\":7}";
        server.put("app-2", "secret-22", other);
        CMain.setAppId(context, "app-2", "secret-22");
        SdkTestSupport.awaitStored(context, other);

        assertFalse(SDKEntry.isShutDown());
        assertEquals(7, AdManager.getIt().getSettings().version);
        // The new JSON has no preventApkAd, so it reads false; the earlier true does not carry
        // over.
        assertFalse(AdManager.getIt().getSettings().preventApkAd);
    }

    @Test
    public void aRefreshWithTheSameVersionKeepsTheSettings() throws Exception {
        server = SdkTestSupport.start(context, SETTINGS);
        // The stored row's update time before the restart, used to see when the refresh has
        // written.
        long loaded = new SdkVarsDao(context).queryByName("settings").updated;
        CMain.stop(context);

        server.put(SdkTestSupport.APP_ID, SdkTestSupport.APP_SECRET, "{\"version\":3,\"preventApkAd\":false}");
        CMain.setAppId(context, SdkTestSupport.APP_ID, SdkTestSupport.APP_SECRET);
        SdkVarsDao.SdkVars stored = new SdkVarsDao(context).queryByName("settings");
        // Waits up to 500 × 20 ms, about 10 s, for the row's updated value to change, since the
        // refresh after setAppId runs asynchronously.
        for (int i = 0; i < 500 && stored.updated == loaded; i++) {
            Thread.sleep(20);
            stored = new SdkVarsDao(context).queryByName("settings");
        }
        // The row was rewritten but still holds the first text and preventApkAd stays true: a
        // served version equal to the stored 3 leaves the settings as they were.
        assertTrue(stored.updated > loaded);
        assertEquals(SETTINGS, stored.value);
        assertTrue(AdManager.getIt().getSettings().preventApkAd);
    }

    @Test
    public void skipButtonScaleIsClampedTo20To200() {
        // Pairs of input and expected scale: 5 rises to 20, 500 falls to 200, and 80 is kept.
        int[][] cases = {{5, 20}, {500, 200}, {80, 80}};
        for (int[] c : cases) {
            CMain.setSkipButtonScale(c[0]);
            assertEquals(c[1], MethodUtils.scale);
        }
    }

    @Test
    public void adsAreDeniedOnlyOnAMobileNetworkWithTheFlagSet() {
        CMain.setDenyAdOnMobileNetwork(context, true);
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // Only a mobile network with the flag set blocks ads; wifi with the flag set, or mobile
        // with it cleared, does not.
        assertTrue(PermissionUtil.blockNetwork(context));
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        assertFalse(PermissionUtil.blockNetwork(context));

        CMain.setDenyAdOnMobileNetwork(context, false);
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertFalse(PermissionUtil.blockNetwork(context));
    }

    @Test
    public void netSupportsFollowsTheNetworkThatTheSdkSaw() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        server = SdkTestSupport.start(context, SETTINGS);
        // With LTE mobile active at startup getCurrent gives 4, which passes the FLAG_ALL check
        // but not the check for 1.
        assertEquals(4, NetSupports.getCurrent());
        assertTrue(NetSupports.check(NetSupports.FLAG_ALL));
        assertFalse(NetSupports.check(1));

        // Each case assigns systemInfo.access and reads getCurrent straight after, so the value is
        // read from systemInfo on each call; "3" maps to 0, "6" to 5, and a non-number to 0.
        String[][] cases = {{"0", "0"}, {"1", "1"}, {"3", "0"}, {"6", "5"}, {"x", "0"}};
        for (String[] c : cases) {
            AdManager.getIt().getSystemInfo().access = c[0];
            assertEquals(Integer.parseInt(c[1]), NetSupports.getCurrent());
        }
    }

    void setNetwork(int type, int subType) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Installs a connected, available NetworkInfo of the given type and subtype as the active
        // network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
    }
}
