/*
 * Orders my-song entries by last play date, newest first, by negating the natural date comparison.
 * The helper argument is ignored.
 */
package com.callavex.guitar.utils;

import com.callavex.guitar.wrappers.CatalogMySongEntry;

import java.util.Comparator;

class LastPlayDateComparator implements Comparator {

    LastPlayDateComparator(LoadMySongsHelper helper) {}

    @Override
    public int compare(Object lhs, Object rhs) {
        CatalogMySongEntry i1 = (CatalogMySongEntry) lhs;
        CatalogMySongEntry i2 = (CatalogMySongEntry) rhs;
        int res = i1.getLastPlayDate().compareTo(i2.getLastPlayDate());
        // For example, if i1 was played earlier, compareTo returns a negative value, and negating
        // it places i1 after i2.
        return res * -1;
    }
}
