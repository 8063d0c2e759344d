/*
 * Gson fills the object from the reply. Only the name and the profile image have setters, so only
 * those two can change after parsing before the object is stored again.
 */
package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in user as the server returns it; LoginManager stores it under "USERINFO".
 */
public class UserInfo implements Serializable {

    @SerializedName("user_name")
    private String userName;
    @SerializedName("email_id")
    private String userEmailId;
    @SerializedName("mobile_no")
    private String userMobilNo;
    @SerializedName("profile_image")
    private String profileImage;
    /**
     * The token is neither transient nor excluded, so it is serialized with the object wherever
     * the object is stored.
     */
    @SerializedName("auth_token")
    private String userAuthToken;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmailId() {
        return userEmailId;
    }

    public String getUserMobilNo() {
        return userMobilNo;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getUserAuthToken() {
        return userAuthToken;
    }
}
