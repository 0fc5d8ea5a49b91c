/*
 * Pairs a message-type code with a nested bean of string media attributes; all fields are public
 * and have no validation.
 */
package com.dorravex.OAConnect.Model.collection;

public class CollectionDataModel {

    public int msgType;
    public DataBean data;

    public static class DataBean {

        public String path;
        public String url;
        public String size;
        public String property;
        public String ratio;
        public String preImg;
    }
}
