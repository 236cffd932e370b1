/*
 * Plain data holder for a purchasable item. Gson can fill it from JSON using the serialized names
 * below, or it can be built from an id and filled through the setters.
 */
package com.callavex.guitar.wrappers.purchase;

import com.google.gson.annotations.SerializedName;

public class PurchaseItemWrapper {

    @SerializedName("id")
    String id;

    /**
     * The JSON key is titleRes, while the field and getter use the name title.
     */
    @SerializedName("titleRes")
    String title;

    @SerializedName("price")
    String price;

    @SerializedName("duration")
    long duration;

    public PurchaseItemWrapper(String id) {
        this.id = id;
    }

    public long getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
