/*
 * Single key/value string pair, with both sides defaulting to empty.
 */
package com.dorravex.OAConnect.Model.pig;

public class PigMapJingJiaGoodsInfoChild {
    public String k = "";
    public String v = "";
}
