/*
 * newInstatnce packs the details, force flag and message into arguments, so they survive
 * re-creation, and onCreateView reads them back to fill the texts and set up both buttons. The
 * force flag hides the skip button, blocks cancelling and keeps the popup open after the store
 * opens. Skipping records the choice through PopupsHelper.
 */
package com.callavex.guitar.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.ui.uiutils.PopupsHelper;

/**
 * Tells of a new version: its message, what is new, a button to the store page and, unless the
 * update is forced, a button that skips it until the app restarts.
 */
public class NewVersionPopup extends YokeeDialogFragment implements View.OnClickListener {

    private static final String DETAILS = "details";
    private static final String FORCE_UPDATE = "forceUpdate";
    private static final String MESSAGE = "message";

    /**
     * details must not be null, since onCreateView joins it. Each entry becomes one line, so {"A",
     * "B"} shows two lines.
     */
    public static DialogFragment newInstatnce(String[] details, boolean forceUpdate, String message) {
        NewVersionPopup popup = new NewVersionPopup();
        Bundle args = new Bundle();
        args.putStringArray(DETAILS, details);
        args.putBoolean(FORCE_UPDATE, forceUpdate);
        args.putString(MESSAGE, message);
        popup.setArguments(args);
        return popup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_version_popup, container, false);
        boolean forceUpdate = getArguments().getBoolean(FORCE_UPDATE);
        ((TextView) view.findViewById(R.id.new_version_message)).setText(getArguments().getString(MESSAGE));
        ((TextView) view.findViewById(R.id.new_version_details)).setText(TextUtils.join("\n", getArguments().getStringArray(DETAILS)));
        view.findViewById(R.id.new_version_update_button).setOnClickListener(this);
        View skip = view.findViewById(R.id.new_version_skip_button);
        skip.setOnClickListener(this);
        // With a forced update the update button is the only way out, since setCancelable(false)
        // also disables Back and taps outside.
        skip.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        setCancelable(!forceUpdate);
        setBackgroundColor();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any other view is the skip button, the only other view given this listener.
        if (v.getId() == R.id.new_version_update_button) {
            YokeeApplication.openMarketPlacePage(getActivity());
            // A forced update stays on screen until the new version replaces this one.
            if (!getArguments().getBoolean(FORCE_UPDATE)) {
                dismiss();
            }
        } else {
            PopupsHelper.setNewVersionWasSkiped(true);
            dismiss();
        }
    }
}
