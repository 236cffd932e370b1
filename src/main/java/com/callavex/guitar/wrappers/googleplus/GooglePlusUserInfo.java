/*
 * Holds a Google+ profile, filled either through setters or by parsing a people JSON object in the
 * constructor. Parsing runs in one try block, so the first missing required key stops it, is only
 * logged, and leaves the later fields null. isValid checks only that a non-empty id was read.
 */
package com.callavex.guitar.wrappers.googleplus;

import com.callavex.guitar.utils.YokeeLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class GooglePlusUserInfo {

    private String id;
    private String email;
    private String name;
    private String firstName;
    private String lastName;
    private Date birthday;
    private String avatarUrl;

    public GooglePlusUserInfo() {
    }

    public GooglePlusUserInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {

                // optString yields an empty string when id is missing, and isValid treats that as
                // invalid.
                id=jsonObject.optString("id");

                // Only the first entry of the emails array is used.
                if (jsonObject.optJSONArray("emails") != null && jsonObject.optJSONArray("emails").length() > 0) {
                    email = jsonObject.optJSONArray("emails").getJSONObject(0).getString("value");
                }

                name = jsonObject.optString("displayName");

                if (jsonObject.optJSONObject("name") != null) {
                    // getString throws if givenName or familyName is missing, which skips the
                    // image and birthday steps below.
                    firstName = jsonObject.optJSONObject("name").getString("givenName");
                    lastName = jsonObject.optJSONObject("name").getString("familyName");
                }

                if (jsonObject.optJSONObject("image") != null) {
                    // Forces size 512: photo.jpg?sz=50 becomes photo.jpg?sz=512, and a bare sz=
                    // also becomes sz=512 because the digits are optional.
                    avatarUrl = jsonObject.optJSONObject("image").getString("url").replaceAll("sz=\\d*", "sz=512");
                }

                // optString returns an empty string, not null, for a missing key, so parse is
                // reached and throws on an empty or non yyyy-MM-dd value; the catch logs it and
                // birthday stays null.
                if (jsonObject.optString("birthday") != null) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    birthday = format.parse(jsonObject.optString("birthday"));
                }
            } catch (Throwable e) {
                YokeeLog.error(TAG, e.getMessage());
            }
        }
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public boolean isValid() {
        return id != null && !id.isEmpty();
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "GooglePlusUserInfo [id=" + id + ", email=" + email + ", name=" + name + "]";
    }

    private static final String TAG = "GooglePlusUserInfo";
}
