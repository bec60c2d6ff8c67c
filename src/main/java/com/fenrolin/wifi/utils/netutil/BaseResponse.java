/*
 * Envelope for server replies: string status and message fields plus three slots typed by the
 * payload T.
 */
package com.fenrolin.wifi.utils.netutil;

/**
 * 功能：网络数据返回实体<br>
 */
public class BaseResponse<T> {

    public String status;
    public String eno;
    public String msg;
    public String message;
    public T result;
    public T data;
    public T ad;
    public String res;

    @Override
    public String toString() {
        // Leaves out eno, msg, ad and res.
        return "BaseResponse{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", result=" + result +
                ", data=" + data +
                '}';
    }
}
