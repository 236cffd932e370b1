/*
 * A base fragment that applies the app language on create and writes getTitle() into the activity
 * toolbar on each resume. Subclasses override getTitle and titleCanBeEmpty to control the title.
 */
package com.callavex.guitar.ui.fragments;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.callavex.guitar.R;
import com.callavex.guitar.utils.LanguageUtils;
import com.callavex.guitar.utils.YokeeLog;

public class BaseFragment extends Fragment {

    private String name = "";


    public String getName() {
        return name;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language errors are only logged, so fragment creation continues.
        try{
            LanguageUtils.setLanguage(this.getActivity());
        } catch (Throwable e){
            YokeeLog.error("LanguageUtils", e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getTitle());
    }

    public void setName(final String name) {
        // Null is ignored, so getName never returns null.
        if (name != null) {
            this.name = name;
        }
    }

    protected void setToolbarTitle(String title) {
        // A null title, or an empty one unless titleCanBeEmpty allows it, leaves the toolbar
        // untouched. The base getTitle returns "", so by default the toolbar is left alone.
        if (title != null && (titleCanBeEmpty() || !title.isEmpty())) {
            // Activities without this toolbar id are skipped.
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
            if (toolbar != null) {
                TextView titleView = (TextView) toolbar.findViewById(R.id.action_bar_title);
                titleView.setText(title);
            }
        }
    }

    public String getTitle() {
        return "";
    }

    public boolean titleCanBeEmpty() {
        return false;
    }
}
