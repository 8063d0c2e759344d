/*
 * Holds one service booking as Gson maps it from JSON: the vehicle and its make, the chosen
 * service, insurance, pickup and drop, the assigned employee, amounts and dates. Each of five
 * stages (check-in, inspection, in progress, ready, delivered) has its own boolean status and a
 * separate image count. The class only holds values and does no parsing, checking or derivation.
 * ServiceBookingDetailsResponse wraps one instance under "booking_details", and Serializable lets
 * a whole booking pass through Java serialization.
 */
package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyService implements Serializable {

    /**
     * Integer id from "booking_id". An absent key leaves 0.
     */
    @SerializedName("booking_id")
    private int bookingId;
    @SerializedName("vehicle_no")
    private String vehicleNo;
    /**
     * make_name and make_image are flat values on the booking, not a nested MakeList.
     */
    @SerializedName("make_name")
    private String makeName;
    @SerializedName("model")
    private String model;
    /**
     * fuel_type and model are free text; this class defines no fixed set of values for them.
     */
    @SerializedName("fuel_type")
    private String fuelType;
    @SerializedName("service_type_name")
    private String serviceTypeName;
    /**
     * Insurance vendor and expiry are separate strings, and either can be null without the other.
     */
    @SerializedName("insurance_vendor_name")
    private String insuranceVendorName;
    @SerializedName("insurance_expiry_date")
    private String insuranceExpiryDate;
    /**
     * All dates here (service, pickup, delivery, insurance expiry, created, updated) are kept as
     * the raw strings received. This class does no parsing or time zone handling on them.
     */
    @SerializedName("service_date")
    private String serviceDate;
    /**
     * pickup_status and drop_status are plain booleans, so a missing key reads as false, the same
     * as an explicit false.
     */
    @SerializedName("pickup_status")
    private boolean pickupStatus;
    @SerializedName("pickup_person")
    private String pickupPerson;
    /**
     * The Java field pickDate is bound to "pickup_date". Renaming the field is harmless, but the
     * SerializedName value must keep matching the JSON key.
     */
    @SerializedName("pickup_date")
    private String pickDate;
    /**
     * status is a free string. It is not tied to the stage booleans below, and nothing here keeps
     * the two in step.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("created_date")
    private String createdDate;
    @SerializedName("updated_date")
    private String updatedDate;
    @SerializedName("make_image")
    private String makeImage;
    /**
     * The five stage image counts are Strings, not ints, so convert them before adding or
     * comparing. As text, "10" sorts before "3".
     */
    @SerializedName("check_in_images_count")
    private String checkInCount;
    @SerializedName("inspection_completed_images_count")
    private String inspectionCount;
    @SerializedName("service_under_progress_images_count")
    private String inProgressCount;
    @SerializedName("vehicle_ready_images_count")
    private String readyCount;
    @SerializedName("vehicle_delivery_images_count")
    private String deliveredCount;
    /**
     * employee_name, employee_no and designation_name describe the assigned staff member.
     * employeeNo is a String, so any leading zeros stay as sent.
     */
    @SerializedName("employee_name")
    private String employeeName;
    @SerializedName("employee_no")
    private String employeeNo;
    @SerializedName("designation_name")
    private String designation;
    /**
     * total_amount is a String while estimate_amount is an int, so comparing them needs a parse
     * first, e.g. Integer.parseInt("1500") against 1200.
     */
    @SerializedName("total_amount")
    private String totalAmount;
    /**
     * customer_id and dealer_id are ints, and absent keys leave 0.
     */
    @SerializedName("customer_id")
    private int customerId;
    @SerializedName("dealer_id")
    private int dealerId;
    /**
     * Stage flags have Java names that differ from their JSON keys: check_in_status fills
     * checkInCompleted and vehicle_delivered_status fills isVehicleCompleted. When tracing data
     * from JSON, search by the SerializedName value.
     */
    @SerializedName("check_in_status")
    private boolean checkInCompleted;
    @SerializedName("inspection_completed_status")
    private boolean inspectionCompleted;
    /**
     * Fields with an is prefix get getters of the same name, such as isUnderProgress(), and
     * setters that drop the prefix, such as setUnderProgress.
     */
    @SerializedName("service_under_progress_status")
    private boolean isUnderProgress;
    @SerializedName("vehicle_ready_status")
    private boolean isVehicleReady;
    @SerializedName("vehicle_delivered_status")
    private boolean isVehicleCompleted;
    /**
     * deliveryDate holds "delivery_date_time", a date and time in one string as received.
     */
    @SerializedName("delivery_date_time")
    private String deliveryDate;
    /**
     * estimate_amount must be a JSON value that Gson can read as an int. Gson rejects a fractional
     * or out-of-range number for this field.
     */
    @SerializedName("estimate_amount")
    private int estimateAmount;
    @SerializedName("drop_status")
    private boolean dropStatus;
    /**
     * service_name is separate from service_type_name, and both are stored as received without
     * being combined.
     */
    @SerializedName("service_name")
    private String serviceName;

    public int getBookingId() {
        return bookingId;
    }

    public void setBookingId(int bookingId) {
        this.bookingId = bookingId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getMakeName() {
        return makeName;
    }

    public void setMakeName(String makeName) {
        this.makeName = makeName;
    }

    public String getMakeImage() {
        return makeImage;
    }

    public void setMakeImage(String makeImage) {
        this.makeImage = makeImage;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    public String getInsuranceVendorName() {
        return insuranceVendorName;
    }

    public void setInsuranceVendorName(String insuranceVendorName) {
        this.insuranceVendorName = insuranceVendorName;
    }

    public String getInsuranceExpiryDate() {
        return insuranceExpiryDate;
    }

    public void setInsuranceExpiryDate(String insuranceExpiryDate) {
        this.insuranceExpiryDate = insuranceExpiryDate;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public boolean isPickupStatus() {
        return pickupStatus;
    }

    public void setPickupStatus(boolean pickupStatus) {
        this.pickupStatus = pickupStatus;
    }

    public String getPickupPerson() {
        return pickupPerson;
    }

    public void setPickupPerson(String pickupPerson) {
        this.pickupPerson = pickupPerson;
    }

    public String getPickDate() {
        return pickDate;
    }

    public void setPickDate(String pickDate) {
        this.pickDate = pickDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getCheckInCount() {
        return checkInCount;
    }

    public void setCheckInCount(String checkInCount) {
        this.checkInCount = checkInCount;
    }

    public String getInspectionCount() {
        return inspectionCount;
    }

    public void setInspectionCount(String inspectionCount) {
        this.inspectionCount = inspectionCount;
    }

    public String getInProgressCount() {
        return inProgressCount;
    }

    public void setInProgressCount(String inProgressCount) {
        this.inProgressCount = inProgressCount;
    }

    public String getReadyCount() {
        return readyCount;
    }

    public void setReadyCount(String readyCount) {
        this.readyCount = readyCount;
    }

    public String getDeliveredCount() {
        return deliveredCount;
    }

    public void setDeliveredCount(String deliveredCount) {
        this.deliveredCount = deliveredCount;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getDealerId() {
        return dealerId;
    }

    public void setDealerId(int dealerId) {
        this.dealerId = dealerId;
    }

    public boolean isCheckInCompleted() {
        return checkInCompleted;
    }

    public void setCheckInCompleted(boolean checkInCompleted) {
        this.checkInCompleted = checkInCompleted;
    }

    public boolean isInspectionCompleted() {
        return inspectionCompleted;
    }

    public void setInspectionCompleted(boolean inspectionCompleted) {
        this.inspectionCompleted = inspectionCompleted;
    }

    public boolean isUnderProgress() {
        return isUnderProgress;
    }

    public void setUnderProgress(boolean underProgress) {
        isUnderProgress = underProgress;
    }

    public boolean isVehicleReady() {
        return isVehicleReady;
    }

    public void setVehicleReady(boolean vehicleReady) {
        isVehicleReady = vehicleReady;
    }

    public boolean isVehicleCompleted() {
        return isVehicleCompleted;
    }

    public void setVehicleCompleted(boolean vehicleCompleted) {
        isVehicleCompleted = vehicleCompleted;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public int getEstimateAmount() {
        return estimateAmount;
    }

    public void setEstimateAmount(int estimateAmount) {
        this.estimateAmount = estimateAmount;
    }

    public boolean isDropStatus() {
        return dropStatus;
    }

    public void setDropStatus(boolean dropStatus) {
        this.dropStatus = dropStatus;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
