/*
 * A read-only result with a success flag, an id and a value. It has no setters and no constructor
 * arguments, so only reflection-based mapping can fill its fields.
 */
package com.torlavex.saasplatform.data.entity;

public class MsgResultBean {

    private boolean success;
    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public boolean isSuccess() {
        return success;
    }
}
