/*
 * Farm summary whose goods list starts as null until assigned, not as an empty list.
 */
package com.dorravex.OAConnect.Model.pig;

import java.util.List;

public class PigFarmInfo {

    public String manuName = "";
    public String authSign = "";
    public String shopId = "";
    public String shopName = "";
    public String goods_url = "";

    public List<PigFarmGoods> framGoodsList;
}
