package com.callavex.guitar.ui.fragments;

import com.callavex.guitar.utils.LanguageUtils;

import java.util.Comparator;

/**
 * Orders language codes by display name rather than by code, ignoring case. Every element must be
 * a String.
 */
class LanguageNameComparator implements Comparator {

    LanguageNameComparator(LanguagesListFragment languagesListFragment) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        String lhsString = (String) lhs;
        String rhsString = (String) rhs;
        String lhsName = LanguageUtils.getDisplayLanguage(lhsString);
        String rhsName = LanguageUtils.getDisplayLanguage(rhsString);

        return lhsName.compareToIgnoreCase(rhsName);
    }
}
