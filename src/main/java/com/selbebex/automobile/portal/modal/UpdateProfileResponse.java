package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

/**
 * UpdateProfile reply; an image update answers the new relative image path.
 */
public class UpdateProfileResponse extends BaseResponse {

    @SerializedName("profile_image")
    private String profileImage;

    public String getProfileImage() {
        return profileImage;
    }
}
