package com.fenrolin.wifi.bean;

/**
 * Login result type in ApiService; no field is read yet.
 */
public class UserBean {
}
