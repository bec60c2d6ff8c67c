package com.fenrolin.wifi.bean;

import java.util.Objects;

/**
 * A nearby network. Two beans are equal when their names are, so a set keeps one per name.
 */
public class WifiListBean {

    private String name;
    private int strength;
    private String encrypt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WifiListBean)) return false;
        // Only the name counts, so networks with one name but different strength or security are
        // equal and a set keeps the first added. Null names equal each other.
        return Objects.equals(name, ((WifiListBean) o).name);
    }

    @Override
    public int hashCode() {
        // Built from name alone to agree with equals.
        return Objects.hashCode(name);
    }
}
