/*
 * A preference shown as a title and a switch from a custom layout, storing one boolean that
 * defaults to true. onBindView sets the switch from the stored value and makes this object its
 * listener, and each toggle persists the value and informs the change listener. setChecked goes
 * through the switch when one is bound and otherwise persists directly.
 */
package com.callavex.guitar.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.utils.YokeeLog;

public class SwitchPreference extends Preference implements CompoundButton.OnCheckedChangeListener{
    private Switch switchView;

    private static final String TAG="SwitchPreference";
    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        try {
            // Any failure here, such as a missing view, is printed and binding stops at that
            // point.
            switchView = view.findViewById(R.id.seekbar);
            // The state is set before the listener is attached, so binding does not persist or
            // report a change.
            switchView.setChecked(getPersistedBoolean(true));
            switchView.setOnCheckedChangeListener(this);

            TextView title = view.findViewById(R.id.title);
            title.setText(getTitle());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // buttonView is not read, which lets setChecked pass null.
        persistBoolean(isChecked);
        callChangeListener(isChecked);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View v=null;
        try {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.switch_preference_layout, parent, false);
        } catch (Exception e) {
            YokeeLog.debug(TAG, e.getMessage());
        }

        return v;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Gives true when the XML default is absent.
        return a.getBoolean(index, true);
    }

    public void setChecked(boolean enabled) {
        if(switchView != null) {
            switchView.setChecked(enabled);
        } else { //fallback
            onCheckedChanged(null, enabled);
        }
    }
}
