/*
 * Holds cart number, current area, coordinates and role flag, all as strings.
 */
package com.dorravex.OAConnect.Model.pig;

public class PigMapIndexReader {

    public String cartNum = "";
    public String currAreaId = "";
    public String currAreaName = "";
    public String lon = "";
    public String lat = "";
    public String isRole = "";
}
