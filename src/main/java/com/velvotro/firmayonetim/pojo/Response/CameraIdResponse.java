/*
 * Response subtype carrying one CameraInfo, which starts as an empty instance, so the getter
 * returns non-null until setCameraInfo(null) is called.
 */
package com.velvotro.firmayonetim.pojo.Response;

import java.io.Serializable;

public class CameraIdResponse extends Response implements Serializable{

    CameraInfo cameraInfo = new CameraInfo();

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }


}
