package com.belnelia.inner.logic;

/**
 * A part of the SDK that AdManager loads, refreshes and destroys.
 */
public interface Lifecycle {

    void onLoad();

    void onUpdate();

    void onDestroy();
}
