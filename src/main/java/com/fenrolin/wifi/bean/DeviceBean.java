/*
 * Mutable holder of a device's IP and MAC strings, set and read through plain getters and setters;
 * both start null.
 */
package com.fenrolin.wifi.bean;

/**
 * A device seen on the local network.
 */
public class DeviceBean {

    private String ip;
    private String mac;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
