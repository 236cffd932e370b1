/*
 * Returns the user's stored songs one page per load call, each paired with its catalog song. The
 * stored set is fetched when empty and copied to a list. Entries with no catalog match are
 * skipped. The inherited offset and exhausted fields carry progress between calls, so each call
 * continues where the previous one stopped.
 */
package com.callavex.guitar.utils;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.ui.adapters.BaseSongAdapter;
import com.callavex.guitar.user.songs.MySongEntry;
import com.callavex.guitar.user.songs.MySongs;
import com.callavex.guitar.wrappers.CatalogMySongEntry;
import com.callavex.guitar.wrappers.CatalogSongEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LoadMySongsHelper extends LoadHelper<CatalogMySongEntry> {


  public LoadMySongsHelper(BaseSongAdapter<CatalogMySongEntry> adapter, int pageSize) {
    super(adapter);
    this.pageSize = pageSize;
  }

  @Override
  public List<CatalogMySongEntry> load() {
    YokeeLog.debug("MySongs", ">> load");

    // fetch my songs when none are stored yet
    Set<MySongEntry> mySongsEntries = YokeeSettings.getInstance().getMySongs();
    if (DataUtils.isNullOrEmpty(mySongsEntries)){
      MySongs.fetch();
      mySongsEntries = YokeeSettings.getInstance().getMySongs();
    }

    List<CatalogMySongEntry> catalogEntries = new ArrayList<>();
    List<MySongEntry> songs = new ArrayList<>(mySongsEntries);

    // Skipping raises offset, which widens the window so up to pageSize matches are kept. Example:
    // offset 0, pageSize 3, entries A, B (no match), C, D gives A, C, D, offset 4, exhausted true.
    for (int i = offset; i < (offset + pageSize) && i < songs.size(); i++) {
      MySongEntry entry = songs.get(i);
      CatalogSongEntry catalog = YokeeSettings.getInstance().getSongByUID(entry.getUID());
      // the tutorial uid maps to the built-in tutorial entry
      if (entry.getUID().equals(YokeeApplication.getInstance().getString(R.string.tutorial_uid))) {
        catalog = CatalogSongEntry.TUTORIAL;
      }
      if (catalog != null) {
        CatalogMySongEntry catalogEntry = new CatalogMySongEntry(entry, catalog);
        catalogEntries.add(catalogEntry);
      } else {
        offset++;
      }
    }
    offset += catalogEntries.size();
    exhausted = songs.isEmpty() || offset == songs.size();
    // Sorting reorders only this page; across pages, order follows the set's iteration order.
    Collections.sort(catalogEntries, new LastPlayDateComparator(this));
    YokeeLog.debug("MySongs", "<< load " + catalogEntries.size());
    return catalogEntries;
  }
}
