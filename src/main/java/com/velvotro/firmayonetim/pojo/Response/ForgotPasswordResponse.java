/*
 * Response subtype that adds one serverURL string, which stays null until setServerURL is called.
 */
package com.velvotro.firmayonetim.pojo.Response;

public class ForgotPasswordResponse extends Response {

    String serverURL;

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }
}
