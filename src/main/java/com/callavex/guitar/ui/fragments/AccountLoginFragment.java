/*
 * Login screen offering Facebook, Google sign-in (shown only when Play services are available),
 * email signup, login, forgot-password and why-connect links, each wired to a listener that
 * receives this fragment. A successful login, whether reported through the LoginScreen interface
 * or through an activity result with request code 0 or 1, runs onLoginSuccessful. That method
 * flags the parent for a refresh, updates the user from the device, saves local songs, and may
 * open email verification. mainActivity is captured in onCreateView, so the methods that use it
 * need the view to have been created first.
 */
package com.callavex.guitar.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.ui.activities.LoadingActivity;
import com.callavex.guitar.ui.activities.popups.EmailSentActivity;
import com.callavex.guitar.user.BalanceTableWrapper;
import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.user.songs.MySongs;
import com.callavex.guitar.utils.LoginScreen;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.googleplus.GooglePlusHelper;
import com.callavex.guitar.wrappers.parse.TransactionsTableWrapper;
import com.callavex.guitar.wrappers.purchase.RewardItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Fragment to handle user login.
 */
public class AccountLoginFragment extends BaseFragment implements LoginScreen {

    static final String logTag = "AccountLoginFragment";
    MainActivity mainActivity;
    GooglePlusHelper.GetTokenCallback tokenCallback = new GooglePlusHelper.GoogleLoginCallback(this);
	private View.OnClickListener loginLinkListener = new LoginClickListener(this);
	private View.OnClickListener mailConnectListener = new SignupClickListener(this);
	private View.OnClickListener facebookConnectListener = new FacebookLoginClickListener(this);
	private View.OnClickListener whyConnectListener = new WhyConnectClickListener(this);

    /**
     * Empty marker type; onLoginSuccessful casts it to AccountFragmentLoginCallback, so
     * setLoginCallback must receive that class or the cast throws ClassCastException.
     */
    interface LoginCallback {
	}
	private LoginCallback loginCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainActivity = (MainActivity)getActivity();

		View rootView = inflater.inflate(R.layout.fragment_account_login,
				container, false);

		View button = rootView.findViewById(R.id.fb_connect_button);
		button.setOnClickListener(facebookConnectListener);

		// Check Google Play services availability
		View gPlusButton = rootView.findViewById(R.id.gplus_connect_button);
		// Checked on each view creation; when the result is not SUCCESS the button is removed from
		// the layout with GONE and gets no listener.
		if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getApplicationContext()) == ConnectionResult.SUCCESS) {
			gPlusButton.setOnClickListener(new GooglePlusClickListener(this));
			gPlusButton.setVisibility(View.VISIBLE);
		} else {
			gPlusButton.setVisibility(View.GONE);
		}

		View whyConnectLinkView = rootView.findViewById(R.id.why_connect_link);
		whyConnectLinkView.setOnClickListener(whyConnectListener);

		View loginLinkView = rootView.findViewById(R.id.login_link);
		loginLinkView.setOnClickListener(loginLinkListener);

        button = rootView.findViewById(R.id.mail_connect_button);
        button.setOnClickListener(mailConnectListener);

        button = rootView.findViewById(R.id.forgot_password_link);
        button.setOnClickListener(new ForgotPasswordClickListener(this));

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		YokeeLog.verbose(logTag, "onActivityResult, requestCode " + requestCode + ", resultCode " + resultCode);
		// Request codes 0 and 1 are handled alike; any other code, or a result other than
		// RESULT_OK, is ignored.
		switch(requestCode) {
		case 0:
			if(resultCode == Activity.RESULT_OK) {
				onLoginSuccessful();
			}
			break;

		case 1:
			if(resultCode == Activity.RESULT_OK) {
				onLoginSuccessful();
			}
			break;
		}
	}
	
	final void awardForFacebookConnect()
	{
		YokeeLog.verbose(logTag, "awardForConnectToFaceboock");
		if(SubscriptionsHelperBase.hasSubscription()){
			YokeeLog.verbose(logTag, "User has Subscription so awarding is canceled");
		}else{		
			RewardItem item = YokeeSettings.getInstance().getRewardItemFBConnect();
	
			// A missing reward item means nothing is awarded. For a single-use item when
			// didConnectToFacebook is true, the condition is false OR false, so the award is
			// skipped; a reusable item pays on every call.
			if(item != null)
			{
				// If it's a single use reward item, do not assign "coins" again if this item has already been assigned to the user.
				if(!item.isSingleUse()
					|| !BalanceTableWrapper.getInstance().didConnectToFacebook())
				{
					// A null coin count is treated as 0, so the balance is still saved and a
					// zero-coin transaction is recorded.
					int coinsCount =0;
					if(item.getCointsCount() != null) {
						coinsCount  = item.getCointsCount();
					}
					// Coins are added and saved first; the transaction record, the
					// Facebook-connected state and the on-screen balance follow.
					BalanceTableWrapper.getInstance().addCoins(coinsCount);
					BalanceTableWrapper.getInstance().save();
			
					// Add transaction
					TransactionsTableWrapper.earnCoins(coinsCount, item.getId());
					// Set current balance state to show that user has been connected to FB
					BalanceTableWrapper.getInstance().connectedToFacebook();
					// Update current balance after assigning a reward.
					mainActivity.updateCoinsBalance();
				}
			}
		}
	}

    /**
     * Returns the connectivity state so callers can abort; when offline it also shows the
     * bad-connection popup on the activity's fragment manager.
     */
    final boolean checkNetworkConnected() {
		boolean connected = YokeeApplication.isNetworkConnected();
		if(!connected) {
			BadConnectionPopup dialog = BadConnectionPopup.newInstance(getString(R.string.bad_connection_msg_create_account), getString(R.string.dialog_confirm_report_problem_button_ok), true);
			dialog.show(getActivity().getSupportFragmentManager(), null);
		}
		return connected;
	}

	@Override
	public void showLoadingProgress() {
		YokeeLog.debug(logTag, ">> showLoadingProgress");
		LoadingActivity.startLoading(mainActivity);
	}

	@Override
	public void hideLoadingProgress() {
		YokeeLog.debug(logTag, ">> hideLoadingProgress");
		LoadingActivity.finishLoading();
	}

	@Override
	public void onLoginSuccessful() {
		YokeeLog.verbose(logTag, "onLoginSuccessful");

		// Without a login callback the parent is not flagged, so its next onResume does not switch
		// to the songbook.
		if(this.loginCallback != null) {
			AccountFragmentLoginCallback callback = (AccountFragmentLoginCallback)this.loginCallback;
			callback.accountFragment.pendingLoginRefresh = true; // If onResume called after onSaveInstanceState, refresh ui
            // The menu and drawer image update at once only while the parent is attached to an
            // activity; the flag covers the deferred refresh.
            Activity hostActivity = callback.accountFragment.getActivity();
            if (hostActivity!=null) {
                hostActivity.invalidateOptionsMenu();
                ((MainActivity)hostActivity).updateDrawerUsersImage();
            }
		}

		YokeeUser.updateUserFromDevice();
		mainActivity.updateCoinsBalance();

		MySongs.saveMySongsToDBAsync(); // Save on device songs as child of new user.
		MySongs.clear();

		// Verification is offered only to email users: those not on Facebook or Google, not
		// already awarded for verifying email, and without a subscription.
		boolean showEmailVerify = !YokeeUser.isConnectedToFacebook()
				&& !YokeeUser.isConnectedToGooglePlus()
				&& !BalanceTableWrapper.getInstance().didAwardedForEmailVerification()
				&& !SubscriptionsHelperBase.hasSubscription();
		if (showEmailVerify){
	        Intent emailVerification = new Intent(mainActivity, EmailSentActivity.class);
	        mainActivity.startActivity(emailVerification);
		}

    }

	/**
	 * The parent calls this once, when it creates the child; the value decides whether
	 * onLoginSuccessful notifies the parent.
	 */
	public void setLoginCallback(LoginCallback loginCallback) {
		this.loginCallback = loginCallback;
	}
}
