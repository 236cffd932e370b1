/*
 * Counts hits, misses and timing results during a play, keeps a running score, and turns the two
 * rates and the played length into a coin reward. The coin formula reads per-difficulty reward
 * settings from YokeeSettings and falls back to fixed defaults when a setting is absent.
 * setPlayedLength must be called before getCoinsAmount, since the length drives every part of the
 * reward.
 */
package com.callavex.guitar.ui.widgets.playerwidgets;

import com.callavex.guitar.DifficultyLevel;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.wrappers.PlayRewardItem;

public class PlayScore {
    private int successfulHits;
    private int missedHits;
    private int successfulTimings;
    private int failedTimings;
    private int score;
    private DifficultyLevel difficulty;
    private int playedLength;
    
    public PlayScore(final DifficultyLevel difficulty) {
        this.difficulty = difficulty;
    }
    
    public void addFailedTiming() {
        ++failedTimings;
    }

    public void addMissedHit() {
        ++missedHits;
    }

    public void addScore(int score) {
        this.score += score;
    }

    public void addSuccessfulHit() {
        ++successfulHits;
    }

    public void addSuccessfulTiming() {
        ++successfulTimings;
    }

    public int getCoinsAmount() {
        PlayRewardItem hitRateReward = null;
        PlayRewardItem timingReward = null;
        PlayRewardItem durationReward = null;

        // Any difficulty not listed keeps all three rewards null, so the defaults below apply; a
        // null difficulty throws here.
        switch (difficulty) {
            case BEGINNER: {
                hitRateReward = YokeeSettings.getInstance().getEasyHitRateReward();
                timingReward = YokeeSettings.getInstance().getEasyTimingReward();
                durationReward = YokeeSettings.getInstance().getEasyDurationReward();
                break;
            }
            case INTERMEDIATE: {
                hitRateReward = YokeeSettings.getInstance().getMediumHitRateReward();
                timingReward = YokeeSettings.getInstance().getMediumTimingReward();
                durationReward = YokeeSettings.getInstance().getMediumDurationReward();
                break;
            }
            case ADVANCED: {
                hitRateReward = YokeeSettings.getInstance().getHardHitRateReward();
                timingReward = YokeeSettings.getInstance().getHardTimingReward();
                durationReward = YokeeSettings.getInstance().getHardDurationReward();
                break;
            }
        }

        // a play shorter than a minute with both rates above 55% earns one coin
        if (((playedLength) < 60
                && getHitRate() > 55 && getTimingRate() > 55)) {
            return 1;
        }

        float hits;
        if (hitRateReward == null) { // no custom reward
            // Default: one coin per 60 units of length, scaled by the hit rate. For example,
            // length 120 at 80% gives 120/60*80/100 = 1.6.
            hits = ((float) playedLength)
                    / 60 * 1 * getHitRate() / 100f;
            if( hits > 3) { // at most three coins
                hits = 3;
            }
        }
        else { // use custom settings
            // Custom: coinsEarned per interval of length, scaled by the rate and capped at the
            // setting's limit.
            hits =  ((float) playedLength) /
                    hitRateReward.getInterval() * hitRateReward.getCoinsEarned() *
                    getHitRate() / 100f;
            if ( hits > hitRateReward.getLimit() ) {
                hits = hitRateReward.getLimit();
            }
        }

        float timings;
        if (timingReward == null) { // no custom reward
            timings =  ((float) playedLength)
                    / 60 * 1 * getTimingRate() / 100f;
            if( timings > 3 ) { // at most three coins
                timings = 3;
            }
        }
        else { // use custom settings
            timings = ((float) playedLength) /
                    timingReward.getInterval() * timingReward.getCoinsEarned() *
                    getTimingRate() / 100f;
            if ( timings > timingReward.getLimit() ) {
                timings = timingReward.getLimit();
            }
        }
        float durationCoins;
        if(durationReward == null) { // no custom reward
            // Unlike the other two parts, the duration part ignores both rates.
            durationCoins = ((float) playedLength) /60;
            if(  durationCoins > 3 ) { // at most three coins
                durationCoins = 3;
            }
        }
        else { // use custom settings
            durationCoins = ( (float) playedLength) /
                    durationReward.getInterval() * durationReward.getCoinsEarned();
            if ( durationCoins > durationReward.getLimit() ) {
                durationCoins = durationReward.getLimit();
            }
        }


        // The parts are summed as fractions and truncated only once. For example, length 120 with
        // rates of 80% and 50% gives 1.6 + 1.0 + 2.0 = 4.6, so 4 coins.
        return (int) (hits + timings + durationCoins);
    }

    public int getHitRate() {
        // With no hits or misses recorded, 0f/0 is NaN and the int cast turns it into 0, so the
        // rate reads 0 rather than throwing.
        return (int) (((float) successfulHits / (successfulHits + missedHits)) * 100f);
    }

    public int getScore() {
        return score;
    }

    public int getTimingRate() {
        // As with the hit rate, an empty count yields 0.
        return (int) (((float) successfulTimings / (failedTimings + successfulTimings)) * 100f);
    }

    public void reduceScore(int score) {
        // There is no lower bound, so the score can go negative.
        this.score -= score;
    }
    
    public void setPlayedLength(int time) {
        this.playedLength = time;
    }
}
