/*
 * Holds one route as parsed from the GetRoutes reply and read back from the database: server route
 * id, name, status code, vehicle id, school coordinates and the school-enter flag.
 */
package com.velvotro.firmayonetim.pojo;

import java.io.Serializable;

/**
 * Serializable so FragmentRoutes can put it in an Intent extra. Every field is a primitive or a
 * String, so it serializes without extra work.
 */
public class Route implements Serializable {
    /**
     * FragmentRoutes never sets id; the server's identifier is routeId, which stored drivers point
     * to.
     */
    int id;
    int routeId;
    String routeName;
    int status;
    int vehicleId;
    double schoolLat;
    double schoolLon;
    /**
     * Filled from the reply key IsSchoolEnterEnabled.
     */
    boolean schoolEnterEnabled;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public double getSchoolLat() {
        return schoolLat;
    }

    public void setSchoolLat(double schoolLat) {
        this.schoolLat = schoolLat;
    }

    public double getSchoolLon() {
        return schoolLon;
    }

    public void setSchoolLon(double schoolLon) {
        this.schoolLon = schoolLon;
    }

    public boolean isSchoolEnterEnabled() {
        return schoolEnterEnabled;
    }

    public void setSchoolEnterEnabled(boolean schoolEnterEnabled) {
        this.schoolEnterEnabled = schoolEnterEnabled;
    }
}
