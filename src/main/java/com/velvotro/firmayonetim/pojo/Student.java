/*
 * Holds one student stop: name, phone, coordinates, two route point ids, the route id and a flag
 * for each weekday. Every member is a plain get/set pair with no checks. Each field therefore
 * keeps Java's default (null, 0, 0.0 or false) until it is set.
 */
package com.velvotro.firmayonetim.pojo;

public class Student {
    int id;
    String studentName;
    String phoneNumber;
    /**
     * Stays 0.0 until set, so an unset coordinate cannot be told apart from a real point at 0,0.
     */
    double latitude;
    double longitude;
    /**
     * routePointId, routePointDetailId and routeId are independent ints, and the class does not
     * check that they refer to one another.
     */
    int routePointId;
    int routePointDetailId;
    int routeId;
    /**
     * Seven independent flags, monday through sunday. Any combination is allowed, including all
     * false, and nothing requires at least one day to be set.
     */
    boolean monday;
    boolean tuesday;
    boolean wednesday;
    boolean thursday;
    boolean friday;
    boolean saturday;
    boolean sunday;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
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

    public int getRoutePointId() {
        return routePointId;
    }

    public void setRoutePointId(int routePointId) {
        this.routePointId = routePointId;
    }

    public int getRoutePointDetailId() {
        return routePointDetailId;
    }

    public void setRoutePointDetailId(int routePointDetailId) {
        this.routePointDetailId = routePointDetailId;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public boolean isMonday() {
        return monday;
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
    }

    public boolean isTuesday() {
        return tuesday;
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public boolean isWednesday() {
        return wednesday;
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }

    public boolean isThursday() {
        return thursday;
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public boolean isFriday() {
        return friday;
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
    }

    public boolean isSaturday() {
        return saturday;
    }

    public void setSaturday(boolean saturday) {
        this.saturday = saturday;
    }

    public boolean isSunday() {
        return sunday;
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }
}
