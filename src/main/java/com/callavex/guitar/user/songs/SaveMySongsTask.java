/*
 * Saves a batch of server objects on an AsyncTask background thread, holding the MySongs lock so
 * the save never overlaps a fetch.
 */
package com.callavex.guitar.user.songs;

import android.os.AsyncTask;

import com.callavex.guitar.utils.YokeeLog;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class SaveMySongsTask extends AsyncTask {
    final List entries;

    SaveMySongsTask(List list) {
        entries = list;
    }

    protected Void saveEntries(Void... unused)
    {
        YokeeLog.debug(MySongs.logTag, "<> saveMySongsToDBAsync save begin");
        synchronized(MySongs.lock) {
            try {
                // saveAll blocks until the whole batch is stored; a failure is logged and not
                // retried.
                ParseObject.saveAll(entries);
            }
            catch (ParseException e) {
                YokeeLog.error(MySongs.logTag, "<> saveMySongsToDBAsync save error : " + e.getMessage());
            }
            YokeeLog.debug(MySongs.logTag, "<> saveMySongsToDBAsync save end");
        }
       return null;
    }

    @Override
    protected Object doInBackground(Object[] aobj) {
        return saveEntries((Void[]) aobj);
    }
}
