package com.fenrolin.wifi.utils.netutil;

/**
 * 功能：订阅网络数据结束事件回调监听器<br>
 */


public interface BaseObserverListener<T> {

    //订阅结束
    public void onComplete();

    //订阅异常
    public void onError(Throwable e);

    //订阅结果
    public void onSuccess(T response);

    //订阅异常连接解析
    public void onStatus(ErrorBean errorBean);

}
