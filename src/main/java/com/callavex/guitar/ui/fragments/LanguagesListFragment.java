/*
 * Settings list of UI languages. onStart builds the list from LanguageUtils codes sorted by their
 * display names, binds it to a LanguagesAdapter on a white list, and listens for taps. A tap logs
 * a from/to analytics event, switches the language through LanguageUtils and pops the back stack
 * to leave the screen. getCodes, the action name and the item handler are protected, so subclasses
 * can list other languages or log under another action.
 */
package com.callavex.guitar.ui.fragments;

import android.app.ListFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callavex.guitar.R;
import com.callavex.guitar.ui.adapters.LanguagesAdapter;
import com.callavex.guitar.utils.LanguageUtils;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LanguagesListFragment extends ListFragment implements AdapterView.OnItemClickListener {

    /**
     * Sorted codes in row order; onItemClick indexes it by position, so it must match the array
     * given to the adapter.
     */
    protected String[] contentData;

    protected void analyticsLangChanged(String currentLang, String selectedLang) {
        AnalyticsWrapper.getAnalytics().trackEvent("Settings", analyticsLangChangedAction(), String.format("from: %s to: %s", currentLang, selectedLang), 0);
    }

    protected List<String> getCodes() {
        String[] codesArr = LanguageUtils.getUiLanguageCodes();
        // Copied into a new ArrayList, so the sort in getListData works on its own list rather
        // than writing through to codesArr.
        List<String> codes = new ArrayList<String>(Arrays.asList(codesArr));
        return codes;
    }

    protected String[] getListData() {
        List<String> codes = getCodes();
        // Sorted by the case-insensitive display name of each code, not by the code itself.
        Collections.sort(codes, new LanguageNameComparator(this));
        return codes.toArray(new String[codes.size()]);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected void onItemClick(String selectedData) {
        // An analytics failure is logged and does not stop the language change below.
        try {
            analyticsLangChanged(LanguageUtils.getCurrentLanguage(), selectedData);
        } catch (Throwable e) {
            YokeeLog.error("LanguagesListFragment", e.getMessage());
        }
        LanguageUtils.changeLang(selectedData);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilt on each start, so the display names reflect the language in force at that
        // moment.
        contentData = getListData();
        ListView list = getListView();
        list.setBackgroundColor(Color.WHITE);
        list.setDivider(new ColorDrawable(-4144960));
        list.setDividerHeight(2);
        setListAdapter(new LanguagesAdapter(getActivity(), R.layout.language_list_item, R.id.title, contentData));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            onItemClick(contentData[position]);
            // The pop runs only after the change succeeds; an exception in either step is logged
            // and leaves this screen open.
            getActivity().getFragmentManager().popBackStack();
        } catch (Throwable e) {
            YokeeLog.error("LanguagesListFragment", e.getMessage());
        }
    }

    protected String analyticsLangChangedAction() {
        return "change ui language";
    }
}
