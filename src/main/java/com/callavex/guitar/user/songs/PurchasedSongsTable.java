/*
 * Writes purchase records to the GuitarPurchasedSongs server table. Each record carries the
 * current time, the coins paid, the song id and the current user, and an access list that gives
 * everyone read access and gives write access to the signed-in user. Records are saved either one
 * at a time, queued to retry while offline, or as a batch in the background.
 */
package com.callavex.guitar.user.songs;

import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.YokeeLog;
import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PurchasedSongsTable {

    private static final String logTag = PurchasedSongsTable.class.getSimpleName();

    public static final String TABLE_NAME = "GuitarPurchasedSongs";

    public static class Entry {

        public final int price;
        public final String uid;

        public Entry(int price, String uid) {
            super();
            this.price = price;
            this.uid = uid;
        }
    }

    private static ParseObject createPurchaseObject(int price, String songUID) {
        ParseObject object = new ParseObject(TABLE_NAME);

        object.put("date", new Date());
        object.put("payedCoins", price);
        object.put(MySongEntry.SONG_ID_KEY, songUID);
        object.put("user", YokeeUser.getCurrentUser());

        ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(true);
        // With no signed-in user, the record gets public read access and no write access at all.
        ParseUser owner = ParseUser.getCurrentUser();
        if (owner != null) {
            acl.setWriteAccess(owner, true);
        }
        object.setACL(acl);

        return object;
    }

    public static void addAsync(Entry purchase) {
        ParseObject obj = createPurchaseObject(purchase.price, purchase.uid);
        // saveEventually queues the save and retries it once the device is online again.
        obj.saveEventually();
    }

    public static void addAsync(List<Entry> entries) {
        List<ParseObject> list = new ArrayList<>();
        for (Entry entry : entries) {
            ParseObject obj = createPurchaseObject(entry.price, entry.uid);
            list.add(obj);
        }
        try {
            // Starts the batch save and returns at once; the catch covers only errors thrown while
            // starting it, not a save that later fails.
            ParseObject.saveAllInBackground(list);
        } catch (Exception e) {
            YokeeLog.error(logTag, e.getMessage());
        }
    }
}
