/*
 * Starts the MIIT device-identifier SDK and relays its result: getDeviceIds initialises the SDK
 * with this object as listener and marks the device unsupported in MyApp from the returned code,
 * while OnSupport later stores the support flag and hands the OAID to the AppIdsUpdater given at
 * construction, if any.
 */
package com.fenrolin.wifi.base;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {
    //上报回调
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater lst) {
        this._listener = lst;
    }

    /**
     * 获取信息
     *
     * @param cont 上下文
     */
    public void getDeviceIds(Context cont) {
        // Any other returned code leaves MyApp's support flag unchanged.
        int errCode = CallFromReflect(cont);
        // 这些错误码都表示当前设备无法获取 oaid
        if (errCode == 1008612) {
            MyApp.setIsSupportOaid(false);
        } else if (errCode == 1008613) {
            MyApp.setIsSupportOaid(false);
        } else if (errCode == 1008611) {
            MyApp.setIsSupportOaid(false);
        } else if (errCode == 1008614) {
            MyApp.setIsSupportOaid(false);
        } else if (errCode == 1008615) {
            MyApp.setIsSupportOaid(false);
        }
    }

    private int CallFromReflect(Context cont) {
        return MdidSdkHelper.InitSdk(cont, true, this);
    }

    private int DirectCall(Context cont) {
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(cont, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier returns early, so MyApp keeps its earlier flag and no OAID is reported.
        if (_supplier == null) {
            return;
        }
        MyApp.setIsSupportOaid(isSupport);
        String oaid = _supplier.getOAID();
        _supplier.isSupported();

        if (_listener != null) {
            _listener.OnIdsAvalid(oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }
}
