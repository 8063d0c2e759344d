/*
 * Holds one sub-service entry as Gson maps it: id, name, image reference, description and cost,
 * each bound to a snake_case JSON key by SerializedName. Because it is Serializable, whole entries
 * can pass through Java serialization.
 */
package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubService implements Serializable {
    @SerializedName("sub_service_id")
    private int subServiceId;
    @SerializedName("sub_service_name")
    private String subServiceName;
    /**
     * Image reference as received; nothing in this class loads or checks it.
     */
    @SerializedName("sub_service_image")
    private String subServiceImage;
    @SerializedName("description")
    private String description;
    /**
     * The cost arrives and stays a String, so callers must parse it before doing arithmetic. A
     * missing key leaves it null.
     */
    @SerializedName("service_cost")
    private String serviceCost;

    public int getSubServiceId() {
        return subServiceId;
    }

    public void setSubServiceId(int subServiceId) {
        this.subServiceId = subServiceId;
    }

    public String getSubServiceName() {
        return subServiceName;
    }

    public void setSubServiceName(String subServiceName) {
        this.subServiceName = subServiceName;
    }

    public String getSubServiceImage() {
        return subServiceImage;
    }

    public void setSubServiceImage(String subServiceImage) {
        this.subServiceImage = subServiceImage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getServiceCost() {
        return serviceCost;
    }

    public void setServiceCost(String serviceCost) {
        this.serviceCost = serviceCost;
    }
}
