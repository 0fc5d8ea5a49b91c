/*
 * Goods details whose numeric-looking fields are strings, several of which default to "0".
 * ChildList starts as null.
 */
package com.dorravex.OAConnect.Model.pig;

import java.util.List;

public class PigMapMarkGoodsInfo {
    public String addr = "";
    public String goodsId = "";
    public String isMargin = "";
    public String kc = "";
    public String manuId = "";
    public String manuNum = "0";
    public String price = "0";
    public String manuName = "0";
    public String goodsNum = "0";
    public String varietiesName = "";
    public String pigCompany = "";
    public String authSign = "";
    public String cartFlag = "0";

    /**
     * Not initialized, so callers see null until a list is assigned.
     */
    public List<PigMapMarkGoodsInfoChild> ChildList;
}
