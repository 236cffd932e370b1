/*
 * Fixed lookup table from fragment class to drawer row position, filled once in the constructor.
 * As a HashMap, get returns null for a class with no entry, so callers must handle that.
 */
package com.callavex.guitar.mainscreen;

import androidx.fragment.app.Fragment;

import com.callavex.guitar.ui.fragments.AccountFragment;
import com.callavex.guitar.ui.fragments.HelpFragment;
import com.callavex.guitar.ui.fragments.MySongsFragment;
import com.callavex.guitar.ui.fragments.PurchaseFragment;
import com.callavex.guitar.ui.fragments.SongListFragment;

import java.util.HashMap;

/**
 * Maps each fragment class to its drawer row; 4 and 5 have no entry.
 */
class FragmentIndexMap extends HashMap<Class<? extends Fragment>, Integer> {
    FragmentIndexMap(MainActivity mainActivity) {
        put(AccountFragment.class, 0);
        put(SongListFragment.class, 1);
        put(MySongsFragment.class, 2);
        put(HelpFragment.class, 3);
        // Purchase sits at 6, so positions are not contiguous even though the map has only five
        // entries.
        put(PurchaseFragment.class, 6);
    }
}
