/*
 * Price entry with two money amounts, a description and a guige_name, all kept as Strings. Each
 * getter substitutes "0" rather than "" when ExampleUtil.isEmpty reports the field empty and
 * stores it back, so an empty field reads as "0".
 */
package com.fenrolin.wifi.bean;

import com.fenrolin.wifi.utils.commonutil.ExampleUtil;

public class PayBean {
    private String original_money;
    private String zhekou_money;
    private String desc;
    private String guige_name;

    public String getOriginal_money() {
        // Amounts are not parsed here; the "0" default parses as zero if a caller converts it.
        if (ExampleUtil.isEmpty(original_money)){
            original_money = "0";
        }
        return original_money;
    }

    public void setOriginal_money(String original_money) {
        this.original_money = original_money;
    }

    public String getZhekou_money() {
        if (ExampleUtil.isEmpty(zhekou_money)){
            zhekou_money = "0";
        }
        return zhekou_money;
    }

    public void setZhekou_money(String zhekou_money) {
        this.zhekou_money = zhekou_money;
    }

    public String getDesc() {
        if (ExampleUtil.isEmpty(desc)){
            desc = "0";
        }
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGuige_name() {
        if (ExampleUtil.isEmpty(guige_name)){
           guige_name = "0";
        }
        return guige_name;
    }

    public void setGuige_name(String guige_name) {
        this.guige_name = guige_name;
    }



}
