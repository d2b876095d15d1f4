/*
 * Plain mutable holder for one login: the customer code, user name and password typed in, plus the
 * customer id and server URL. LoginTest reads these back from Helper.getUserInformationPojo after
 * an accepted login, and gets null after refused ones.
 */
package com.velvotro.firmayonetim.pojo;

public class UserInformation {
    String customerCode;
    String userName;
    String password;
    /**
     * Stays 0 until set.
     */
    int customerId;
    String serverURL;

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }
}
