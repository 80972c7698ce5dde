/*
 * Reads the device advertising ID and its limit-ad-tracking flag by binding to the Google Play
 * services identifier service and calling it over raw binder transactions. fetchAdIdInfo first
 * checks that the Play Store package is installed, then binds and blocks in AdvertisingConnection
 * until the service hands over its binder through a one-slot queue. It wraps that binder in
 * AdvertisingInterface for two calls and unbinds in a finally block, so the binding is released
 * even when a call throws.
 */
package com.belnelia.inner.logic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdClient {
    public static final class AdIdInfo {
        private final String id;
        private final boolean limitAdTracking;

        AdIdInfo(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return this.id;
        }

        /**
         * 是否限制广告跟踪
         */
        public boolean isLimitAdTracking() {
            return this.limitAdTracking;
        }
    }

    public static AdIdInfo fetchAdIdInfo(Context context) throws Exception {
        // 不能在主线程执行
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Service connection callbacks arrive on the main thread, so blocking here on the
            // binder queue would wait forever for a callback that could never run.
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        // 验证是否安装了Google Play
        PackageManager pm = context.getPackageManager();
        // The returned info is ignored; the call only serves to throw NameNotFoundException when
        // the Play Store is absent.
        pm.getPackageInfo("com.android.vending", 0);
        AdvertisingConnection connection = new AdvertisingConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // If binding fails, nothing needs unbinding and control falls through to the IOException;
        // the finally block only runs after a successful bind.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                AdvertisingInterface adInterface = new AdvertisingInterface(connection.getBinder());
                // The ID call runs before the tracking call, and true is sent to the service as
                // the default for the limit flag.
                return new AdIdInfo(adInterface.getId(), adInterface.isAdTrackingLimited(true));
            } finally {
                context.unbindService(connection);
            }
        }
        throw new IOException("Google Play connection failed");
    }

    private static final class AdvertisingConnection implements ServiceConnection {
        /**
         * Marks single use: the queue holds at most one binder, so a second take would block
         * forever, and a second call throws instead.
         */
        boolean retrieved;
        private final LinkedBlockingQueue<IBinder> queue;

        public AdvertisingConnection() {
            this.retrieved = false;
            // A capacity of one matches the single binder delivered per bind.
            this.queue = new LinkedBlockingQueue<IBinder>(1);
        }

        public IBinder getBinder() throws InterruptedException {
            if (this.retrieved) {
                throw new IllegalStateException();
            }
            this.retrieved = true;
            // Waits with no timeout until onServiceConnected puts the binder.
            return this.queue.take();
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.queue.put(service);
            } catch (InterruptedException e) {
            }
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    }

    private static final class AdvertisingInterface implements IInterface {
        private IBinder binder;

        AdvertisingInterface(IBinder binder) {
            this.binder = binder;
        }

        public IBinder asBinder() {
            return binder;
        }

        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                // The token must name the service descriptor, or the remote side rejects the call.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Transaction code 1 returns the ID string; readException rethrows any remote
                // exception before the payload is read.
                binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                // Recycling in finally returns both parcels to the pool even when transact throws.
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        public boolean isAdTrackingLimited(boolean defaultLimited) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean limitAdTracking;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean travels as an int, 1 for true and 0 for false.
                data.writeInt(defaultLimited ? 1 : 0);
                binder.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero reply int counts as limited, for example 2 gives true.
                limitAdTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitAdTracking;
        }
    }
}
