package com.fenrolin.wifi.bean;

/**
 * Row type of the contact lists in ApiService; no field is read yet.
 */
public class PersonBean {
}
