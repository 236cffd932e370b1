/*
 * Plain holder for one help entry, filled by Gson through the SerializedName keys or by the
 * constructor; toString returns the description, so rendering an item as a string shows that text.
 */
package com.callavex.guitar.helpcenter;

import com.google.gson.annotations.SerializedName;

public class HelpItem {

    @SerializedName("description")
    String description;

    @SerializedName("url")
    String url;

    @SerializedName("emailSubject")
    String emailSubject;

    public HelpItem(String description, String url, String emailSubject) {
        this.description = description;
        this.url = url;
        this.emailSubject = emailSubject;
    }

    public String getDescription() {
        return description;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
