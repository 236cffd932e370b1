/*
 * Names the three cursor columns used for search suggestions and maps each name to its fixed
 * position.
 */
package com.callavex.guitar.search;

import android.provider.BaseColumns;

public class SearchColumns implements BaseColumns {
    public static final String TITLE = "title";
    public static final String UID = "uid";

    /**
     * These indexes must match the column order in SearchUtils.createEmptyCursor; any other name
     * gives -1.
     */
    public static int getColumnIndex(String columnName) {
        switch (columnName) {
            case _ID:
                return 0;
            case TITLE:
                return 1;
            case UID:
                return 2;
            default:
                return -1;
        }
    }

}
