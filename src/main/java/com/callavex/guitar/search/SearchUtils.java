/*
 * Matches catalog songs against a query by plugging different song texts into one filter: the
 * artist, the title, or artist and title joined by a space. Each text is wrapped in
 * LowerCaseNormalizedDecorator, and the query words get the same lower-casing and accent
 * stripping. A song matches when its text contains every word as a substring. The artist and title
 * searches treat the whole query as one word, while the combined search splits it on spaces.
 */
package com.callavex.guitar.search;

import android.database.MatrixCursor;
import android.text.TextUtils;

import com.callavex.guitar.wrappers.CatalogSongEntry;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchUtils {
    /**
     * Rewrites the caller's words array in place. The counter check requires every word to match,
     * so an empty words array lets every non-null song through.
     */
    private static List<CatalogSongEntry> filterSongs(SongDesciption songDesciption, CatalogSongEntry[] catalogSongs, String[] words) {
        // normalize words
        for (int i = 0; i < words.length; i++) {
            // NFD splits letters from their accents and the \p{M} pattern removes the accent
            // marks, so "Café" becomes "cafe".
            words[i] = Normalizer.normalize(words[i].toLowerCase(Locale.getDefault()), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        }
        List<CatalogSongEntry> songList = new ArrayList<>();
        for (int i = 0; i < catalogSongs.length; i++) {
            if(catalogSongs[i] != null) {
                int counter = 0;
                for (String word : words) {
                    if (songDesciption.getSongDescription(catalogSongs[i]).contains(word)) {
                        counter++;
                    }
                }
                if (counter == words.length) {
                    songList.add(catalogSongs[i]);
                }
            }
        }
        return songList;
    }

    public static List<CatalogSongEntry> getSongsContatins(CatalogSongEntry[] catalogSongs, String query) {
        // Trims, then splits on single spaces; an empty query gives no words and so matches every
        // song.
        String[] words = TextUtils.split(query.trim(), " ");
        return filterSongs(new LowerCaseNormalizedDecorator(new FullNameDescription()), catalogSongs, words);
    }

    public static List<CatalogSongEntry> getSongsContatinsArtist(CatalogSongEntry[] catalogSongs, String query) {
        return filterSongs(new LowerCaseNormalizedDecorator(new ArtistDescription()), catalogSongs, new String[]{query});
    }

    public static List<CatalogSongEntry> getSongsContatinsTitle(CatalogSongEntry[] catalogSongs, String query) {
        return filterSongs(new LowerCaseNormalizedDecorator(new TitleDescription()), catalogSongs, new String[]{query});
    }

    /**
     * This column order fixes the indexes that SearchColumns.getColumnIndex returns.
     */
    static MatrixCursor createEmptyCursor()
    {
        String[] columns = new String[] { SearchColumns._ID, SearchColumns.TITLE, SearchColumns.UID };
        return new MatrixCursor(columns);
    }

    public interface SongDesciption {
        String getSongDescription(CatalogSongEntry catalogSongEntry);
    }

    public static class LowerCaseNormalizedDecorator implements SongDesciption {
        private final SongDesciption delegate;

        public LowerCaseNormalizedDecorator(SongDesciption delegate) {
            this.delegate = delegate;
        }

        @Override
        public String getSongDescription(CatalogSongEntry catalogSongEntry) {
            // Lower-cases and trims before stripping accents, the same way filterSongs prepares
            // the words.
            return Normalizer.normalize(delegate.getSongDescription(catalogSongEntry).toLowerCase(Locale.getDefault()).trim(),
                    Normalizer
                            .Form
                            .NFD)
                    .replaceAll("\\p{M}", "");
        }
    }

    public static class FullNameDescription implements SongDesciption{
        @Override
        public String getSongDescription(CatalogSongEntry catalogSongEntry) {
            // The space keeps a word from matching letters that run across the end of the artist
            // and the start of the title.
            return catalogSongEntry.getSongArtist() + " " + catalogSongEntry.getSongTitle();
        }
    }

    public static class ArtistDescription implements SongDesciption {
        @Override
        public String getSongDescription(CatalogSongEntry catalogSongEntry) {
            return catalogSongEntry.getSongArtist();
        }
    }

    public static class TitleDescription implements SongDesciption {
        @Override
        public String getSongDescription(CatalogSongEntry catalogSongEntry) {
            return catalogSongEntry.getSongTitle();
        }
    }
}
