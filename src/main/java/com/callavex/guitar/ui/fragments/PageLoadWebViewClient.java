/*
 * Turns off the WebViewFragment's progress bar once the web view reports that a page has finished
 * loading; the finish is logged at error level.
 */
package com.callavex.guitar.ui.fragments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callavex.guitar.utils.YokeeLog;

class PageLoadWebViewClient extends WebViewClient {

    final WebViewFragment webViewFragment;

    PageLoadWebViewClient(WebViewFragment webViewFragment) {
        this.webViewFragment = webViewFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        YokeeLog.error("WebViewFragment", "onPageFinished");
        webViewFragment.disableProgressBar();
    }
}
