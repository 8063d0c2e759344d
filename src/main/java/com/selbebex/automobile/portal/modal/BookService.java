/*
 * A mutable holder with no logic of its own. Each screen sets its part and reads earlier parts
 * back, and the whole object moves between screens through serialization. Every value except
 * service is kept as a string, so numeric ids and coordinates are converted by the code that sets
 * or sends them. Fields that were never set stay null.
 */
package com.selbebex.automobile.portal.modal;

import java.io.Serializable;

/**
 * A booking being put together across the booking screens and passed on as "book_Service_extra".
 */
public class BookService implements Serializable {

    /**
     * The full service object is kept beside the copied id and name, but nothing here keeps them
     * in step; setting one leaves the others as they were.
     */
    private AutoMobileService service;
    private String serviceId;
    private String serviceName;
    private String estimatedCost;
    private String subServiceId;
    private String vehicleId;
    private String vehicleNo;
    /**
     * Coordinates are held as text with no range check; whatever string is set is kept as given.
     */
    private String latitude;
    private String longitude;
    private String pickUp;
    /**
     * Set separately from pickUp; neither setter touches the other field.
     */
    private String pickupAddress;

    public AutoMobileService getService() {
        return service;
    }

    public void setService(AutoMobileService service) {
        this.service = service;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getEstimatedCost() {
        return estimatedCost;
    }

    public void setEstimatedCost(String estimatedCost) {
        this.estimatedCost = estimatedCost;
    }

    public String getSubServiceId() {
        return subServiceId;
    }

    public void setSubServiceId(String subServiceId) {
        this.subServiceId = subServiceId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPickUp() {
        return pickUp;
    }

    public void setPickUp(String pickUp) {
        this.pickUp = pickUp;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }
}
