/*
 * Maps the "booking_details" object onto a single MyService. A missing key leaves booking null.
 */
package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

public class ServiceBookingDetailsResponse extends BaseResponse {

    @SerializedName("booking_details")
    private MyService booking;

    public MyService getBooking() {
        return booking;
    }

    public void setBooking(MyService booking) {
        this.booking = booking;
    }
}
