/*
 * Forwards show and, when an ad was actually shown, records the ad type's lower-cased name as the
 * pre-roll vendor in both the song start and song end report builders.
 */
package com.callavex.guitar.wrappers.ads;

import android.app.Activity;

import com.callavex.guitar.wrappers.analytics.bq.SongEndReportBuilder;
import com.callavex.guitar.wrappers.analytics.bq.SongStartReportBuilder;

import java.util.Locale;

public class AnalyticsDecorator extends AdProviderDecorator {

    private AdProviderFactory.AdType adType;

    public AnalyticsDecorator(final AdProvider provider, AdProviderFactory.AdType type) {
        super(provider);
        this.adType = type;
    }

    @Override
    public void onDestroy(Activity activity) {
        this.adType = null;
        super.onDestroy(activity);
    }

    @Override
    public boolean show(Activity activity) {

        final boolean result = super.show(activity);

        if (result) {
            // Locale.US keeps the lower-cased vendor name the same whatever the device language.
            SongEndReportBuilder.getInstance().setPrerollVendor(this.adType.name().toLowerCase(Locale.US));
            SongStartReportBuilder.getInstance().setPrerollVendor(this.adType.name().toLowerCase(Locale.US));
        }

        return result;
    }
}
