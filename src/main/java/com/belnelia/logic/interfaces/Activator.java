package com.belnelia.logic.interfaces;

import android.content.Context;

/**
 * The SDK's side of Bridge: started, stopped and sent messages by name.
 */
public interface Activator {

    boolean start(Context context, Object param);

    void stop(Context context, Object param);

    Object onMessage(String method, Object param);
}
