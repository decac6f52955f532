/*
 * Hosts one web page in a WebView and swaps it for a reconnect panel when the main page fails to
 * load. onCreate binds the views, builds a progress dialog, configures the WebView with the shared
 * client and starts the load. A main-frame error sets isNetworkError, hides the WebView and shows
 * the panel. The reconnect button works only when a network is connected: it shows the dialog,
 * clears the flag and reloads. onPageFinished swaps the views back only if no error was flagged
 * and the dialog is still up.
 */
package com.dallara.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

public class MainActivity extends Activity {

    private WebView webView;
    RelativeLayout rlayout;
    Button btnReconnect;
    /**
     * Set by either onReceivedError overload and cleared only by the reconnect click;
     * onPageFinished reads it to tell a successful reload from a failed one.
     */
    Boolean isNetworkError = false;

    /**
     * Only the reconnect click shows it, so it is up only while a load started from the panel is
     * running; the first load in onCreate never shows it.
     */
    ACProgressFlower dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must follow setContentView, because findViewById searches the layout set there and would
        // find nothing before it.
        initViews();

        dialog = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();



        // The client is attached before loadUrl so errors from the very first load already reach
        // it.
        webviewSettings(webView);
        webView.loadUrl("https://webapp-host.example/webapp/");

        btnReconnect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no connected network the click does nothing and the panel stays in place.
                if (checkInternetAvailability()) {

                    dialog.show();

                    // Cleared before the reload so that the earlier failure does not count against
                    // the new load.
                    isNetworkError = false;

                    webView.reload();

                }


            }
        });
    }

    private boolean checkInternetAvailability(){

        ConnectivityManager connmgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when there is no active network, since getActiveNetworkInfo then returns null, or
        // when that network is not yet connected.
        return connmgr.getActiveNetworkInfo() != null && connmgr.getActiveNetworkInfo().isConnected();
    }

    private void initViews(){

        webView = findViewById(R.id.webview);
        rlayout = findViewById(R.id.rlayout);
        btnReconnect = findViewById(R.id.btnReload);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first; only at its first page does the default
        // handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {

            // The views are swapped back only while the dialog is up, which only the reconnect
            // click causes; finishing the first load leaves visibility as the layout set it.
            if (!isNetworkError) {

                if(dialog.isShowing()){

                    dialog.dismiss();
                    webView.setVisibility(View.VISIBLE);
                    rlayout.setVisibility(View.INVISIBLE);

                }

            } else {
                // A failed reload keeps the panel, without the dialog over it.
                dialog.dismiss();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        }




        // Reports failures of any resource, but only the main page's show the panel. The super
        // call passes main-frame errors to the older overload, so handleError may run twice.
        @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (!request.isForMainFrame()) return;

            isNetworkError = true;
            handleError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl());


        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            handleError(view, errorCode, description, Uri.parse(failingUrl));

            isNetworkError = true;

        }


    };


    /**
     * Assigns the activity's webViewClient field, which is set when the activity is constructed,
     * so it is ready before onCreate calls this.
     */
    public void webviewSettings(WebView wv) {

        wv.setWebViewClient(webViewClient);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 8_3 like Mac OS X) AppleWebKit/600.14 (KHTML, like Gecko) Mobile/12F70");

        wv.setWebChromeClient(new WebChromeClient());

        wv.getSettings().setBuiltInZoomControls(false);
        wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

    }

    /**
     * Acts on the activity's own WebView field and panel, whatever view or error details are
     * passed in.
     */
    private void handleError(WebView view, int errorCode, String description, Uri failingUri) {

        webView.setVisibility(View.INVISIBLE);
        rlayout.setVisibility(View.VISIBLE);

    }
}
