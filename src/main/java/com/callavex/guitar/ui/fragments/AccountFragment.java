/*
 * Hosts either the login child fragment or the account-update child fragment, depending on whether
 * a non-anonymous user is signed in. Child swaps go through showFragment, which commits only while
 * the resumed flag is set and otherwise parks the transaction for onResume, so showFragment never
 * commits after state is saved. The login child sets pendingLoginRefresh on success, and the next
 * onResume sends the activity to the songbook. Activity results are forwarded to whichever
 * children exist.
 */
package com.callavex.guitar.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.callavex.guitar.R;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.ui.adapters.DrawerAdapter;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

public class AccountFragment extends BaseFragment {

	private static final String logTag = "AccountFragment";

	/**
	 * False from creation, and again after onPause or after saving state, until the end of
	 * onResume.
	 */
	private boolean resumed = false;
	boolean pendingLoginRefresh = false;

	// To allow fragment transactions after Fragment.onSaveInstanceState()
	private FragmentTransaction pendingTransaction;

	private AccountLoginFragment.LoginCallback loginCallback = new AccountFragmentLoginCallback(this);
	private AccountUpdateFragment.LogoutCallback logoutCallback = new AccountUpdateHandler(this);

	// Login/Logout ui fragments
	private AccountLoginFragment loginFragment;
	private AccountUpdateFragment updateFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_container,
				container, false);

		AnalyticsWrapper.getAnalytics().trackScreen("Account");

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Clearing the flag here makes later showFragment calls queue their transaction, since
		// committing after state is saved throws IllegalStateException.
		resumed = false;
	}

    @Override
	public void onResume() {
		YokeeLog.verbose(logTag, " >> onResume");

		super.onResume();


		if(pendingLoginRefresh) { // Handle login completed after onSaveInstanceState was called
			Activity activity = getActivity();
			// Refresh Account fragment to update ui states for logged in user
			if (activity != null) {
				((MainActivity) activity).showSongBookFragment();
				((MainActivity) activity).setDrawerPosition(DrawerAdapter.SONGBOOK_POSITION);
				activity.invalidateOptionsMenu();
			}
			pendingLoginRefresh = false;
		}

		// Because resumed is still false at this point, the replace below is always queued, then
		// committed by the pending-transaction check that follows.
		if (YokeeUser.getCurrentUser()!=null && !YokeeUser.isLoggedAnonymous()) {
			YokeeLog.verbose(logTag, "showAccountUpdateFragment");
			if(updateFragment==null) {
				updateFragment = new AccountUpdateFragment();
				updateFragment.setLogoutCallback(logoutCallback);
			}

			showFragment(updateFragment);
		} else {
			// User not logged in, show login ui
			showLoginFragment();
		}

		// Handle pending transactions
		if(pendingTransaction != null) {
            pendingTransaction.commit();
            pendingTransaction = null;
		}

		resumed = true;
		getActivity();

		YokeeLog.verbose(logTag, " << onResume");
	}

	@Override
	public String getTitle() {
		return getString(R.string.account_title);
	}

	// Forward login ui results to the child fragments
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		YokeeLog.verbose(logTag, " >> onActivityResult, requestCode " + requestCode + ", resultCode " + resultCode);

		// Both children receive every result, even the one not on screen; the login child acts
		// only on request codes 0 and 1.
		if(loginFragment != null) {
			loginFragment.onActivityResult(requestCode, resultCode, data);
		}
		if(updateFragment != null) {
			updateFragment.onActivityResult(requestCode, resultCode, data);
		}

	}

	final void showLoginFragment() {
		YokeeLog.verbose(logTag, "showAccountLoginFragment");

		// Children are created once and reused, and the callback is attached only at creation.
		if(loginFragment==null) {
			loginFragment = new AccountLoginFragment();
			loginFragment.setLoginCallback(loginCallback);
		}

		showFragment(loginFragment);
	}

	private void showFragment(Fragment fragment) {
		FragmentManager fragmentManager = this.getChildFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		// Fragment replace
		ft.replace(R.id.fragment_container, fragment);

		// If fragment already resumed transaction can be committed immediately
		if(resumed) {
			// Only the latest queued transaction survives, because a second showFragment call
			// before resume overwrites pendingTransaction.
			ft.commit();
		} else {
			// Commit when resumed
			pendingTransaction = ft;
		}

	}

}
