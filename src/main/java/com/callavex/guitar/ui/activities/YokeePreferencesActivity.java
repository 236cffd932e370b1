/*
 * Shows the app settings screen: a toolbar set up as the action bar, with an up arrow and the
 * settings title, above a YokeePreferencesFragment placed in the fragment container. The up arrow
 * behaves like the back button.
 */
package com.callavex.guitar.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.callavex.guitar.R;
import com.callavex.guitar.ui.fragments.YokeePreferencesFragment;
import com.callavex.guitar.utils.LanguageUtils;

public class YokeePreferencesActivity extends AppCompatActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_preferences);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
      	getSupportActionBar().setDisplayShowHomeEnabled(true);
      	LanguageUtils.setLanguage(this);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle(getString(R.string.action_settings));

        // Uses the framework fragment manager, not the support one, and replace swaps out any
        // preferences fragment it restored on recreation rather than adding another.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, new YokeePreferencesFragment()).commit();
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
