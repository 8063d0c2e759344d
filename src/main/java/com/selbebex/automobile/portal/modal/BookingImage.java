package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An image of one service stage; the path is relative to the image endpoint.
 */
public class BookingImage implements Serializable {

    @SerializedName("image_path")
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }
}
