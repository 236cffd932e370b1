/*
 * Merges one song entry into the current user's server row for that song, creating a new row when
 * none exists, and saves it.
 */
package com.callavex.guitar.user.songs;

import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.YokeeLog;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

final class SaveMySongEntryRunnable implements Runnable {
    final MySongEntry entry;
    SaveMySongEntryRunnable(MySongEntry song) {
        super();
        this.entry = song;
    }
    @Override
    public void run() {
        try {
            ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(MySongEntry.TABLE_NAME);
            query.whereEqualTo("user", YokeeUser.getCurrentUser());
            query.whereEqualTo(MySongEntry.SONG_ID_KEY, entry.songId);
            query.setLimit(1);
            List<ParseObject> songs = query.find();

            // Uses the first match, or a new object that populateParseObject then fills as a first
            // play.
            ParseObject obj = songs != null && !songs.isEmpty() ? songs.get(0) : new ParseObject(MySongEntry.TABLE_NAME);
            MySongs.populateParseObject(obj, entry);
            // Saves at once while online; offline, the save is queued and retried later.
            if (YokeeApplication.isNetworkConnected()) {
                obj.save();
            } else {
                obj.saveEventually();
            }
        } catch (Throwable t) {
            YokeeLog.error(MySongs.logTag, t.getMessage());
        }
    }
}
