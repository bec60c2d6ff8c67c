// Stand-in for the MSA device-identifier (OAID) SDK, which can't be had: library start-up, which
// has nothing to load here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
