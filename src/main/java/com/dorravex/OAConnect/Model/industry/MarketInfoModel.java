package com.dorravex.OAConnect.Model.industry;

import com.dorravex.OAConnect.Model.MarketInfo;

import java.util.List;

/**
 * A page of market information ("data"), as the market list reply carries it.
 */
public class MarketInfoModel {

    private List<MarketInfo> data;

    public List<MarketInfo> getData() {
        return data;
    }
}
