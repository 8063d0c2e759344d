/*
 * Adds the description list to the common reply fields; the list stays null when
 * "description_list" is absent.
 */
package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * GetDescriptionList reply.
 */
public class DescriptionListResponse extends BaseResponse {

    @SerializedName("description_list")
    private List<Description> descriptionList;

    public List<Description> getDescriptionList() {
        return descriptionList;
    }
}
