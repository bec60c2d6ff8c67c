/*
 * Holds the server base address, ending in a slash, as a shared constant.
 */
package com.fenrolin.wifi.utils.netutil;

public class API {
    public static final String MYMAINS_URL = "https://api.example/jike4/";
}
