package com.selbebex.automobile.portal.modal;

import java.io.Serializable;

/**
 * Carries the vehicle type (2 car, 1 bike) and the chosen make from screen to screen while a vehicle is added.
 */
public class AddVehicle implements Serializable {

    private int vehicleType;
    private int makeId;
    private MakeList makeList;

    public int getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }

    public int getMakeId() {
        return makeId;
    }

    public void setMakeId(int makeId) {
        this.makeId = makeId;
    }

    public MakeList getMakeList() {
        return makeList;
    }

    public void setMakeList(MakeList makeList) {
        this.makeList = makeList;
    }
}
