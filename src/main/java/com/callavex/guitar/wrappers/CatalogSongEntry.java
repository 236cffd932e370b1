package com.callavex.guitar.wrappers;

import android.os.Parcel;
import android.os.Parcelable;

import com.callavex.guitar.DifficultyLevel;
import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.google.gson.annotations.SerializedName;

public class CatalogSongEntry implements Parcelable {

    /**
     * Builds entries from parcels for Android.
     */
    public static final Parcelable.Creator CREATOR =
            new CatalogSongEntryCreator();

    public static final String SUPPORT_INSTRUMENT_FLUTE = "Flute";
    public static final String SUPPORT_INSTRUMENT_VIOLIN = "Violine";
    public static final String SUPPORT_INSTRUMENT_DRUMS = "Drums";
    public static final String SUPPORT_INSTRUMENT_VOCALS = "Vocals";

    @SerializedName(value="title")
    private String title;
    @SerializedName(value="uid")
    private String uid;
    @SerializedName(value="artist")
    private String artist;
    @SerializedName(value="preferredSoundfont")
    private String preferredSoundFont;
    @SerializedName(value = "isVIP")
    private boolean isVip;
    @SerializedName(value = "voiceChannel")
    private boolean voiceChannel;
    @SerializedName(value = "videoChannel")
    private boolean videoChannel;
    @SerializedName(value = "vendorName")
    private String vendorName;
    @SerializedName(value = "userChannels")
    private int[] userChannels;
    @SerializedName(value = "duration")
    private int duration;
    @SerializedName(value = "viewCount")
    private long viewCount;
    @SerializedName(value = "price")
    private int price;
    @SerializedName(value = "saleDiscount")
    private int saleDiscount;
    @SerializedName(value = "isNew")
    private boolean isNew;
    @SerializedName(value = "copyright")
    private String copyright;
    @SerializedName(value = "freeToday")
    private boolean freeToday;
    @SerializedName(value = "publisherSongId")
    private String publisherSongId;
    /**
     * Boxed so that a missing JSON value stays null; getDifficulty treats null as no level.
     */
    @SerializedName(value = "difficulty")
    private Integer difficulty;
    @SerializedName(value = "instruments")
    private String instruments;
    @SerializedName(value = "songVersion")
    private int songVersion;

    public static final CatalogSongEntry TUTORIAL;
    static {
        String uid = YokeeApplication.getInstance().getString(R.string.tutorial_uid);
        CatalogSongEntry tutorial = new CatalogSongEntry(YokeeApplication.getInstance().getString(R.string.tutorial),
                YokeeApplication.getInstance().getString(R.string.tutorial_artist),
                uid, new int[] {0});
        tutorial.copyright = "FBM";

        TUTORIAL = tutorial;
    }

    /**
     * Only the four given fields are set; all others keep their Java defaults.
     */
    private CatalogSongEntry(String title, String artist, String uid, int[] userChannels) {
        this.title = title;
        this.artist = artist;
        this.uid = uid;
        this.userChannels = userChannels;
    }

    public CatalogSongEntry(Parcel in) {
        // Sizes 4 and 3 match the arrays that writeToParcel writes.
        String[] songData = new String[4];
        in.readStringArray(songData);

        this.title = songData[0];
        this.uid = songData[1];
        this.artist = songData[2];
        this.preferredSoundFont = songData[3];

        boolean[] vipData = new boolean[3];
        in.readBooleanArray(vipData);

        this.isVip = vipData[0];
        this.voiceChannel = vipData[1];
        this.videoChannel = vipData[2];

        // The explicit length written before the array lets the reader size it; readIntArray then
        // checks that the parcelled array has the same length.
        int arraySize = in.readInt();
        int[] userChannels = new int[arraySize];

        in.readIntArray(userChannels);
        this.userChannels = userChannels;

        // vendorName, viewCount, saleDiscount, isNew and freeToday are not parcelled, so they come
        // back as defaults.
        this.duration = in.readInt();
        this.songVersion = in.readInt();
        this.price = in.readInt();
        this.copyright =  in.readString();
        this.publisherSongId = in.readString();
        // A null difficulty was written as -1 and comes back as -1, which getDifficulty also maps
        // to null.
        this.difficulty = in.readInt();
        this.instruments = in.readString();
    }

    /**
     * Two entries with the same uid are equal whatever their other fields hold; two null uids are
     * equal too.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (CatalogSongEntry.class != obj.getClass())
            return false;
        CatalogSongEntry other = (CatalogSongEntry) obj;
        if (uid == null) {
            if (other.uid != null)
                return false;
        } else if (!uid.equals(other.uid))
            return false;
        return true;
    }

    public long getViewCount() {
        return viewCount;
    }

    public boolean hasVideoChannel() {
        return videoChannel;
    }

    public boolean hasVoiceChannel() {
        return voiceChannel;
    }

    public String getSongArtist() {
        return artist;
    }

    /**
     * Returns the internal array itself, so changes made by the caller affect this entry.
     */
    public int[] getChannelsToPlay() {
        return userChannels;
    }

    public String getPreferredSoundFont() {
        return preferredSoundFont;
    }

    public String getSongTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Returned as text, so version 7 gives "7".
     */
    public String getSongVersion() {
        return String.valueOf(songVersion);
    }

    public String getSongSupportInstruments() {
        return instruments;
    }

    public String getPublisherSongId() {
        return publisherSongId;
    }

    public int getPrice() {
        return price;
    }

    public int getSaleDiscount() {
        return saleDiscount;
    }

    public String getUID() {
        return uid;
    }

    public String getVendorName() {
        return vendorName;
    }

    public boolean isVipSong() {
        return isVip;
    }

    public boolean isFreeToday() {
        return freeToday;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getCopyright() {
        return copyright;
    }

    public DifficultyLevel getDifficulty() {
        // Values 0 through 3 are used as an index into DifficultyLevel.values(), so 2 gives the
        // third constant; null, negative or larger values give null.
        if (difficulty != null && difficulty >= 0 && difficulty <= 3) {
            return DifficultyLevel.values()[difficulty];
        }
        return null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the uid only, matching equals; a null uid gives 31.
        result = prime * result + ((uid == null) ? 0 : uid.hashCode());
        return result;
    }

    // for Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    // for Parcelable
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[] {this.title,
                this.uid,
                this.artist,
                this.getPreferredSoundFont()});

        dest.writeBooleanArray(new boolean[] {this.isVip,
                this.hasVoiceChannel(),
                this.hasVideoChannel()});

        // userChannels must not be null here; the length is written before writeIntArray, which
        // writes its own length too, matching the two reads in the Parcel constructor.
        dest.writeInt(userChannels.length);
        dest.writeIntArray(userChannels);
        dest.writeInt(duration);
        dest.writeInt(songVersion);
        dest.writeInt(this.price);
        dest.writeString(this.copyright);
        dest.writeString(this.publisherSongId);
        // Replaces a null difficulty in the field itself, so after writing, this entry holds -1
        // instead of null; getDifficulty still returns null for it.
        if (difficulty == null) {
            difficulty = -1;
        }
        dest.writeInt(this.difficulty);
        dest.writeString(this.instruments);
    }


}
