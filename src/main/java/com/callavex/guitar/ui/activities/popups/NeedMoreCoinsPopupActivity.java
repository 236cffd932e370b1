/*
 * Tells the user how many coins an action needs and returns the user's choice to the caller. Each
 * choice handler finishes with RESULT_OK and an Intent whose action is one of the two action
 * constants. Back records a cancel event and finishes without a result, which the caller sees as
 * RESULT_CANCELED.
 */
package com.callavex.guitar.ui.activities.popups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

public class NeedMoreCoinsPopupActivity extends Activity {

    public static final String KEY_COINS_COUNT = "coinsCount";
    public static final String KEY_CHOICE = "choice";
    public static final String GET_FREE_COINS_ACTTION = "getFreeCoins";
    public static final String SUBSCRIPTION_ACTION = "subscription";

    private static final String LOG_TAG = NeedMoreCoinsPopupActivity.class.getSimpleName();

    @Override
    public void onBackPressed() {
        YokeeLog.verbose(LOG_TAG, "onBackPressed");
        AnalyticsWrapper.getAnalytics().trackEvent("Need More Coins", "cancel clicked","",0L);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YokeeLog.verbose(LOG_TAG, ">> onCreate");
        setContentView(R.layout.activity_need_more_coins);

        Intent intent = getIntent();
        // The caller must put this extra as a long. A missing extra, or one stored with another
        // type, reads as 0, and that 0 then appears in the description.
        long coinsRequired = intent.getLongExtra(KEY_COINS_COUNT, 0);

        TextView description = (TextView) findViewById(R.id.description);
        // The coin count is passed as the format argument of the description string resource.
        description.setText(getString(R.string.popup_need_more_coins_begin_description_format, coinsRequired));

        AnalyticsWrapper.getAnalytics().trackScreen("Need more coins");

        YokeeLog.verbose(LOG_TAG, "<< onCreate");
    }

    public void onGetFreeCoinsClick(View v){
        YokeeLog.verbose(LOG_TAG, "onGetFreeCoinsClick");
        AnalyticsWrapper.getAnalytics().trackEvent("Need More Coins", "Get Free Coins clicked", "", 0L);
        // The choice travels in the result Intent's action, not in an extra, so callers must
        // compare getAction() against GET_FREE_COINS_ACTTION or SUBSCRIPTION_ACTION.
        Intent intent = new Intent();
        intent.setAction(GET_FREE_COINS_ACTTION);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onSubscriptionClick(View v){
        YokeeLog.verbose(LOG_TAG, "onSubscriptionClick");
        AnalyticsWrapper.getAnalytics().trackEvent("Need More Coins", "Unlimited access clicked", "", 0L);
        Intent intent = new Intent();
        intent.setAction(SUBSCRIPTION_ACTION);
        setResult(RESULT_OK, intent);
        finish();
    }
}
