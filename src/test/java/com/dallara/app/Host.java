/*
 * Launches MainActivity the way the launcher does, builds the load-failure objects a WebView
 * passes to its client, and checks how a WebView is set up. start resolves the package's launch
 * intent and lets Robolectric take the activity through its setup lifecycle. request and error
 * produce the arguments for the two-argument onReceivedError callback. assertLoadsTheWebApp
 * compares the WebView's last loaded page and its settings against URL.
 */
package com.dallara.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Proxy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as its launcher does, makes the load errors a WebView reports, checks a WebView. */
final class Host {

    /**
     * The page every fake request reports and the page a correctly set up WebView must have loaded
     * last.
     */
    static final String URL = "https://webapp-host.example/webapp/";

    static MainActivity start() {
        // The next assertion fails the test if the manifest's launcher entry points at any
        // activity other than MainActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dallara.app");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** A failed request of the main page, or of one of its resources such as an image. */
    static WebResourceRequest request(boolean mainFrame) {
        // The proxy answers getUrl with URL and isForMainFrame with mainFrame. Every other method
        // gets Boolean false, so only boolean-returning members may be called on it.
        return (WebResourceRequest) Proxy.newProxyInstance(Host.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(URL)
                        : method.getName().equals("isForMainFrame") && mainFrame);
    }

    /**
     * Fixed code and description that match the values the tests pass to the four-argument
     * onReceivedError overload.
     */
    static WebResourceError error() {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "offline";
            }
        };
    }

    /**
     * iPhoneAgent tells whether the user agent string must contain "iPhone": true for the
     * activity's own WebView, false for one that WebViewClientImpl rebuilds.
     */
    static void assertLoadsTheWebApp(WebView webView, boolean iPhoneAgent) {
        WebSettings settings = webView.getSettings();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(settings.getLoadsImagesAutomatically() && settings.getJavaScriptEnabled()
                && settings.getDomStorageEnabled());
        assertFalse(settings.getJavaScriptCanOpenWindowsAutomatically()
                || settings.getBuiltInZoomControls());
        assertEquals(iPhoneAgent, settings.getUserAgentString().contains("iPhone"));
        assertEquals(View.LAYER_TYPE_HARDWARE, webView.getLayerType());
    }
}
