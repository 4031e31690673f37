/*
 * Shows the page named by the url intent extra full screen in a WebView. onCreate sets the window
 * full screen, strips the WebView marker from the user agent, enables JavaScript, DOM storage and
 * multiple windows, and keeps every navigation inside the view. FullscreenChromeClient handles
 * full-screen video by adding the page's custom view over the decor view, then restoring the saved
 * system UI flags and orientation when it is hidden.
 */
package com.stream.hdmovies.onlinefree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class movuwbview extends Activity {

    private WebView webView;
    private String url;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mouvueigt);

        Intent i = getIntent();
        url = i.getStringExtra("url");

        webView = findViewById(R.id.webView);
        // This client is replaced by the one set further down, which is the one that stays in
        // effect.
        webView.setWebViewClient(new WebViewClient());

        String userAgent = webView.getSettings().getUserAgentString();
        userAgent = userAgent.replace("; wv", ""); // remove the WebView marker
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUserAgentString(userAgent);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        // Cached copies are used whenever present, even if expired; the network is used only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowContentAccess(true);
        // Pages loaded from file URLs get no access to other file or cross-origin content.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webView.setWebChromeClient(new FullscreenChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load every link itself instead of passing it
                // to another app.
                return false;
            }
        });

        WebSettings webSettings2 = webView.getSettings();
        webSettings2.setJavaScriptEnabled(true);
        webView.loadUrl(url);

    }

    private class FullscreenChromeClient extends WebChromeClient {

        /**
         * Non-null exactly while a full-screen view is attached; the saved orientation, UI flags
         * and callback all belong to that view.
         */
        private View customView;
        private int originalOrientation;
        private CustomViewCallback customViewCallback;
        private int originalUiVisibility;

        @Override
        public Bitmap getDefaultVideoPoster() {
            // A poster is supplied only while a full-screen view is showing.
            if (customView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.video_poster);
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(customView);
            customView = null;
            getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
            setRequestedOrientation(originalOrientation);
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while one is up hides the current view and does not show the
            // new one.
            if (customView != null) {
                onHideCustomView();
                return;
            }

            customView = view;
            // Saved before anything changes so onHideCustomView can put them back.
            originalUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            originalOrientation = getRequestedOrientation();
            customViewCallback = callback;
            ((FrameLayout) getWindow().getDecorView()).addView(customView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Sticky immersive flags hide both system bars; a swipe shows them only briefly.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
