// Stand-in for the MSA device-identifier (OAID) SDK, which can't be had: the listener InitSdk
// calls with the result.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
