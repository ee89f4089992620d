/*
 * Carries a coolId, a phone and a service token; coolId and the token are fixed at construction,
 * while phone can be replaced through setPhone.
 */
package com.zenlalio.account.data.dto;

public class ServiceInfo {

    private final String coolId;

    private String phone;

    private final String serviceToken;

    /**
     * The parameter order is coolId, phone, serviceToken; all three are String, so swapped
     * arguments still compile.
     */
    public ServiceInfo(String coolId, String phone, String serviceToken) {
        this.phone = phone;
        this.coolId = coolId;
        this.serviceToken = serviceToken;
    }

    public String getCoolId() {
        return coolId;
    }

    public String getPhone() {
        return phone;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Includes the full service token in the returned string.
     */
    @Override
    public String toString() {
        return "ServiceInfo{" +
                "coolId='" + coolId + '\'' +
                ", phone='" + phone + '\'' +
                ", serviceToken='" + serviceToken + '\'' +
                '}';
    }
}
