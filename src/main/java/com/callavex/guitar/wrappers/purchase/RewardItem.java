/*
 * Gson-mapped description of a reward that grants coins. Its getters replace a missing id or name
 * with an empty string and turn the free-text itemType into a RewardItemType value.
 */
package com.callavex.guitar.wrappers.purchase;

import com.callavex.guitar.utils.YokeeLog;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class RewardItem {
    private static final String TAG = RewardItem.class.getSimpleName();

    @SerializedName("itemType")
    protected String itemType;

    /**
     * This is boxed, so the count is null when the JSON omits it, and getCointsCount returns it
     * unchanged.
     */
    @SerializedName("coinsEarned")
    protected Integer coinsEarned;

    @SerializedName("id")
    protected String id;

    @SerializedName("singleUse")
    protected boolean singleUse;

    @SerializedName("name")
    protected String name;

    public enum RewardItemType {
        SHARESONG,
        FBCONNECT,
        INITIALBALANCE,
        EMAILVERIFICATION,
        NEWVERSION,
        SING,
    }

    public Integer getCointsCount() {
        return coinsEarned;
    }

    public String getId() {
        return id != null ? id : "";
    }

    public RewardItemType getItemType() {
        RewardItemType result = null;
        try {
            // Matching ignores case under US rules, so "fbConnect" maps to FBCONNECT. A null or
            // unknown type throws; the exception is logged and null is returned.
            result = RewardItemType.valueOf(itemType.toUpperCase(Locale.US));
        } catch (Exception e) {
            YokeeLog.error(TAG, "Undefined item type: " + itemType);
        }
        return result;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public boolean isSingleUse() {
        return singleUse;
    }

    @Override
    public String toString() {
        // This calls getItemType, so an unknown type is logged again each time the item is
        // printed.
        return "FacebookItem [" +
                "name=" + name +
                ", coinsEarned=" + coinsEarned +
                ", id=" + id +
                ", singleUse=" + singleUse +
                ", actionType=" + getItemType() +
                "]";
    }
}
