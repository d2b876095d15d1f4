/*
 * Serializable holder for one vehicle row, filled with setters and read with getters. It carries
 * the vehicle's department, codes, phone, ignition, speed, the day's kilometres, its position and
 * a day-and-time text. DBManagerTest shows that the two ids play different roles: the store finds
 * a vehicle by vehicleId but updates it by id. An object must therefore be read back from the
 * store before it is changed and written.
 */
package com.velvotro.firmayonetim.pojo;

import java.io.Serializable;

public class Vehicle implements Serializable {
    /**
     * Local row id, 0 on a freshly built object; DBManager.updateVehicle matches on it, so a
     * Vehicle built straight from server data updates no row.
     */
    int id;
    int departmentId;
    String departmentName;
    /**
     * The id that DBManager.isVehicleExistInDB and getVehicleById look vehicles up by.
     */
    int vehicleId;
    String phone;
    String vehicleCode;
    String deviceCode;
    int ignition;
    int speed;
    double todayKm;
    double latitude;
    double longitude;
    String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public int getIgnition() {
        return ignition;
    }

    public void setIgnition(int ignition) {
        this.ignition = ignition;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public double getTodayKm() {
        return todayKm;
    }

    public void setTodayKm(double todayKm) {
        this.todayKm = todayKm;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
