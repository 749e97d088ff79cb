/*
 * Holds two strings, service_agreement and user_protection_policy, with plain getters and setters.
 * The fields carry no @SerializedName, so a field-name mapper such as Gson would read keys spelled
 * exactly like them.
 */
package com.torlavex.saasplatform.data.entity;

public class AgreementBean {

    private String service_agreement;
    private String user_protection_policy;

    public String getService_agreement() {
        return service_agreement;
    }

    public String getUser_protection_policy() {
        return user_protection_policy;
    }

    public void setService_agreement(String service_agreement) {
        this.service_agreement = service_agreement;
    }

    public void setUser_protection_policy(String user_protection_policy) {
        this.user_protection_policy = user_protection_policy;
    }
}
