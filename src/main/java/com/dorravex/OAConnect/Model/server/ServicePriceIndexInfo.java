package com.dorravex.OAConnect.Model.server;

import java.util.List;

/**
 * A price index shown on the service page: title, date, current price and its change
 * (isIncrease 0 or 1 rose, other values fell), a link to the index page and its detail items.
 */
public class ServicePriceIndexInfo {

    private String title;
    private String date;
    private String currentPrice;
    private String increasePrice;
    private String increasePercent;
    private int isIncrease;
    private String linkUrl;
    private List<ServicePirceIndexItemInfo> detail;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getIncreasePrice() {
        return increasePrice;
    }

    public String getIncreasePercent() {
        return increasePercent;
    }

    public int getIsIncrease() {
        return isIncrease;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public List<ServicePirceIndexItemInfo> getDetail() {
        return detail;
    }

    /**
     * One detail item of the index: title, value and unit.
     */
    public static class ServicePirceIndexItemInfo {
        private String title;
        private String value;
        private String unit;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public String getUnit() {
            return unit;
        }
    }
}
