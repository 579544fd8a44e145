/*
 * Builds a help-style web screen from two Intent extras. start packs the title and url; onCreate
 * shows the title, sets up the WebView with JavaScript and DOM storage on, and loads the url only
 * on a fresh start. Saved state carries the page history across rebuilds. Pause, resume and
 * destroy are passed on to the WebView, and back walks its history first.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.netease.nim.uikit.common.activity.UI;

/**
 * Shows a web page (help, agreement, settings guide) under a title bar with the given title.
 * Links open inside the page; back goes back in the page's history before leaving the screen.
 */
public class HelpActivity extends UI {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * The title and url are read back in onCreate under the same extra keys; a null url leaves the
     * page blank.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from a context that is not an Activity needs a new task, for
        // example when called from an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        TextView title = (TextView) findViewById(R.id.help_title);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.help_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.help_progress);
        webView = (WebView) findViewById(R.id.help_webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // web links stay in this page; other schemes (tel:, mailto:, market:) go to their apps
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
                } catch (Exception e) {
                    // no app for that link
                }
                // Returning true keeps the WebView from loading the link itself, whether or not an
                // app took it.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar follows the page load, for example showing at 40 and hiding once
                // progress reaches 100.
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });

        // A rebuilt screen restores its saved history and skips the initial load; only when there
        // is no saved state, or restoreState returns null, is the first url loaded again.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            String url = getIntent().getStringExtra(EXTRA_URL);
            if (url != null) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the history that onCreate reads back through restoreState.
        webView.saveState(outState);
    }

    @Override
    public void back() {
        // While webView is still null, as when onCreate has not set it yet, back leaves the
        // screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.back();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and the chrome client cleared before destroy, so no progress update
        // reaches the progress bar after the view is gone.
        if (webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.destroy();
        }
        super.onDestroy();
    }
}
