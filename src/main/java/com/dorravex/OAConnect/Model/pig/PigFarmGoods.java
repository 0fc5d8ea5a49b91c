/*
 * Goods row with every value, including weight and price, kept as a string.
 */
package com.dorravex.OAConnect.Model.pig;

public class PigFarmGoods {
    public String goodsNum = "";
    public String sellDate = "";
    public String weight = "";
    public String price = "";
    public String goodsId = "";
    public String source = "";
    public String goodsName = "";
}
