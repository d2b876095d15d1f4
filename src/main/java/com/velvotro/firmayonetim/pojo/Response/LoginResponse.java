/*
 * Response subtype carrying one LoginInfo reference, null until set; the getter returns that same
 * stored object.
 */
package com.velvotro.firmayonetim.pojo.Response;

import com.velvotro.firmayonetim.pojo.LoginInfo;

public class LoginResponse extends Response {
    LoginInfo loginInfo;

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }
}
