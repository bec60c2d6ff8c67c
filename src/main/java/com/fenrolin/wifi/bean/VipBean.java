/*
 * Membership status with an int is_member flag and start and end times kept as Strings.
 */
package com.fenrolin.wifi.bean;

import com.fenrolin.wifi.utils.commonutil.ExampleUtil;

public class VipBean {

    private int is_member;
    private String time_from;
    private String time_to;

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public String getTime_from() {
        // Empty times become "" and are stored; nothing here parses them or checks that time_from
        // comes before time_to.
        if (ExampleUtil.isEmpty(time_from)){
            time_from = "";
        }
        return time_from;
    }

    public void setTime_from(String time_from) {
        this.time_from = time_from;
    }

    public String getTime_to() {
        if (ExampleUtil.isEmpty(time_to)){
            time_to = "";
        }
        return time_to;
    }

    public void setTime_to(String time_to) {
        this.time_to = time_to;
    }
}
