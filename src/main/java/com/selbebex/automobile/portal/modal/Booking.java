/*
 * Gson builds each booking from the history reply, and the class offers getters only. The status
 * arrives as plain text, so any comparison against "Open" is an exact string match.
 */
package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One booking in the booking history. Status "Open" marks a booking still in progress.
 */
public class Booking implements Serializable {

    @SerializedName("booking_id")
    private int bookingId;
    @SerializedName("service_name")
    private String serviceName;
    /**
     * The date stays the server's text; nothing here parses it.
     */
    @SerializedName("service_date")
    private String serviceDate;
    /**
     * The JSON key is "status" while the field is serviceStatus. Renaming the field is harmless as
     * long as the annotation keeps the key.
     */
    @SerializedName("status")
    private String serviceStatus;
    @SerializedName("vehicle_no")
    private String vehicleNo;
    @SerializedName("estimated_cost")
    private String estimatedCost;

    public int getBookingId() {
        return bookingId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getEstimatedCost() {
        return estimatedCost;
    }
}
