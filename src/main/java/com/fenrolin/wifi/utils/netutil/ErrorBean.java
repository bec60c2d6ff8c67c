/*
 * Holds a request failure's status and message; the getters replace null with an empty status or a
 * fixed default message.
 */
package com.fenrolin.wifi.utils.netutil;

public class ErrorBean {
    private String status;
    private String message;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return  status==null?"":status;
    }

    public String getMessage() {
        return message==null?"网络问题请退出重试":message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
