/*
 * Confirms that a verification email was sent. It fills the title, the description and a "+" coin
 * label with the reward value from BalanceHelper.getVerifyEmailReward(), and its OK handler simply
 * closes the screen.
 */
package com.callavex.guitar.ui.activities.popups;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.ui.widgets.SquareTextView;
import com.callavex.guitar.user.BalanceHelper;
import com.callavex.guitar.utils.YokeeLog;

public class EmailSentActivity extends Activity {
    public static final String ACTION_FINISH_APP = "actionFinishApp";
    private static final String LOG_TAG = EmailSentActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        YokeeLog.verbose(LOG_TAG, ">> onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_sent_popup);

        // Its return value is shown in the description and the coins label below.
        int reward = BalanceHelper.getVerifyEmailReward();

        TextView title = (TextView) findViewById(R.id.title);
        TextView description = (TextView) findViewById(R.id.description);
        Button button = (Button)findViewById(R.id.ok_button);

        button.setText(R.string.email_sent_btn_text);
        // The description resource is a format pattern, and String.format fills its placeholder
        // with the reward.
        String text = this.getString(R.string.email_sent_description);
        // The reward is used here and again in the "+" label below.
        text = String.format(text, reward);

        title.setText(this.getString(R.string.email_sent_title));
        description.setText(text);

        SquareTextView coinsField = (SquareTextView) findViewById(R.id.coins_for_verification);
        coinsField.setText("+"+reward);

        YokeeLog.verbose(LOG_TAG, "<< onCreate");
    }

    /**
     * Finishes without calling setResult, so a caller that started this activity for a result
     * receives RESULT_CANCELED.
     */
    public void onOkClick(View v) {
        YokeeLog.verbose(LOG_TAG, "onOkClick");
        finish();

    }
}
