/*
 * Response subtype adding one serverName string, which stays null until its setter runs.
 */
package com.velvotro.firmayonetim.pojo.Response;

public class LoginURLResponse extends Response {
    String serverName;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
