package com.belnelia.example;

import android.app.Activity;
import android.os.Bundle;

import com.belnelia.logic.CMain;
import com.belnelia.logic.core.FrameEnv;

/**
 * What an app that embeds the SDK does: sets it up in onCreate and stops it in onDestroy. The
 * settings server's URL comes in the intent's "settingsUrl" extra.
 */
public class HostActivity extends Activity {

    public static final String APP_ID = "example-app";
    public static final String APP_SECRET = "example-secret";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CMain.setDenyAdOnMobileNetwork(this, true);
        FrameEnv.load().setSettingsUrl(getIntent().getStringExtra("settingsUrl"));
        CMain.setAppId(this, APP_ID, APP_SECRET);
        CMain.setSkipButtonScale(120);
    }

    @Override
    protected void onDestroy() {
        CMain.stop(this);
        super.onDestroy();
    }
}
