/*
 * Title and remark strings, both defaulting to empty.
 */
package com.dorravex.OAConnect.Model.pig;

public class PigSearchModel {
    public String title = "";
    public String remark = "";
}
