/*
 * Hosts a single fragment chosen at launch time: the caller puts a fragment class name in the
 * intent under EXTRA_FRAGMENT_CLASS_NAME and this activity instantiates it into the container.
 * Activity results are also passed to the ads wrapper, and the home button acts as back.
 */
package com.callavex.guitar.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.callavex.guitar.R;
import com.callavex.guitar.wrappers.ads.SponsorpayWrapper;

public class HelpPageContainerActivity extends FragmentActivity {
	
	public static final String EXTRA_FRAGMENT_CLASS_NAME = "EXTRA_FRAGMENT_CLASS_NAME";
	
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	SponsorpayWrapper.onActivityResult(this, requestCode, resultCode, data);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_page_container);
		// Only on first creation; after recreation the fragment manager restores the fragment
		// itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			String fragmentClassName = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS_NAME);
			Fragment fragment = Fragment.instantiate(this, fragmentClassName, null);
			// Add the fragment to the container
			getSupportFragmentManager().beginTransaction()
			.add(R.id.container, fragment).commit();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
