/*
 * Holds the values the app sends when it registers or migrates a driver's device: account, app,
 * device, network and language details as plain strings. Each field is read and written only
 * through its own getter and setter, with nothing derived or checked in between.
 */
package com.dradavik.bean;

/**
 * What the app sends to register or migrate a driver's device.
 */
public class LoginInfo {

    /**
     * None of the setters validates, trims or converts its value, so each value goes out exactly
     * as it was set, and any field never set stays null.
     */
    private String userId;
    private String password;
    private String appFrom;
    private String appId;
    /**
     * appVersion and version are separate fields; setting one never fills or changes the other, so
     * a caller that needs both must set both.
     */
    private String appVersion;
    private String deviceName;
    private String deviceType;
    private String networkType;
    private String version;
    private String language;
    private String identifyKey;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getAppFrom() { return appFrom; }
    public void setAppFrom(String appFrom) { this.appFrom = appFrom; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getDeviceType() { return deviceType; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public String getNetworkType() { return networkType; }
    public void setNetworkType(String networkType) { this.networkType = networkType; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getIdentifyKey() { return identifyKey; }
    public void setIdentifyKey(String identifyKey) { this.identifyKey = identifyKey; }
}
