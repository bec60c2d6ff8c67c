/*
 * Pairs a menu label with a boxed image id.
 */
package com.fenrolin.wifi.bean;

import android.text.TextUtils;

public class MenuBean {

    private String menu_name;

    private Integer image_id;

    public String getMenu_name() {
        // TextUtils.isEmpty maps null or "" to "" without storing it; getImage_id can return null.
        return TextUtils.isEmpty(menu_name) ? "" : menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public Integer getImage_id() {
        return image_id;
    }

    public void setImage_id(Integer image_id) {
        this.image_id = image_id;
    }
}
