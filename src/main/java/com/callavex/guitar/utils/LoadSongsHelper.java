/*
 * Returns a playlist's songs as catalog entries, one page per load call. The playlist's entry
 * array is read on the first call and cached for later calls. Each call pages through that array
 * from the inherited offset, skipping entries missing from the catalog by raising offset, which
 * widens the window so up to pageSize matches are kept.
 */
package com.callavex.guitar.utils;

import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.ui.adapters.SongbookSongAdapter;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.callavex.guitar.wrappers.PlaylistEntry;
import com.callavex.guitar.wrappers.PlaylistSongEntry;

import java.util.ArrayList;
import java.util.List;

public class LoadSongsHelper extends LoadHelper<CatalogSongEntry> {
  private PlaylistSongEntry[] songEntries;
  private PlaylistEntry playlist;

  public LoadSongsHelper(SongbookSongAdapter adapter, int pageSize, PlaylistEntry playlist) {
    super(adapter);
    this.pageSize = pageSize;
    this.playlist = playlist;
  }

  @Override
  public List<CatalogSongEntry> load() {
    if (this.songEntries == null) {
      songEntries = playlist.getPlayListSongEntries();
    }
    if (songEntries == null) {
      return null;
    }
    List<CatalogSongEntry> catalogEntries = new ArrayList<>();
    for (int i = offset; i < (offset + pageSize) && i < songEntries.length; i++) {
      PlaylistSongEntry entry = songEntries[i];
      CatalogSongEntry catalog = YokeeSettings.getInstance().getSongByUID(entry.getUid());
      if (catalog != null) {
        catalogEntries.add(catalog);
      } else {
        offset++;
      }
    }
    offset += catalogEntries.size();
    // An empty page, as when offset had already reached the end, also marks paging done.
    exhausted = catalogEntries.isEmpty() || offset == songEntries.length;
    return catalogEntries;
  }
}
