/*
 * Drives MainActivity through calls on its WebViewClient and clicks on its reconnect button. The
 * tests check which of the WebView and the error panel rlayout is visible, whether the progress
 * dialog shows, how many reloads happen and how the back key uses the history. setUp starts a
 * fresh activity before each test and keeps its WebView and the client the activity installed on
 * it. The tests then call that client directly to stand in for page events. They also read the
 * activity's fields isNetworkError, rlayout, btnReconnect and dialog.
 */
package com.dallara.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private WebView webView;
    /**
     * The client Robolectric recorded when the activity installed it during setup; load events are
     * played through it.
     */
    private WebViewClient client;

    @Before
    public void setUp() {
        activity = Host.start();
        webView = activity.findViewById(R.id.webview);
        client = shadowOf(webView).getWebViewClient();
    }

    @Test
    public void startsOnTheWebApp() {
        Host.assertLoadsTheWebApp(webView, true);
        assertNotNull(client);
        assertNotNull(shadowOf(webView).getWebChromeClient());
        assertEquals(View.VISIBLE, webView.getVisibility());
        // The panel is hidden with INVISIBLE rather than GONE, and the panel assertions depend on
        // that exact value.
        assertEquals(View.INVISIBLE, activity.rlayout.getVisibility());
    }

    @Test
    public void eitherMainPageErrorShowsThePanelAndKeepsItAfterTheFailedPage() {
        // A failed image or script leaves the working page.
        client.onReceivedError(webView, Host.request(false), Host.error());
        assertEquals(View.VISIBLE, webView.getVisibility());
        // Only a main-frame failure sets the error mark.
        assertFalse(activity.isNetworkError);

        // Failures of a reload: the dialog shows, so only the error mark keeps the panel.
        activity.btnReconnect.performClick();
        // The two-argument overload with a main-frame request is the case that must swap to the
        // panel.
        client.onReceivedError(webView, Host.request(true), Host.error());
        assertPanelKeptAfterTheFailedPage();

        // Starts a new activity, so the four-argument overload is checked from the same clean
        // state.
        setUp();
        activity.btnReconnect.performClick();
        client.onReceivedError(webView, -2, "offline", Host.URL);
        assertPanelKeptAfterTheFailedPage();
    }

    @Test
    public void reconnectReloadsAndTheNextPageRestoresTheWebView() {
        // Puts the activity into the error state first, so the reconnect click has a failure to
        // recover from.
        client.onReceivedError(webView, -2, "offline", Host.URL);
        activity.btnReconnect.performClick();
        assertTrue(activity.dialog.isShowing());
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // Without a new error, the finished page closes the dialog and swaps the WebView back in.
        client.onPageFinished(webView, Host.URL);
        assertFalse(activity.dialog.isShowing());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.INVISIBLE, activity.rlayout.getVisibility());
    }

    @Test
    public void reconnectWithoutNetworkDoesNothing() {
        // With no active network the reconnect check finds no connection, so neither the dialog
        // nor a reload may happen.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        client.onReceivedError(webView, -2, "offline", Host.URL);
        activity.btnReconnect.performClick();
        assertFalse(activity.dialog.isShowing());
        assertEquals(0, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void backWalksTheHistoryThenFinishes() {
        shadowOf(webView).setCanGoBack(true);
        pressBack();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        pressBack();
        // The count stays at 1: with no history left, back finishes the activity instead of
        // calling goBack.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    /**
     * Dispatches a full press, down then up, so the key is handled whichever of the two events the
     * activity reacts to.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * onPageFinished for the failed page must not hide the panel, but it must still close the
     * dialog.
     */
    private void assertPanelKeptAfterTheFailedPage() {
        assertPanelShown();
        client.onPageFinished(webView, Host.URL);
        assertPanelShown();
        assertFalse(activity.dialog.isShowing());
    }

    private void assertPanelShown() {
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertEquals(View.VISIBLE, activity.rlayout.getVisibility());
    }
}
