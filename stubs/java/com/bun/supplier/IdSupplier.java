// Stand-in for the MSA device-identifier (OAID) SDK, which can't be had: the identifier supplier
// the SDK hands to its listener.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    boolean isSupported();
}
