/*
 * Serializable holder of a camera IP id, a camera type id and an IP string; the ints default to 0
 * and the string to null until set, and declaring the fields after the accessors has no effect.
 */
package com.velvotro.firmayonetim.pojo.Response;

import java.io.Serializable;

public class CameraInfo implements Serializable {
    int cameraIPId;

    public int getCameraIPId() {
        return cameraIPId;
    }

    public void setCameraIPId(int cameraIPId) {
        this.cameraIPId = cameraIPId;
    }

    public int getCameraTypeId() {
        return cameraTypeId;
    }

    public void setCameraTypeId(int cameraTypeId) {
        this.cameraTypeId = cameraTypeId;
    }

    public String getCameraIp() {
        return cameraIp;
    }

    public void setCameraIp(String cameraIp) {
        this.cameraIp = cameraIp;
    }

    int cameraTypeId;
    String cameraIp;

}
