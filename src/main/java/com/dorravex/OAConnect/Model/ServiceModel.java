/*
 * Plain public-field record for one service entry, including login and native flags and a float
 * version; it has no methods and isn't Serializable.
 */
package com.dorravex.OAConnect.Model;

public class ServiceModel {
    public int id;

    public String serviceId;

    public String serviceType;

    public String imgRate;

    public String serviceUrl;

    public String serviceIcon;

    public String serviceDesp;

    public int serviceLevel;
    public boolean isLogin;
    public boolean isNative;


    public String serviceName;
    public float serviceVersion;
}
