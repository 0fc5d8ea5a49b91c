package com.dorravex.OAConnect.Model.contact;

import java.util.List;

/**
 * A contact's shop ("shop" of the user page): its page url, icon, title, business summary, place
 * and its supply and purchase goods.
 */
public class PersonShopModel {

    private String url;
    private String icon;
    private String title;
    private String summary;
    private ShopLocation location;
    private ShopGoods goods;

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public ShopLocation getLocation() {
        return location;
    }

    public ShopGoods getGoods() {
        return goods;
    }

    public static class ShopLocation {
        private String address;
        private String lng;
        private String lat;

        public String getAddress() {
            return address;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }
    }

    public static class ShopGoods {
        private GoodsList supply;
        private GoodsList purchase;

        public GoodsList getSupply() {
            return supply;
        }

        public GoodsList getPurchase() {
            return purchase;
        }
    }

    public static class GoodsList {
        private String moreUrl;
        private List<ImageItem> items;

        public String getMoreUrl() {
            return moreUrl;
        }

        public List<ImageItem> getItems() {
            return items;
        }
    }
}
