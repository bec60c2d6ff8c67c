// Stand-in for the MSA device-identifier (OAID) SDK, which can't be had: the direct-call entry,
// answering as MdidSdkHelper does (device not supported).
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdk {
    public int InitSdk(Context context, IIdentifierListener listener) {
        return MdidSdkHelper.InitSdk(context, false, listener);
    }
}
