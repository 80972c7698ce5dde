/*
 * Checks AdvertisingIdClient.fetchAdIdInfo by binding a stub AdvertisingIdService to the
 * identifier-service intent and faking an installed Play Store package. The first test installs
 * the package, registers a service, fetches, then registers another service with different values
 * to show that each fetch reads the current binding. The second test shows that the call is
 * refused on the main thread and that, without the installed package, it fails with
 * NameNotFoundException wrapped by the executor.
 */
package com.belnelia.inner.logic;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.belnelia.stubs.AdvertisingIdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdClientTest {

    final Application context = RuntimeEnvironment.getApplication();
    /**
     * One background thread, so fetchAdIdInfo runs off the main thread as it requires.
     */
    final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Test
    public void fetchesTheIdAndFlagFromPlayServices() throws Exception {
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        playStore.applicationInfo = new ApplicationInfo();
        playStore.applicationInfo.packageName = playStore.packageName;
        shadowOf(context.getPackageManager()).installPackage(playStore);

        register(new AdvertisingIdService("id-1", true));
        AdvertisingIdClient.AdIdInfo info = fetch();
        assertEquals("id-1", info.getId());
        assertTrue(info.isLimitAdTracking());

        register(new AdvertisingIdService("id-2", false));
        info = fetch();
        assertEquals("id-2", info.getId());
        assertFalse(info.isLimitAdTracking());
    }

    @Test
    public void refusesTheMainThreadAndAMissingPlayStore() throws Exception {
        try {
            // Called on the test thread, which Robolectric runs as the main looper's thread, so it
            // throws IllegalStateException.
            AdvertisingIdClient.fetchAdIdInfo(context);
            fail();
        } catch (IllegalStateException expected) {
        }
        register(new AdvertisingIdService("id-1", true));
        try {
            fetch();
            fail();
        } catch (ExecutionException e) {
            // The Play Store package was never installed in this test, so the lookup fails, and
            // Future.get wraps the thrown exception, hence getCause().
            assertTrue(e.getCause() instanceof PackageManager.NameNotFoundException);
        }
    }

    void register(AdvertisingIdService service) {
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // Maps the exact intent the client binds to, an action plus the gms package, onto the
        // given binder; the second register in the first test relies on the newer mapping being
        // the one served.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);
    }

    /**
     * Fetches off the main thread, running the main looper meanwhile for the service connection.
     */
    AdvertisingIdClient.AdIdInfo fetch() throws Exception {
        Future<AdvertisingIdClient.AdIdInfo> future = worker.submit(new Callable<AdvertisingIdClient.AdIdInfo>() {
            @Override
            public AdvertisingIdClient.AdIdInfo call() throws Exception {
                return AdvertisingIdClient.fetchAdIdInfo(context);
            }
        });
        // Polls at most 500 times with 10 ms sleeps, about 5 s, idling the main looper each time
        // so that the service-connection callbacks queued there are delivered while the worker
        // waits.
        for (int i = 0; i < 500 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Rethrows any failure from the worker as ExecutionException, and blocks if the polling
        // ended before the fetch finished.
        return future.get();
    }
}
