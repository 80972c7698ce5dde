/*
 * Installs its own WebViewClient at construction and sends page start, finish, error and
 * URL-override calls on to the listener that is set at that moment. With no listener, events are
 * dropped and every URL loads in the view itself.
 */
package com.belnelia.inner.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The landing-page web view, which hands its page events to a LoadStateListener.
 */
public class YtbWebView extends WebView {

    /**
     * Read on each callback, so a listener set or replaced after loading began still gets the
     * later events.
     */
    private LoadStateListener loadStateListener;

    public YtbWebView(Context context) {
        super(context);
        // Calling setWebViewClient again would replace this client, and the listener would stop
        // hearing events.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (loadStateListener != null) {
                    loadStateListener.onPageStarted(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadStateListener != null) {
                    loadStateListener.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (loadStateListener != null) {
                    loadStateListener.onReceivedError(errorCode, description, failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // False when no listener is set, so the WebView then loads the URL itself.
                return loadStateListener != null && loadStateListener.shouldOverrideUrl(url);
            }
        });
    }

    public void setLoadStateListener(LoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }
}
