package com.velvotro.firmayonetim.pojo;

/**
 * Mutable holder pairing a vehicle id with a title, a carState text and a speed; the fields keep
 * their Java defaults, null and 0, until set.
 */
public class VehicleTemp {
    String title;
    /**
     * Free text; no value is checked here.
     */
    String carState;
    int speed;
    int vehicleId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCarState() {
        return carState;
    }

    public void setCarState(String carState) {
        this.carState = carState;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }
}
