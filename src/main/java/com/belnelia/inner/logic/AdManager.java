package com.belnelia.inner.logic;

import android.content.Context;

import com.belnelia.inner.logic.service.SettingsService;
import com.belnelia.inner.logic.utils.sys.SystemInfo;

import java.io.File;

/**
 * Holds what the running SDK knows of its host: the context, the device and the settings.
 */
public class AdManager {

    public static Env env = Env.load();

    static AdManager it;

    private Context context;
    private SystemInfo systemInfo;
    private SettingsService settingsService;

    private AdManager(Context context) {
        this.context = context;
    }

    public static synchronized AdManager getIt(Context context) {
        if (it == null) {
            it = new AdManager(context);
        }
        return it;
    }

    public static AdManager getIt() {
        return getIt(null);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Loads the settings at the first start, and refreshes them at each start after a stop.
     */
    public void startup() {
        systemInfo = new SystemInfo(context);
        if (settingsService == null) {
            settingsService = new SettingsService();
            settingsService.onLoad();
        } else {
            settingsService.onUpdate();
        }
    }

    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    public Settings getSettings() {
        SettingsService service = settingsService;
        return service == null ? new Settings() : service.getSettings();
    }

    /**
     * The SDK's folder among the app's private files.
     */
    public String getDataRoot() {
        File root = new File(context.getFilesDir(), "belnelia");
        root.mkdirs();
        return root.getAbsolutePath();
    }
}
