/*
 * Checks permissions and stores the app-wide "deny ads on mobile network" switch under the key
 * denyAdOnMobileNetwork in the private "setting" SharedPreferences. blockNetwork combines that
 * switch with isNetworkMobile and returns true only when the active connection is a mobile type
 * and the switch is on.
 */
package com.belnelia.logic.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PermissionUtil {
    public static boolean checkPermission(final Context context, final String permission) {
        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static void setDenyAdOnMobileNetwork(Context ctx, boolean denyAdOnMobileNetwork) {
        SharedPreferences spref = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spref.edit().putBoolean("denyAdOnMobileNetwork", denyAdOnMobileNetwork);
        // commit writes synchronously, so the value is stored when the method returns. Its boolean
        // result is ignored.
        editor.commit();
    }

    public static boolean getDenyAdOnMobileNetwork(Context ctx) {
        SharedPreferences spref = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Defaults to false, so ads are allowed on mobile networks until the setter has been
        // called.
        return spref.getBoolean("denyAdOnMobileNetwork", false);
    }

    public static boolean blockNetwork(Context ctx) {
        // The network is checked first. On wifi, for example, the result is false and the
        // preferences are never read.
        return isNetworkMobile(ctx) && getDenyAdOnMobileNetwork(ctx);
    }

    public static boolean isNetworkMobile(final Context context) {
        //获取网络状态需要 android.permission.ACCESS_NETWORK_STATE
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the network counts as not mobile.
        if (connManager == null) {
            return false;
        }

        NetworkInfo netInfo = connManager.getActiveNetworkInfo();

        // No active network, or one that is not connected, counts as not mobile, so blockNetwork
        // returns false when offline.
        if (netInfo != null && netInfo.isConnected()) {
            int nType = netInfo.getType();
            // Any of these five mobile types counts as mobile; every other type returns false.
            if (nType == ConnectivityManager.TYPE_MOBILE
                    || nType == ConnectivityManager.TYPE_MOBILE_DUN
                    || nType == ConnectivityManager.TYPE_MOBILE_HIPRI
                    || nType == ConnectivityManager.TYPE_MOBILE_MMS
                    || nType == ConnectivityManager.TYPE_MOBILE_SUPL) {
                return true;
            }
        }
        return false;
    }
}
