/*
 * Gson fills these fields from the JSON keys in the annotations. There are getters only, so an
 * instance is read-only after parsing. For an instance holding sub-services to serialize,
 * SubService must be Serializable as well.
 */
package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One of the dealer's services. The type is "Service", "Enquiry" or "InstanceService".
 */
public class AutoMobileService implements Serializable {

    @SerializedName("service_id")
    private int serviceId;
    @SerializedName("service_name")
    private String serviceName;
    @SerializedName("service_image")
    private String serviceImage;
    @SerializedName("service_type")
    private String serviceType;
    @SerializedName("service_type_id")
    private int serviceTypeId;
    /**
     * The cost stays the text the server sent, so formatting and number parsing are left to
     * callers.
     */
    @SerializedName("service_cost")
    private String serviceCost;
    /**
     * Stays null when the reply has no such key, because Gson leaves unmatched fields at their
     * defaults.
     */
    @SerializedName("sub_service_list")
    private List<SubService> subServiceList;

    public int getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceImage() {
        return serviceImage;
    }

    public String getServiceType() {
        return serviceType;
    }

    public int getServiceTypeId() {
        return serviceTypeId;
    }

    public String getServiceCost() {
        return serviceCost;
    }

    public List<SubService> getSubServiceList() {
        return subServiceList;
    }
}
