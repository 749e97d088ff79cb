/*
 * Immutable snapshot passed from request code to observers such as SimpleObserver, which branch on
 * status. The factory methods set the conventions: loading uses code 0, plain success uses 200,
 * and only error carries a message. clone re-wraps data of another type without changing status,
 * code or message.
 */
package com.torlavex.common.mySdk.http.bean;

/**
 * State of a request as seen by the UI: loading, success with data, or error with code and
 * message.
 */
public class UIState<T> {

    public static final int LOADING = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;

    /**
     * Request or result code whose meaning depends on the factory that set it. Use status, not
     * code, to tell the states apart.
     */
    private final int code;
    private final String message;
    private final T data;
    private final int status;

    public UIState(int code, String message, T data, int status) {
        this.code = code;
        this.message = message;
        this.data = data;
        this.status = status;
    }

    public static <T> UIState<T> loading(T data) {
        return new UIState<>(0, null, data, LOADING);
    }

    public static <T> UIState<T> success(T data) {
        return new UIState<>(200, null, data, SUCCESS);
    }

    public static <T> UIState<T> success(int code, T data) {
        return new UIState<>(code, null, data, SUCCESS);
    }

    public static <T> UIState<T> error(int code, String message) {
        return new UIState<>(code, message, null, ERROR);
    }

    /**
     * The same state, code and message carrying other data.
     */
    public <R> UIState<R> clone(R data) {
        // Example: an error state with code 500 cloned with a list still reports isError and code
        // 500, and now carries that list as data.
        return new UIState<>(code, message, data, status);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public boolean isLoading() {
        return status == LOADING;
    }

    public boolean isSuccess() {
        return status == SUCCESS;
    }

    public boolean isError() {
        return status == ERROR;
    }
}
