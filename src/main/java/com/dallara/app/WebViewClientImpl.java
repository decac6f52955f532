/*
 * Handles main-frame load failures by replacing the whole activity layout with an error screen
 * whose reload button rebuilds the page. handleError swaps in errorlayout and wires its button. A
 * click restores activity_main, finds the newly inflated WebView, applies the settings and a new
 * WebViewClientImpl to it, then loads the start URL. Each retry gets its own client, so a repeat
 * failure repeats the cycle.
 */
package com.dallara.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class WebViewClientImpl extends WebViewClient {

    /**
     * Needed for setContentView and findViewById, since the error screen replaces the activity's
     * whole content.
     */
    private Activity activity = null;
    WebView webView;

    public WebViewClientImpl(Activity activity, WebView wv) {
        this.activity = activity;
        this.webView = wv;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // A failed image or script leaves the working page.
        if (!request.isForMainFrame()) return;

        handleError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The platform's default new-style overload forwards main-frame errors here, so
        // handleError can run twice for one failure; the second call just replaces the error
        // screen and wires its button again.
        super.onReceivedError(view, errorCode, description, failingUrl);

        handleError(view, errorCode, description, Uri.parse(failingUrl));
    }


    private void handleError(WebView view, int errorCode, String description, Uri failingUri) {
        // Replaces the current view tree, so the failed WebView is detached and the button must be
        // looked up in the new layout.
        activity.setContentView(R.layout.errorlayout);

        Button myButton = activity.findViewById(R.id.btnReload);
        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setContentView(R.layout.activity_main);
                // Restoring the layout inflates a new WebView, so every setting and the client
                // must be applied again before loading.
                WebView myWebView = activity.findViewById(R.id.webview);
                myWebView.getSettings().setLoadsImagesAutomatically(true);
                myWebView.getSettings().setJavaScriptEnabled(true);
                myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
                myWebView.getSettings().setDomStorageEnabled(true);
                myWebView.getSettings().setBuiltInZoomControls(false);
                myWebView.setWebViewClient(new WebViewClientImpl(activity,myWebView));
                myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                myWebView.loadUrl("https://webapp-host.example/webapp/");


            }
        });
    }
}
