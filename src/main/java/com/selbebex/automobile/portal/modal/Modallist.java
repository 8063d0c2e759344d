/*
 * Gson maps the JSON key "description" onto brandName, so the field name differs from the key it
 * is read from.
 */
package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One model of a make.
 */
public class Modallist implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("description")
    private String brandName;

    public int getId() {
        return id;
    }

    public String getBrandName() {
        return brandName;
    }
}
