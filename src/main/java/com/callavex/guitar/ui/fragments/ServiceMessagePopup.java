/*
 * Shows the service message configured in YokeeSettings as a dialog. showMessagePopupIfNeed
 * decides from the settings flags whether to show it, then records that it was shown in this
 * session and, for non-nudges, for this message id. onCreateView fills the title, text, button
 * label and icon from the same settings. When the termination flag is set, the button reads close,
 * a different icon is used and the dialog can't be cancelled. The button tracks the click and
 * dismisses.
 */
package com.callavex.guitar.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

public class ServiceMessagePopup extends YokeeDialogFragment implements View.OnClickListener {

    private static final String logTag = "ServiceMessagePopup";

    /**
     * Read in onCreateView, and reused by onOkClick to choose the analytics label.
     */
    private boolean terminatesApp;

    /**
     * Returns the shown popup, or null when the flags say not to show one.
     */
    public static ServiceMessagePopup showMessagePopupIfNeed(final FragmentActivity activity) {

        ServiceMessagePopup dialogFragment = null;

        final YokeeSettings yokeeSettings = YokeeSettings.getInstance();

        final String id = yokeeSettings.getServiceMessageId();
        final boolean isServiceMsgActive = yokeeSettings.isServiceMessageActive();
        final boolean shouldTerminateApp = yokeeSettings.isServiceMessageTerminatesApp();
        final boolean isNudge = yokeeSettings.isServiceMessageNudge();
        final boolean wasShown = yokeeSettings.isServiceMessageShowed(id);
        final boolean wasShownInSession = yokeeSettings.isServiceMessageShowedInSession();

        // Show service message if there is one that is active and not shown yet, or nudge, or
        // with termination flag.
        final boolean showPopup = isServiceMsgActive && (shouldTerminateApp || isNudge || !wasShown) && (!wasShownInSession || shouldTerminateApp);

        YokeeLog.debug(logTag, String.format("isServiceMsgActive:%b,shouldTerminateApp:%b,isNudge:%b," +
                "wasShown:%b,wasShownInSession:%b,showPopup:%b", isServiceMsgActive, shouldTerminateApp, isNudge, wasShown, wasShownInSession, showPopup));

        // Example: an active message that is not a nudge, has no termination flag and is unseen,
        // and hasn't been shown this session, is shown. A second call in the same session is false
        // because of wasShownInSession. A nudge skips the per-id check but is still limited to
        // once per session. A message with the termination flag shows on every call.
        if (showPopup) {
            dialogFragment = new ServiceMessagePopup();

            dialogFragment.show(activity.getSupportFragmentManager(), null);

            // We should show this only once per session, unless it has a termination flag.
            yokeeSettings.setServiceMessageShowedInSession(true);

            // Set this service message as showed if it's not a nudge.
            if (!yokeeSettings.isServiceMessageNudge()) {
                // Marks this id as seen, so a later session won't show it again unless it is a
                // nudge or has the termination flag.
                yokeeSettings.serviceMessageShowed(id);
            }
        }

        return dialogFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_button:
                onOkClick(view);
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.service_mesage_popup, container, false);

        YokeeSettings yokeeSettings = YokeeSettings.getInstance();

        // Read again when the view is built, so the label, icon and cancelability follow the
        // current setting, not the one checked in showMessagePopupIfNeed.
        terminatesApp = yokeeSettings.isServiceMessageTerminatesApp();

        //set text
        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText(yokeeSettings.getServiceMessageTitle());

        TextView message = (TextView) rootView.findViewById(R.id.description);
        message.setText(yokeeSettings.getServiceMessageText());

        Button button = (Button) rootView.findViewById(R.id.ok_button);
        button.setText(terminatesApp ? R.string.popup_service_message_button_close : R.string.dialog_confirm_report_problem_button_ok);
        button.setOnClickListener(this);

        // set background icon
        ImageView image = (ImageView) rootView.findViewById(R.id.icon);
        image.setImageResource(terminatesApp ? R.drawable.ic_service_2 : R.drawable.ic_service_1);

        // dialog background color
        setBackgroundColor();

        // block dialog dismiss if should terminate
        getDialog().setCancelable(!terminatesApp);

        return rootView;
    }

    public void onOkClick(View view) {
        YokeeLog.verbose(logTag, "onOkClick");

        AnalyticsWrapper.getAnalytics().trackEvent("Service message",
                terminatesApp ? "close clicked" : "Ok clicked",
                        "", 0L);

        // Dismissing is all the button does. When the termination flag is set, back and outside
        // taps can't cancel the dialog, so this click is what closes it.
        dismiss();
    }

    @Override
    public void onStart() {

        YokeeLog.verbose(logTag, ">> onStart");

        // Tracked on every start, before the superclass onStart runs.
        AnalyticsWrapper.getAnalytics().trackScreen("Service message");

        super.onStart();

        YokeeLog.verbose(logTag, "<< onStart");
    }
}
