// Stand-in for the MSA device-identifier (OAID) SDK, which can't be had. No vendor identifier
// service runs here, so InitSdk answers 1008612 (device not supported) and reports to the listener
// a supplier with no OAID ("") that is not supported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, new IdSupplier() {
            @Override
            public String getOAID() {
                return "";
            }

            @Override
            public boolean isSupported() {
                return false;
            }
        });
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
