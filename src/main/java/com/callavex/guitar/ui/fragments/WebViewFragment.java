/*
 * Fragment that shows one web page with a looping loading animation over it. getInstance stores
 * the url both in a field and in the arguments. onCreateView starts the animation, hands this
 * fragment to a PageLoadWebViewClient and loads getUrl(). disableProgressBar hides the loader and
 * needs loaderLayout, which onCreateView sets.
 */
package com.callavex.guitar.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.callavex.guitar.R;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.utils.YokeeLog;

public class WebViewFragment extends Fragment {

    protected static final String TAG = "WebViewFragment";
    private static final String ARG_URL = "url";
    private String url;
    private WebView webView;
    RelativeLayout loaderLayout;

    // hides the loader and clears its animation
    void disableProgressBar() {
        loaderLayout.setVisibility(View.GONE);
        ((ImageView) loaderLayout.findViewById(R.id.dynamic_image_loader)).setAnimation(null);
    }

    /**
     * The url is kept in the fragment arguments, so the fragment must be created through this method for loadUrl
     * to get a value.
     */
    public static WebViewFragment getInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.url = url;
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;

    }

    public String getUrl() {
        // The field is empty when the system recreates the fragment, so it is refilled from the
        // kept arguments. Without arguments it stays null.
        if (url == null && getArguments() != null) {
            url = getArguments().getString(ARG_URL);
        }
        return url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        webView = (WebView)view.findViewById(R.id.web_view);
        loaderLayout = (RelativeLayout)view.findViewById(R.id.loader_layout_dark);

        // set loading animation
        ImageView loadingImageView = (ImageView) loaderLayout.findViewById(R.id.dynamic_image_loader);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_dark);
        loadingImageView.startAnimation(anim);

        // Shown before the load starts, so the loader covers the page from the first frame.
        loaderLayout.setVisibility(View.VISIBLE);

        webView.setWebViewClient(new PageLoadWebViewClient(this));
        webView.loadUrl(getUrl());

        // The cast throws under any other host activity. Catching Throwable only logs the failure,
        // and the view is still returned.
        try {
            ((MainActivity)getActivity()).setDrawerIndicatorEnabled(false); // disable drawer
            // indicator
        } catch (Throwable e) {
            YokeeLog.error(TAG, e.getMessage());
        }

        return view;
    }

}
