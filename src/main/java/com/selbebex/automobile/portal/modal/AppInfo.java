/*
 * Gson-mapped response holding the service list, the car and bike make lists, an update status and
 * dealer details. LoginManager stores one instance under "APPINFO".
 */
package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppInfo extends BaseResponse {

    @SerializedName("service_list")
    private List<AutoMobileService> serviceList;

    /**
     * Car and bike makes share the MakeList type, and each entry carries its own model list.
     */
    @SerializedName("car_make_list")
    private List<MakeList> carMakeList;

    @SerializedName("bike_make_list")
    private List<MakeList> bikeMakeList;

    /**
     * Raw integer from "update_status". This class gives its values no meaning, and an absent key
     * leaves 0.
     */
    @SerializedName("update_status")
    private int updateStatus;

    @SerializedName("dealer_details")
    private DealerDetails dealerDetails;

    public List<AutoMobileService> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<AutoMobileService> serviceList) {
        this.serviceList = serviceList;
    }

    public List<MakeList> getCarMakeList() {
        return carMakeList;
    }

    public void setCarMakeList(List<MakeList> carMakeList) {
        this.carMakeList = carMakeList;
    }

    public List<MakeList> getBikeMakeList() {
        return bikeMakeList;
    }

    public void setBikeMakeList(List<MakeList> bikeMakeList) {
        this.bikeMakeList = bikeMakeList;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public DealerDetails getDealerDetails() {
        return dealerDetails;
    }

    public void setDealerDetails(DealerDetails dealerDetails) {
        this.dealerDetails = dealerDetails;
    }
}
