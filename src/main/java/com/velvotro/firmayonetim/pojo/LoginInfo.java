/*
 * Holds only a customer id, which is 0 until set.
 */
package com.velvotro.firmayonetim.pojo;

public class LoginInfo {
    int customerId;

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }
}
