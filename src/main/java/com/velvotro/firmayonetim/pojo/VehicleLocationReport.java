/*
 * Mutable holder for one location report of a vehicle: a server time stamp kept as text, altitude
 * and speed as whole numbers, kontakDurum as an int, an address text and a latitude/longitude pair
 * as doubles. It has only setters and getters, so every field keeps its Java default (null, 0 or
 * 0.0) until set.
 */
package com.velvotro.firmayonetim.pojo;

public class VehicleLocationReport {
    /**
     * Kept as the text it arrives in; nothing here parses it.
     */
    String serverTimeStamp;
    int altitude;
    int speed;
    int kontakDurum;
    String address;
    double latitude;
    double longitude;

    public String getServerTimeStamp() {
        return serverTimeStamp;
    }

    public void setServerTimeStamp(String serverTimeStamp) {
        this.serverTimeStamp = serverTimeStamp;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getKontakDurum() {
        return kontakDurum;
    }

    public void setKontakDurum(int kontakDurum) {
        this.kontakDurum = kontakDurum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
}
