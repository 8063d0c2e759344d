package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

/**
 * Login reply: the user on success, error codes 500, 501 and 502 otherwise.
 */
public class LoginResponse extends BaseResponse {

    @SerializedName("user_info")
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
