/*
 * Holds the device identifiers that AccountConfig fills in once DeviceIdManager reports them. Its
 * constructors and updater are protected, so outside this package and its subclasses it can only
 * be read.
 */
package com.zenlalio.account.config;

public class DeviceInfo {
    private String aaid;
    private boolean coolOs;
    private String coolOsVersion;
    private String imei;
    private String oaid;
    private String udid;
    private String vaid;

    /**
     * Starts with empty strings and coolOs false, so the getters return "" rather than null before
     * any update.
     */
    protected DeviceInfo() {
        this("", "", "", "", "", false, "");
    }

    protected DeviceInfo(String udid, String oaid, String vaid, String aaid, String imei, boolean isCoolOs,
            String coolOsVersion) {
        this.udid = udid;
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
        this.imei = imei;
        this.coolOs = isCoolOs;
        this.coolOsVersion = coolOsVersion;
    }

    public String getAaid() {
        return aaid;
    }

    public String getCoolOsVersion() {
        return coolOsVersion;
    }

    /**
     * 不再返回 imei，始终为空字符串
     */
    public String getImei() {
        return "";
    }

    public String getOaid() {
        return oaid;
    }

    public String getUdid() {
        return udid;
    }

    public String getVaid() {
        return vaid;
    }

    public boolean isCoolOs() {
        return coolOs;
    }

    /**
     * Prints the stored imei field, unlike getImei.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" + "udid='" + udid + '\'' + ", oaid='" + oaid + '\'' + ", vaid='" + vaid + '\'' + ", aaid='"
                + aaid + '\'' + ", imei='" + imei + '\'' + ", coolOs=" + coolOs + ", coolOsVersion='" + coolOsVersion
                + '\'' + '}';
    }

    /**
     * Overwrites all seven fields in place, so anyone holding this same object sees the new values
     * without fetching it again.
     */
    protected void updateDeviceInfo(String udid, String oaid, String vaid, String aaid, String imei,
            boolean coolOs, String coolOsVersion) {
        this.udid = udid;
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
        this.imei = imei;
        this.coolOs = coolOs;
        this.coolOsVersion = coolOsVersion;
    }
}
