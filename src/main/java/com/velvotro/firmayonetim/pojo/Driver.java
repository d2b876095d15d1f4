/*
 * Holds one driver as FragmentRoutes stores it. Name, phone and vehicle code come from the reply,
 * and routeId is copied from the route the driver arrived with. FragmentRoutes sets every field
 * except id, which stays 0 on those objects.
 */
package com.velvotro.firmayonetim.pojo;

public class Driver {
    int id;
    String name;
    String phone;
    String vehicleCode;
    int routeId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }
}
