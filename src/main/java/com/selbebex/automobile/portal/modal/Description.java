package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One line of a service: the complaint, the action taken on it and its estimated amount.
 */
public class Description implements Serializable {

    @SerializedName("description")
    private String description;
    @SerializedName("action")
    private String action;
    @SerializedName("amount")
    private String amount;

    public String getDescription() {
        return description;
    }

    public String getAction() {
        return action;
    }

    public String getAmount() {
        return amount;
    }
}
