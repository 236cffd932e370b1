/*
 * Shows a yes/no dialog asking the user to confirm an account identity, built from a stage name,
 * email and thumbnail URL that newInstance passes as fragment arguments. onCreateView fills the
 * views from those arguments and starts a background thumbnail load. The two buttons route through
 * onClick to onConfirmClick or onCancelClick, which dismiss the dialog, notify the host activity
 * if it implements ConfirmAccountPopupListener, and log an analytics event. The answered flag is
 * shared with onDismiss, so closing the dialog without pressing a button is still logged as a No.
 */
package com.callavex.guitar.ui.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.tasks.LoadThumbnailTask;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

public class ConfirmAccountPopup extends YokeeDialogFragment implements View.OnClickListener {

    public static final String KEY_EMAIL = "email";
    public static final String KEY_THUMBNAIL_URL = "thumbnailUrl";
    public static final String KEY_STAGE_NAME = "stageName";
    
    private static final String TAG = ConfirmAccountPopup.class.getSimpleName();
    private TextView stageNameView;
    private TextView emailView;
    private ImageView thumbnailView;
    private String email;
    /**
     * Set by either button handler before it dismisses; onDismiss reads it to tell a button answer
     * from a back press or an outside tap.
     */
    private boolean answered;

    /**
     * The values travel in a Bundle rather than in constructor fields, so the framework can
     * recreate the fragment with them; any of the three may be null.
     */
    public static ConfirmAccountPopup newInstance(String stageName, String email, String thumbnailUrl) {
        Bundle args = new Bundle();
        args.putString(KEY_STAGE_NAME, stageName);
        args.putString(KEY_EMAIL, email);
        args.putString(KEY_THUMBNAIL_URL, thumbnailUrl);

        ConfirmAccountPopup popup = new ConfirmAccountPopup();
        popup.setArguments(args);
        return popup;
    }

    /**
     * Invoke onPopupCancelClicked to the activity.
     * The <code>dialog</code> view will be dismissed.
     */
    protected void onCancelClick() {
        YokeeLog.info(TAG, "onCancelClick");
        // Must be set before dismiss(), because dismissing calls onDismiss, which would otherwise
        // log a second No event for the same answer.
        answered = true;
        getDialog().dismiss();
        // The listener is optional: an activity that doesn't implement it only sees the dialog
        // close.
        if (getActivity() instanceof ConfirmAccountPopupListener) {
            ((ConfirmAccountPopupListener) getActivity()).onPopupCancelClicked();
        }
        AnalyticsWrapper.getAnalytics().trackEvent("Confirm Identity", "No", "", 0);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        case R.id.nope_button:
            onCancelClick();
            break;
        case R.id.yep_button:
            onConfirmClick();
          break;
        }
    }

    /**
     * Invoke onPopupConfirmClicked to the activity.
     * The <code>dialog</code> view will be dismissed.
     */
    protected void onConfirmClick() {
        YokeeLog.info(TAG, "onConfirmClick");
        answered = true;
        getDialog().dismiss();
        if (getActivity() instanceof ConfirmAccountPopupListener) {
            ((ConfirmAccountPopupListener) getActivity()).onPopupConfirmClicked();
        }
        AnalyticsWrapper.getAnalytics().trackEvent("Confirm Identity", "Yes", "", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_confirm_account_popup, container, false);

        stageNameView = (TextView)rootView.findViewById(R.id.stage_name);
        emailView = (TextView)rootView.findViewById(R.id.email);
        thumbnailView = (ImageView)rootView.findViewById(R.id.thumbnail);

        rootView.findViewById(R.id.nope_button).setOnClickListener(this);
        rootView.findViewById(R.id.yep_button).setOnClickListener(this);
        
        Bundle arguments = getArguments();
        String stageName = arguments.getString(KEY_STAGE_NAME);
        YokeeLog.info(TAG, "received stage name " + stageName);        
        // A null value leaves the layout's default text in place.
        if (stageName != null) {
            stageNameView.setText(stageName);
        }
        email = arguments.getString(KEY_EMAIL);
        YokeeLog.info(TAG, "received email " + email);
        if (email != null) {
            emailView.setText(email);
        }
        String thumbnailUrl = arguments.getString(KEY_THUMBNAIL_URL);
        YokeeLog.info(TAG, "received thumbnailUrl " + thumbnailUrl);        
        // A missing or empty URL skips the load and keeps the layout's image; the thread pool
        // executor lets this task run alongside other AsyncTasks instead of queueing behind them
        // on the serial executor.
        if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
            new LoadThumbnailTask(thumbnailView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, thumbnailUrl);
        }

        setBackgroundColor();
        AnalyticsWrapper.getAnalytics().trackScreen("Confirm Identity screen");
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A back press or outside tap counts as No for analytics; button presses have already
        // logged their own event.
        if (!answered) {
            AnalyticsWrapper.getAnalytics().trackEvent("Confirm Identity", "No", "", 0);
        }
    }

    /**
     * Implemented by the hosting activity to receive the user's answer after the dialog has been
     * dismissed.
     */
    public interface ConfirmAccountPopupListener {
        public void onPopupConfirmClicked();
        public void onPopupCancelClicked();
    }

}
