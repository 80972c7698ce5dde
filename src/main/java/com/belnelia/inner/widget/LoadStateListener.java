package com.belnelia.inner.widget;

/**
 * What a YtbWebView reports of the pages that it loads.
 */
public interface LoadStateListener {

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onReceivedError(int errorCode, String description, String failingUrl);

    /**
     * True when the listener took the URL, so the view does not load it by itself.
     */
    boolean shouldOverrideUrl(String url);
}
