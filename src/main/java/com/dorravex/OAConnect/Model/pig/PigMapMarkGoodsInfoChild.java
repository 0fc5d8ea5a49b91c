/*
 * Key/value string pair used as ChildList entries.
 */
package com.dorravex.OAConnect.Model.pig;

public class PigMapMarkGoodsInfoChild {
    public String k = "";
    public String v = "";
}
