/*
 * Adds one page of bookings and two counters to the common reply fields. When their keys are
 * absent, the counters read 0 and bookingList reads null.
 */
package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of GetBookingHistory.
 */
public class HistoryListResponse extends BaseResponse {

    @SerializedName("booking_list")
    private List<Booking> bookingList;
    @SerializedName("page_count")
    private int page_count;
    @SerializedName("total_count")
    private int total_count;

    public List<Booking> getBookingList() {
        return bookingList;
    }

    public int getPage_count() {
        return page_count;
    }

    public int getTotal_count() {
        return total_count;
    }
}
