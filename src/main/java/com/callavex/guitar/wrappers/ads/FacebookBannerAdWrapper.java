/*
 * Loads a Facebook native ad into a banner container and fills its icon, title, body, media and
 * call-to-action views once the ad arrives. onCreate takes the parent view and creates and loads
 * the ad with this object as listener; the SDK then calls onAdLoaded or onError. A static visible
 * flag set by changeVisibility decides whether a loaded banner is made visible. Each stage is
 * reported to analytics under the "Banner" category.
 */
package com.callavex.guitar.wrappers.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.callavex.guitar.R;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.billing.IBannerAd;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

import java.util.ArrayList;
import java.util.List;

public class FacebookBannerAdWrapper implements IBannerAd, NativeAdListener {

	private NativeAd nativeAd;
	private static final String TAG = FacebookBannerAdWrapper.class.getSimpleName();

	private Context context;
	private View adView;
    /**
     * Static, so the last visibility requested through any instance applies to banners loaded
     * later by any instance.
     */
    private static boolean visible = true;
	public void changeVisibility(int visibility) {
        visible = (visibility == View.VISIBLE);
		if(adView != null) {
			// Before the ad loads only the flag is stored, and onAdLoaded applies it later.
			if (nativeAd.isAdLoaded()) {
				adView.setVisibility(visibility);
			}

		}
	}

	@Override
	public void onError(Ad ad, AdError error) {
		// Hides the whole container so an empty ad layout is not shown.
		adView.setVisibility(View.GONE);
		YokeeLog.info(TAG, error.getErrorCode() + " -  " + error.getErrorMessage());
		AnalyticsWrapper.getAnalytics().trackEvent("Banner", "Ad not loaded", "Facebook", 0L);
	}

	@Override
	public void onAdLoaded(Ad ad) {
        if (nativeAd == null || nativeAd != ad) {
			// Ignore callbacks for an ad other than the current one
			return;
		}
		AnalyticsWrapper.getAnalytics().trackEvent("Banner", "Ad loaded", "Facebook", 0L);
		YokeeLog.info(TAG, "onAdLoaded");
		// Unregister last ad
		nativeAd.unregisterView();

		ImageView adIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
		TextView adTitle = (TextView) adView.findViewById(R.id.native_ad_title);
		TextView adBody = (TextView) adView.findViewById(R.id.native_ad_body);
		adBody.setSelected(true);
		adTitle.setSelected(true);

        TextView adCallToAction;
		TextView notNeeded;
		// The layout holds both a phone and a tablet call-to-action view; the one not matching the
		// isTablet resource is hidden and the other is filled.
		if (context.getResources().getBoolean(R.bool.isTablet)) {
			notNeeded = ((TextView) adView.findViewById(R.id.nativeMobileAdCallToAction));
			notNeeded.setVisibility(View.GONE);
			adCallToAction = ((TextView) adView.findViewById(R.id.nativeTabletAdCallToAction));
		} else {
			notNeeded = ((TextView) adView.findViewById(R.id.nativeTabletAdCallToAction));
			notNeeded.setVisibility(View.GONE);
			adCallToAction = ((TextView) adView.findViewById(R.id.nativeMobileAdCallToAction));
		}

		// INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
		// call to action.
		adCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		adCallToAction.setText(nativeAd.getAdCallToAction());
               
		adTitle.setText(nativeAd.getAdvertiserName());
		adBody.setText(nativeAd.getAdBodyText());
       
		MediaView adMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
		// Register the Title and CTA button to listen for clicks.
		List<View> clickableViews = new ArrayList<View>();
		clickableViews.add(adTitle);
		clickableViews.add(adCallToAction);
        

		// Only the title and the call-to-action are clickable; the body text does not open the ad.
		nativeAd.registerViewForInteraction(adView, adMedia, adIcon, clickableViews);
		AnalyticsWrapper.getAnalytics().trackEvent("Banner", "Display Ad", "Facebook", 0L);

        // If changeVisibility asked to hide the banner before the ad loaded, it is not made
        // visible here.
        if (visible) {
            adView.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void onAdClicked(Ad ad) {
		AnalyticsWrapper.getAnalytics().trackEvent("Banner", "Ad clicked", "Facebook", 0L);
	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

	@Override
	public void onCreate(ViewGroup parentView) {
		context = parentView.getContext();
		adView = parentView;
		nativeAd = new NativeAd(context, "FACEBOOK_PLACEMENT_ID");
		nativeAd.setAdListener(this);
		nativeAd.loadAd();
		AnalyticsWrapper.getAnalytics().trackEvent("Banner", "Request New Ad", "Facebook", 0L);
	}

	@Override
	public void onDestroy() {
		// Null when onCreate was never called.
		if (nativeAd != null) {

			nativeAd.destroy();
		}

	}

   
	@Override
    public void onMediaDownloaded(Ad ad) {
        // Native ad finished downloading all assets
        YokeeLog.debug(TAG, "Native ad finished downloading all assets.");
    }
}
