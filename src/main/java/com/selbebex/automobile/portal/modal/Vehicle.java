/*
 * Plain data holder for one vehicle, filled by Gson from a server reply: each SerializedName gives
 * the exact JSON key a field is read from, and Gson sets the private fields directly, so there are
 * no setters. Being Serializable, a Vehicle can be put into an Intent extra or Bundle as it is. A
 * key missing from the reply leaves its field at the Java default: null for the strings, 0 for the
 * id.
 */
package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One of the user's vehicles. The number is four parts joined with "/", e.g. "MH/12/AB/1234".
 */
public class Vehicle implements Serializable {

    @SerializedName("vehicle_id")
    private int vehicleId;
    @SerializedName("vehicle_no")
    private String vehicleNo;
    @SerializedName("make")
    private String make;
    /**
     * The JSON key is "model" while the field and getter say modal; the field can be renamed
     * freely, but the key must stay as the server sends it.
     */
    @SerializedName("model")
    private String modal;
    @SerializedName("make_image")
    private String makeImage;
    @SerializedName("vehicle_type")
    private String vehicleType;
    @SerializedName("fuel_type")
    private String fuelType;
    @SerializedName("km_driven")
    private String kmDriven;
    @SerializedName("manufacture_year")
    private String manufactureYear;
    /**
     * The key keeps the server's spelling "vehicle_varrient"; Gson matches keys exactly, so a
     * respelled key would leave this field null.
     */
    @SerializedName("vehicle_varrient")
    private String vehicleVariant;

    public int getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getMake() {
        return make;
    }

    public String getModal() {
        return modal;
    }

    public String getMakeImage() {
        return makeImage;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getKmDriven() {
        return kmDriven;
    }

    public String getManufactureYear() {
        return manufactureYear;
    }

    public String getVehicleVariant() {
        return vehicleVariant;
    }
}
