/*
 * Name and phone pair set through the constructor.
 */
package com.fenrolin.wifi.bean;

import com.fenrolin.wifi.utils.commonutil.ExampleUtil;

public class PhoneDto {
    private String name;
    private String telPhone;

    public PhoneDto(String name, String telPhone) {
        this.name = name;
        this.telPhone = telPhone;
    }

    public String getName() {

        // An empty name takes the phone number and stores it, e.g. name "" with telPhone "123"
        // returns "123"; if telPhone is empty too, name takes its raw value, not normalised.
        if (ExampleUtil.isEmpty(name)){
            name = telPhone;
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelPhone() {

        if (ExampleUtil.isEmpty(telPhone)){
            telPhone = "";
        }

        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }
}
