/*
 * Constants for the package name and a debug switch set to true.
 */
package com.fenrolin.wifi.service;

public class Contants {

    public static final String PACKAGE_NAME = "com.fenrolin.wifi";

    public static final boolean DEBUG = true;
}
