/*
 * Callbacks for one network subscription: completion, failure, a typed success result, or a server
 * status error.
 */
package com.fenrolin.wifi.utils.netutil;

/**
 * 功能：订阅网络数据结束事件回调监听器<br>
 */


public interface BaseListenerA<T> {

    public void onComplete();

    public void onError(Throwable e);

    public void onSuccess(T response);

    public void onStatus(ErrorBean errorBean);

}
