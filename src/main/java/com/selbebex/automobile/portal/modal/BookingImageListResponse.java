/*
 * Response carrying BookingImage entries read from "status_image_list", plus a completion flag.
 */
package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingImageListResponse extends BaseResponse {

    @SerializedName("status_image_list")
    private List<BookingImage> imageList;
    /**
     * Has no SerializedName, so under Gson's default naming it binds to the JSON key
     * "isCompleted".
     */
    private boolean isCompleted;

    public List<BookingImage> getImageList() {
        return imageList;
    }

    public void setImageList(List<BookingImage> imageList) {
        this.imageList = imageList;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }
}
