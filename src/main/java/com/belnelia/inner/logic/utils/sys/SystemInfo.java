/*
 * Builds an id for this install and reads the current network type, both once at construction. The
 * id is made on first use and kept in the private "belnelia" preferences, so later instances read
 * the same one. access is a snapshot taken here and does not follow later network changes.
 */
package com.belnelia.inner.logic.utils.sys;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.belnelia.inner.logic.utils.LangUtil;

import java.util.UUID;

/**
 * What the SDK reports of this device.
 */
public class SystemInfo {

    /**
     * A stable id of this install.
     */
    public String userId;

    public String md5UserId;

    /**
     * The network: "0" none, "1" Wi-Fi, "2" 2G, "4" 3G, "5" 4G, "6" 5G (see NetSupports).
     */
    public String access;

    public SystemInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("belnelia", Context.MODE_PRIVATE);
        userId = prefs.getString("userId", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            // commit writes synchronously, so the new id is stored before the constructor returns.
            prefs.edit().putString("userId", userId).commit();
        }
        // Hashed from the stored id, so this value also stays the same across instances.
        md5UserId = LangUtil.md5(userId);
        access = access(context);
    }

    static String access(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and having no active network both end in "0".
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "0";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "1";
        }
        // Connections other than Wi-Fi are sorted by subtype. Any subtype not listed, including
        // unknown ones, falls to "4".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "5";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "6";
            default:
                return "4";
        }
    }
}
