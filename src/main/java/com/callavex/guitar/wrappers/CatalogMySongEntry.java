/*
 * Pairs a user's played-song record with its catalog entry; the high score and last play date come
 * from the user record, and song details come from the catalog entry.
 */
package com.callavex.guitar.wrappers;

import com.callavex.guitar.user.songs.MySongEntry;

import java.util.Date;

public class CatalogMySongEntry {

    private CatalogSongEntry catalogSongEntry;
    private MySongEntry mySongEntry;

    public CatalogMySongEntry(MySongEntry mySongEntry, CatalogSongEntry catalogSongEntry) {
        this.catalogSongEntry = catalogSongEntry;
        this.mySongEntry = mySongEntry;
    }

    public CatalogSongEntry getCatalogSongEntry() {
        return catalogSongEntry;
    }

    public int getHighScore(){
        return mySongEntry.getHighscore();
    }

    public Date getLastPlayDate(){
        return mySongEntry.getLastPlayDate();
    }

}
