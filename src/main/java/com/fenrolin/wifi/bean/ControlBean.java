/*
 * Holds a single int flag, is_open_tousu, which reads 0 until set.
 */
package com.fenrolin.wifi.bean;

public class ControlBean {

    private int is_open_tousu;

    public int getIs_open_tousu() {
        return is_open_tousu;
    }

    public void setIs_open_tousu(int is_open_tousu) {
        this.is_open_tousu = is_open_tousu;
    }
}
