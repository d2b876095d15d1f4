/*
 * Carries one notification from the GetNotifications reply into the local database: vehicle and
 * route ids, content text and the date string as received. FragmentNotifications sets every field
 * except id, and informationDate stays the server's string, never parsed.
 */
package com.velvotro.firmayonetim.pojo;

public class Notification {
    int id;
    int vehicleId;
    String content;
    int routeId;
    String informationDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public String getInformationDate() {
        return informationDate;
    }

    public void setInformationDate(String informationDate) {
        this.informationDate = informationDate;
    }
}
