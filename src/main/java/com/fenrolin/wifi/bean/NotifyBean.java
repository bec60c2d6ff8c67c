/*
 * Holds one notification record. String getters replace a value that ExampleUtil.isEmpty reports
 * empty with "" and store it, so the field stays "" until set again; the four int fields default
 * to 0 when never assigned.
 */
package com.fenrolin.wifi.bean;

import com.fenrolin.wifi.utils.commonutil.ExampleUtil;

/**
 * 通知实体
 */
public class NotifyBean {
    private String uuid;
    /**
     * create_time is kept as a String; nothing here parses or validates its format.
     */
    private String create_time;
    private String comments;
    /**
     * notice_type, is_effective, operate_state and is_self_send take any int; no range is
     * enforced.
     */
    private int notice_type;
    private int is_effective;

    private int operate_state;

    private int is_self_send;

    public int getOperate_state() {
        return operate_state;
    }

    public void setOperate_state(int operate_state) {
        this.operate_state = operate_state;
    }

    public int getIs_self_send() {
        return is_self_send;
    }

    public void setIs_self_send(int is_self_send) {
        this.is_self_send = is_self_send;
    }

    public String getUuid() {
        // After this call an empty uuid has been replaced by "" in the field itself, not only in
        // the returned value.
        if (ExampleUtil.isEmpty(uuid)){
            uuid = "";
        }
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCreate_time() {
        if (ExampleUtil.isEmpty(create_time)){
            create_time = "";
        }
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getComments() {
        if (ExampleUtil.isEmpty(comments)){
            comments = "";
        }
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(int notice_type) {
        this.notice_type = notice_type;
    }

    public int getIs_effective() {
        return is_effective;
    }

    public void setIs_effective(int is_effective) {
        this.is_effective = is_effective;
    }
}
