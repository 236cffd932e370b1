/*
 * Gates show behind pre-roll rules from settings and records the time of each successful show,
 * which later calls read for the interval check. An ad is attempted only when the user has no
 * subscription, pre-rolls are enabled, enough songs have been played and enough seconds have
 * passed since the last shown pre-roll.
 */
package com.callavex.guitar.wrappers.ads;

import android.app.Activity;

import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.user.songs.MySongs;
import com.callavex.guitar.utils.DateUtils;
import com.callavex.guitar.utils.YokeeLog;

public class ConditionsDecorator extends AdProviderDecorator {

    private static final String TAG = ConditionsDecorator.class.getSimpleName();


    public ConditionsDecorator(final AdProvider provider) {
        super(provider);
    }

    protected boolean canShow() {

        YokeeLog.debug(TAG, ">> canShow?");

        boolean result = false;

        final boolean isPreRollsEnabled = YokeeSettings.getInstance().isPreRollsEnabled();

        // Counts every played song, so a user below the configured minimum never gets a pre-roll.
        int playedSongs = MySongs.getPlayedSongs().size();

        boolean minSongsBeforePreroll = (playedSongs >= YokeeSettings.getInstance().minSongsBeforePreroll());

        // Strictly greater: with last=1000, min=60 and now=1060, 60 > 60 is false and the ad is
        // refused; at now=1061 it passes.
        final boolean minInterval = (DateUtils.getCurrentTimeInSeconds() - YokeeSettings.getInstance().getLastPrerollTimeInSeconds())
            > YokeeSettings.getInstance().minTimeBetweenPrerollsInSeconds();

        result = !SubscriptionsHelperBase.hasSubscription() && isPreRollsEnabled && minSongsBeforePreroll && minInterval;

        YokeeLog.debug(TAG, String.format("<< canShow isPreRollsEnabled=%b,minSongsBeforePreroll=%b,minInterval=%b", isPreRollsEnabled, minSongsBeforePreroll, minInterval));

        return result;
    }

    @Override
    public boolean show(Activity activity) {

        boolean result = false;

        if (this.canShow()) {
            result = super.show(activity);

            if (result) {
                final long now = DateUtils.getCurrentTimeInSeconds();
                // Stored only when the wrapped provider reports success, so a failed show does not
                // restart the interval.
                YokeeSettings.getInstance().setLastPreRollTimeInSeconds(now);
            }
        } else {
            YokeeLog.debug(TAG, ">> show false");
        }

        return result;
    }
}
