package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Fields every server reply carries: the error flag, its message and an error code (0 when absent).
 */
public class BaseResponse implements Serializable {

    @SerializedName("error")
    private boolean error;
    @SerializedName("message")
    private String message;
    @SerializedName("error_code")
    private int error_code;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public int getError_code() {
        return error_code;
    }
}
