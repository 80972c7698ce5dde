/*
 * Exercises two factories that SDKEntry exposes through Bridge.method with a null target: the
 * landing-page web view and the close button. The web view's client must load http links itself
 * and hand any other scheme to the system as an ACTION_VIEW intent. The close button must carry a
 * 48-pixel-wide bitmap, a square size derived from the display width, and a rule aligning it to
 * the parent's right.
 */
package com.belnelia.inner.logic;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnelia.inner.widget.YtbWebView;
import com.belnelia.logic.core.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDKEntryTest {

    final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void landingWebViewLoadsHttpLinksAndHandsOthersToTheSystem() {
        YtbWebView webView = (YtbWebView) Bridge.method(null, SDKEntry.METHOD_NEW_WEBVIEW, context);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // The client returns true and loads nothing, so the link leaves the web view only through
        // the started activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("tel:10086"), intent.getData());
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // It still returns true, but this time the link is loaded in the same view and no activity
        // is started.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.com/landing"));
        assertEquals("http://example.com/landing", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void closeButtonShowsThePlaceholderAtTheParentsRight() {
        ImageView button = (ImageView) Bridge.method(null, SDKEntry.METHOD_CREATE_CLOSEBTN, context);

        Bitmap bitmap = ((BitmapDrawable) button.getDrawable()).getBitmap();
        assertEquals(48, bitmap.getWidth());
        assertEquals(0xFFD32F2F, bitmap.getPixel(4, 24));
        // Integer division: on a 320-pixel-wide display this gives 320 / 16 + 15 = 20 + 15 = 35
        // pixels for both width and height.
        int side = context.getResources().getDisplayMetrics().widthPixels / 16 + 15;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
        assertEquals(side, params.width);
        assertEquals(side, params.height);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
    }
}
