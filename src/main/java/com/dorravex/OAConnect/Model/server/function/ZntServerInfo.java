package com.dorravex.OAConnect.Model.server.function;

import java.util.List;

/**
 * The service page as cached by ZntServerCache: the user's shops ("shopList") and the function
 * groups ("infos").
 */
public class ZntServerInfo {

    private List<ShopInfo> shopList;
    private List<ZntServerFunction> infos;

    public List<ShopInfo> getShopList() {
        return shopList;
    }

    public List<ZntServerFunction> getInfos() {
        return infos;
    }

    /**
     * One shop: its page (url), icon, title, summary, place, latest news and goods; isLogin marks
     * shops that need a login to open.
     */
    public static class ShopInfo {
        private String url;
        private String icon;
        private String title;
        private String summary;
        private boolean isLogin;
        private ShopLocation location;
        private ShopNews news;
        private ShopGoodsEntity goods;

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

        public boolean isIsLogin() {
            return isLogin;
        }

        public ShopLocation getLocation() {
            return location;
        }

        public ShopNews getNews() {
            return news;
        }

        public ShopGoodsEntity getGoods() {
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

        public static class ShopNews {
            private String title;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class ShopGoodsEntity {
            private String moreUrl;
            private List<ShopGoodsInfo> items;

            public String getMoreUrl() {
                return moreUrl;
            }

            public List<ShopGoodsInfo> getItems() {
                return items;
            }

            public static class ShopGoodsInfo {
                private String url;
                private String image;
                private String title;
                private String tips;

                public String getUrl() {
                    return url;
                }

                public String getImage() {
                    return image;
                }

                public String getTitle() {
                    return title;
                }

                public String getTips() {
                    return tips;
                }
            }
        }
    }
}
