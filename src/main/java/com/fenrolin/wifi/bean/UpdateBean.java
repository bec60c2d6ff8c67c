/*
 * Update notice with a message and a download location.
 */
package com.fenrolin.wifi.bean;

import com.fenrolin.wifi.utils.commonutil.ExampleUtil;

public class UpdateBean {

    private String msg;
    private String download_url;

    public String getDownload_url() {
        // An empty download_url falls back to a fixed address that is stored back, so a blank
        // value still yields a link; an empty msg becomes "".
        if (ExampleUtil.isEmpty(download_url)){
            download_url = "https://download.example/app.apk";
        }
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getMsg() {
        if (ExampleUtil.isEmpty(msg)){
            msg = "";
        }
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


}
