/*
 * Holds an item's id, type, price and price unit, all starting empty.
 */
package com.dorravex.OAConnect.Model.server;

public class ZntServerItemModel {

    public String id = "";
    public String Type  = "";
    public String price = "";
    public String priceUnit = ""; //每个苹果多少钱  每KG多少钱

}
