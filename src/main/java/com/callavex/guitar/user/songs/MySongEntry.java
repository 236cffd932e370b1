/*
 * Holds one song the user has played: its id, best score, last play time and how it was paid for,
 * with Gson field names matching the server column keys. Identity rests on the song id alone, so a
 * set keeps at most one entry per song. The Builder fills entries read from the server, and
 * updateSong hands an entry to MySongs for local and server storage.
 */
package com.callavex.guitar.user.songs;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class MySongEntry {

    public static final String HIGHEST_SCORE_KEY = "highestScore";
    public static final String LAST_PLAY_DATE_KEY = "lastPlayDate";
    public static final String PAYMENT_TYPE_KEY = "paymentType";

    public static final String SONG_ID_KEY = "songId";
    public static final String FIRST_PLAY_DATE_KEY = "firstPlayDate";
    public static final String PLAY_COUNT_KEY = "playCount";

    public static final String TABLE_NAME = "GuitarMySong";

    @SerializedName(SONG_ID_KEY)
    String songId;

    @SerializedName(HIGHEST_SCORE_KEY)
    int highScore;

    /**
     * Epoch milliseconds; an unset value reads back as the epoch, and getLastPlayDate wraps it in
     * a new Date on each call.
     */
    @SerializedName(LAST_PLAY_DATE_KEY)
    private long lastPlayMillis;

    /**
     * Boxed so an unset payment type stays null; it holds a PaymentType code, for example 1 for
     * COINS.
     */
    @SerializedName(PAYMENT_TYPE_KEY)
    Integer paymentType;

    public MySongEntry() {
    }

    /**
     * Compares only songId, so two entries for the same song with different scores are equal, and
     * two null ids count as equal too.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (MySongEntry.class != obj.getClass()) {
            return false;
        }
        MySongEntry other = (MySongEntry) obj;
        if (songId == null) {
            if (other.songId != null) {
                return false;
            }
        } else if (!songId.equals(other.songId)) {
            return false;
        }
        return true;
    }

    public int getHighscore() {
        return highScore;
    }

    public Date getLastPlayDate() {
        return new Date(lastPlayMillis);
    }

    /**
     * Returns null when no type was set; fromValue also returns null for a code outside 0 to 2.
     */
    public PaymentType getPaymentType() {
    	if (paymentType == null) {
    		return null;
    	}
        return PaymentType.fromValue(paymentType);
    }

    public String getUID() {
        return songId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((songId == null) ? 0 : songId.hashCode());
        return result;
    }

    public void setHighScore(int highScore) {
        this.highScore = highScore;
    }

    public void setLastPlayDate(Date date) {
        this.lastPlayMillis = date.getTime();
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType.getValue();
    }

    /**
     * Stores the entry in the local set and starts a background save of it; see MySongs.addSong.
     */
    public void updateSong() {
        MySongs.addSong(this);
    }

    public static class Builder {
        private final MySongEntry entry;

        public Builder(String songId) {
            entry = new MySongEntry();
            entry.songId = songId;
        }

        public MySongEntry create() {
            return entry;
        }

        public Builder setLastplayDate(Date lastPlayDate) {
            entry.lastPlayMillis = lastPlayDate.getTime();
            return this;
        }

        public Builder setPaymentType(PaymentType type) {
            entry.paymentType = type.getValue();
            return this;
        }

        public Builder setScore(int highScore) {

            entry.highScore = highScore;

            return this;
        }
    }
}
