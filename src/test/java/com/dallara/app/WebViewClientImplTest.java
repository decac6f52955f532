/*
 * Installs WebViewClientImpl on the activity's WebView directly. A failed image request leaves the
 * WebView in place. A failed main-frame request removes it, so lookups by id return null. The
 * reload button then builds a new WebView that carries a new WebViewClientImpl, and that WebView
 * loads URL with a user agent that lacks "iPhone". The four-argument overload removes the rebuilt
 * WebView in the same way.
 */
package com.dallara.app;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewClientImplTest {

    @Test
    public void loadErrorsSwapToErrorLayoutAndReloadBringsANewWebView() {
        MainActivity activity = Host.start();
        WebView webView = activity.findViewById(R.id.webview);
        // Replaces the client the activity installed, so only WebViewClientImpl reacts below.
        webView.setWebViewClient(new WebViewClientImpl(activity, webView));

        WebViewClient first = shadowOf(webView).getWebViewClient();
        first.onReceivedError(webView, Host.request(false), Host.error());
        assertSame(webView, activity.findViewById(R.id.webview));
        first.onReceivedError(webView, Host.request(true), Host.error());
        assertNull(activity.findViewById(R.id.webview));

        // btnReload exists only in the error layout that the main-frame failure swapped in.
        activity.findViewById(R.id.btnReload).performClick();
        WebView fresh = activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(fresh).getWebViewClient();
        assertTrue(client instanceof WebViewClientImpl);
        Host.assertLoadsTheWebApp(fresh, false);

        client.onReceivedError(fresh, -2, "offline", Host.URL);
        assertNull(activity.findViewById(R.id.webview));
    }
}
