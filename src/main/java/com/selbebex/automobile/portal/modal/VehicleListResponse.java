/*
 * Reply listing the user's vehicles: Gson reads the vehicle_list array into Vehicle objects next
 * to the fields inherited from BaseResponse.
 */
package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * GetMyVehicle reply.
 */
public class VehicleListResponse extends BaseResponse {

    @SerializedName("vehicle_list")
    private List<Vehicle> vehicleList;

    public List<Vehicle> getVehicleList() {
        return vehicleList;
    }
}
