/*
 * Plain data holder for an address record. Each String getter substitutes "" when
 * ExampleUtil.isEmpty reports the field empty and stores it back, so after the first read the
 * field holds "" until a setter replaces it; the int fields read 0 when never set.
 */
package com.fenrolin.wifi.bean;

import com.fenrolin.wifi.utils.commonutil.ExampleUtil;

public class AddressBean {

    private String uuid;
    private String jingdu;
    private String weidu;
    private String address;
    private String address_name;
    /**
     * area and is_open are stored as given, with no range check.
     */
    private int area;

    private int is_open;

    public String getAddress_name() {
        // Writing "" back here means getters change state, so reading an empty field before
        // serialising the object turns it into "".
        if (ExampleUtil.isEmpty(address_name)){
            address_name = "";
        }
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public String getUuid() {
        if (ExampleUtil.isEmpty(uuid)){
            uuid = "";
        }
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getJingdu() {
        if (ExampleUtil.isEmpty(jingdu)){
            jingdu = "";
        }
        return jingdu;
    }

    public void setJingdu(String jingdu) {
        this.jingdu = jingdu;
    }

    public String getWeidu() {
        if (ExampleUtil.isEmpty(weidu)){
            weidu = "";
        }
        return weidu;
    }

    public void setWeidu(String weidu) {
        this.weidu = weidu;
    }

    public String getAddress() {
        if (ExampleUtil.isEmpty(address)){
            address = "";
        }
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }


}
