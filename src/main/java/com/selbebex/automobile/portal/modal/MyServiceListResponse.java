/*
 * Has the same paging shape as the booking history reply, with its list under "service_list". The
 * counters default to 0 and the list to null when their keys are missing.
 */
package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of GetMyServiceHistory.
 */
public class MyServiceListResponse extends BaseResponse {

    @SerializedName("service_list")
    private List<MyService> serviceList;
    @SerializedName("page_count")
    private int page_count;
    @SerializedName("total_count")
    private int total_count;

    public List<MyService> getServiceList() {
        return serviceList;
    }

    public int getPage_count() {
        return page_count;
    }

    public int getTotal_count() {
        return total_count;
    }
}
