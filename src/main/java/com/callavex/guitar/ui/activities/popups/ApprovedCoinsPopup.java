/*
 * Shows a dialog that announces coins or an icon award. A nested builder packs the title, icon,
 * coin count and description into the fragment arguments, and only shows the dialog to users
 * without a subscription. onCreateView reads the same keys back, fills or hides each view, and
 * schedules an automatic dismissal through a Handler.
 */
package com.callavex.guitar.ui.activities.popups;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.callavex.guitar.R;
import com.callavex.guitar.ui.fragments.YokeeDialogFragment;
import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.utils.Strings;

public class ApprovedCoinsPopup extends YokeeDialogFragment {

    public static final int POPUP_DELAY = 4000;

    public static final String KEY_COINS_COUNT="coinsCount";
    public static final String KEY_DESCRIPTION="description";
    public static final String KEY_ICON_ID="iconId";
    public static final String KEY_DIALOG_TITLE="dialogTitle";

    /**
     * Collects values in one Bundle that becomes the dialog's arguments. Each setter returns the
     * builder so calls can be chained, and any key left unset falls back to the defaults read in
     * onCreateView.
     */
    public static class Builder {

        private Bundle args;
        private FragmentActivity activity;

        public Builder(FragmentActivity activity){
            this.activity=activity;
            args=new Bundle();
        }

        public Builder setTitle(String title) {
            args.putString(KEY_DIALOG_TITLE, title);
            return this;
        }

        public Builder setIcon(int iconId){
            args.putInt(KEY_ICON_ID, iconId);
            return this;
        }

        public Builder setCoinsCount(int coinsCount){
            args.putInt(KEY_COINS_COUNT, coinsCount);
            return this;
        }

        public Builder setDescription(String description) {
            args.putString(KEY_DESCRIPTION, description);
            return this;
        }

        /**
         * Does nothing when SubscriptionsHelperBase.hasSubscription() returns true, so subscribers
         * never see this popup. Otherwise each call creates a new instance, so calling show twice
         * puts two dialogs up.
         */
        public void show() {
            if(!SubscriptionsHelperBase.hasSubscription()) {
                ApprovedCoinsPopup dialog = new ApprovedCoinsPopup();
                dialog.setArguments(args);
                dialog.show(activity.getSupportFragmentManager(), null);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.approved_coins_popup, container, false);
        // Posts an ApprovedCoinsDismisser for this fragment after POPUP_DELAY, which is 4000 ms
        // (four seconds). The timer starts before any view is filled, so it counts from view
        // creation.
        Handler handle = new Handler();
        handle.postDelayed(new ApprovedCoinsDismisser(this), POPUP_DELAY);

        TextView coinsCount = (TextView)v.findViewById(R.id.coin);
        int coins = getArguments().getInt(KEY_COINS_COUNT, 0);
        // A missing key reads as 0. A count of 0 or less hides the label, and a count of 25 shows
        // "+25".
        if (coins > 0 ) {
            coinsCount.setText("+"+coins);
        }else{
            coinsCount.setVisibility(View.GONE);
        }

        int iconId = getArguments().getInt(KEY_ICON_ID, 0);
        // A non-zero icon resource replaces the coin label, because the label is hidden again here
        // even when the coin count was positive.
        if (iconId!=0){
            coinsCount.setVisibility(View.GONE);
            ImageView icon = (ImageView)v.findViewById(R.id.icon_optional);
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(iconId);
        }

        String description = getArguments().getString(KEY_DESCRIPTION);
        // A null or empty description leaves the layout's own text in the description view.
        if (!Strings.isNullOrEmpty(description)){
            TextView title = (TextView)v.findViewById(R.id.description);
            title.setText(description);
        }

        String dialogTitle = getArguments().getString(KEY_DIALOG_TITLE);
        // Only null is checked here, so an empty title blanks the layout's title instead of
        // keeping its default text.
        if (dialogTitle != null) {
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setText(dialogTitle);
        }

        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        setBackgroundColor();
        return v;
    }
}
