/*
 * Plain holder for eight public String fields of one info item, with no accessors and no initial
 * values, so every field starts null.
 */
package com.dorravex.OAConnect.Model;

public class PigInfoModel {

    public String color;
    public String data;
    public String type;
    public String unit;
    public String tips;
    public String area;
    public String date;
    public String url;

}
