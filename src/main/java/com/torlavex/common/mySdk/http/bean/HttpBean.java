/*
 * Generic wrapper filled from each backend reply, with the payload typed by T.
 */
package com.torlavex.common.mySdk.http.bean;

/**
 * The backend's response envelope: {code, msg, data, success}.
 */
public class HttpBean<T> {

    private int code;
    private String msg;
    private T data;
    private boolean success;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The token is missing or expired (code 401).
     */
    public boolean isTokenFail() {
        // Looks only at the code and ignores the success flag.
        return code == 401;
    }
}
