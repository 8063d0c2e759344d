/*
 * Parsed by Gson from the app info reply, with getters only. Every field except the type is a
 * string, including the counts and the area, so each is shown as received.
 */
package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The dealer's own details from GetAppInfo. A dealer type of 3 serves both cars and bikes.
 */
public class DealerDetails implements Serializable {

    @SerializedName("dealer_name")
    private String dealer_name;
    @SerializedName("address")
    private String address;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("country")
    private String country;
    @SerializedName("postalcode")
    private String postalcode;
    /**
     * Days and timings are free text, with no structure imposed here.
     */
    @SerializedName("dealer_days")
    private String dealerDays;
    @SerializedName("dealer_timings")
    private String dealerTimings;
    /**
     * Employee count and square feet are strings; arithmetic needs parsing first, and parseInt
     * throws NumberFormatException on text that is not numeric.
     */
    @SerializedName("no_of_employees")
    private String noOfEmployees;
    @SerializedName("square_feet")
    private String squareFeet;
    /**
     * Reads as 0 when the key is missing, since Gson leaves the int at its default.
     */
    @SerializedName("dealer_type")
    private int dealerType;

    public String getDealer_name() {
        return dealer_name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public String getDealerDays() {
        return dealerDays;
    }

    public String getDealerTimings() {
        return dealerTimings;
    }

    public String getNoOfEmployees() {
        return noOfEmployees;
    }

    public String getSquareFeet() {
        return squareFeet;
    }

    public int getDealerType() {
        return dealerType;
    }
}
