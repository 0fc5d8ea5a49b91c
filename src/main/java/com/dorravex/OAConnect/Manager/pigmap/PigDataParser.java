/*
 * Converts Gson JsonObject payloads into model objects: map marker locations with their goods
 * detail, an index summary, a cart count, search history and search results, farm detail with its
 * goods, JingJia goods lists and spinner option lists. Callers share one lazily created instance
 * from getInstance. The parser keeps no state between calls, so the methods can be called in any
 * order. Most fields are copied as strings only when their key is present, leaving the model's
 * default otherwise, while some methods read keys without checking and throw if they are missing.
 */
package com.dorravex.OAConnect.Manager.pigmap;

import com.dorravex.OAConnect.Model.pig.PigFarmGoods;
import com.dorravex.OAConnect.Model.pig.PigFarmInfo;
import com.dorravex.OAConnect.Model.pig.PigMapIndexReader;
import com.dorravex.OAConnect.Model.pig.PigMapJingJiaGoodsInfo;
import com.dorravex.OAConnect.Model.pig.PigMapJingJiaGoodsInfoChild;
import com.dorravex.OAConnect.Model.pig.PigMapJingJiaSpinerInfo;
import com.dorravex.OAConnect.Model.pig.PigMapMarkGoodsInfo;
import com.dorravex.OAConnect.Model.pig.PigMapMarkGoodsInfoChild;
import com.dorravex.OAConnect.Model.pig.PigMapMarkLocation;
import com.dorravex.OAConnect.Model.pig.PigSearchModel;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.RandomStrings;
import com.dorravex.OAConnect.Util.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PigDataParser {

    /**
     * Shared instance, built on the first getInstance call. No locking is done, so first calls
     * racing on separate threads may each build one. Because the parser holds no other fields, any
     * of those instances behaves the same.
     */
    static PigDataParser instance;

    public static PigDataParser getInstance(){
        if(instance==null){
            instance=new PigDataParser();
        }
        return instance;
    }

    /**
     * 解析地图打标提供地点数据
     */
    public List<PigMapMarkLocation> parseMarkLocations(JsonObject domain){

       // Passes null attributes, so level stays "" and every returned marker ends with an empty
       // zoom.
       return parseMarkLocations(null,domain);
    }
    /**
     * 解析地图打标提供地点数据
     */
    public List<PigMapMarkLocation> parseMarkLocations(JsonObject attre, JsonObject domain){
        // The level taken from the attributes later replaces each marker's own zoom, so it applies
        // to the whole list.
        String level="";
        if(attre!=null&&attre.has("level")){
            level=attre.get("level").getAsString();
        }
        List<PigMapMarkLocation> modelist = new ArrayList<>();
        if(domain!=null) {
            // The try covers the whole loop, so the first failing element ends parsing. A missing
            // lableList makes mapList null and size() throw, and a markEntity without property
            // also throws. The stack trace is printed and markers built so far are kept, e.g. 5
            // labels with a bad third one return 2 markers.
            try{
                JsonArray mapList=domain.getAsJsonArray("lableList");
                for(int i=0;i< mapList.size();i++){
                    JsonObject mapMarkJsonObj=mapList.get(i).getAsJsonObject();
                    PigMapMarkLocation model= new PigMapMarkLocation();

                    if(mapMarkJsonObj.has("addrGeohash")){
                        model.addrGeohash = mapMarkJsonObj.get("addrGeohash").getAsString();
                    }else{
                        // Without a geohash the marker gets a random 6-digit string instead. Being
                        // random, it is not guaranteed to differ from other markers.
                        model.addrGeohash = RandomStrings.randomDigits(6);
                    }
                    if(mapMarkJsonObj.has("addrLat")){
                        model.addrLat = mapMarkJsonObj.get("addrLat").getAsString();
                    }
                    if(mapMarkJsonObj.has("addrLon")){
                        model.addrLon = mapMarkJsonObj.get("addrLon").getAsString();
                    }
                    // The cart count is never read from the label; every marker starts at "0".
                    model.cartNum = "0";
                    if(mapMarkJsonObj.has("goodsId")){
                        model.goodsId = mapMarkJsonObj.get("goodsId").getAsString();
                    }
                    if(mapMarkJsonObj.has("manuId")){
                        model.manuId = mapMarkJsonObj.get("manuId").getAsString();
                    }
                    if(mapMarkJsonObj.has("manuNum")){
                        model.manuNum = mapMarkJsonObj.get("manuNum").getAsString();
                    }
                    if(mapMarkJsonObj.has("zoom")){
                        model.zoom = mapMarkJsonObj.get("zoom").getAsString();
                    }
                    if(mapMarkJsonObj.has("isMargin")){
                        model.isMargin = mapMarkJsonObj.get("isMargin").getAsString();
                    }
                    // Runs after the zoom read above, so a label zoom of "12" with level "3"
                    // yields "3", and with no attributes it yields "".
                    model.zoom = level;
                    if(mapMarkJsonObj.has("areaId")) {
                        model.areaId = mapMarkJsonObj.get("areaId").getAsString();
                    }
                    // Null when the label has no markEntity object.
                    model.info = parseMarkGoodsInfo(mapMarkJsonObj);

                    modelist.add(model);
                }
            }catch (Exception ext){
                ext.printStackTrace();
            }
        }
        return modelist;
    }

    /**
     * Builds goods detail from the label's markEntity object, returning null when it is absent,
     * since Gson's getAsJsonObject gives null for a missing member. Some keys are read from both
     * the label and markEntity, and the later read wins. For isMargin and manuName the markEntity
     * value takes precedence. For varietiesName and pigCompany the label's own value takes
     * precedence. E.g. label pigCompany "A" and markEntity pigCompany "B" give "A".
     */
    public PigMapMarkGoodsInfo parseMarkGoodsInfo(JsonObject lableDomain){
        JsonObject attr=lableDomain.getAsJsonObject("markEntity");
        if(attr==null){
            return null;
        }
        PigMapMarkGoodsInfo modelInfo=new PigMapMarkGoodsInfo();
        if (attr.has("addr")){modelInfo.addr = attr.get("addr").getAsString();}
        if (attr.has("goodsId")){modelInfo.goodsId = attr.get("goodsId").getAsString();}
        if (lableDomain.has("isMargin")){modelInfo.isMargin = lableDomain.get("isMargin").getAsString();}
        if (attr.has("isMargin")){modelInfo.isMargin = attr.get("isMargin").getAsString();}
        if (attr.has("kc")){modelInfo.kc = attr.get("kc").getAsString();}
        if (attr.has("manuId")){modelInfo.manuId = attr.get("manuId").getAsString();}
        if (attr.has("manuNum")){modelInfo.manuNum = attr.get("manuNum").getAsString();}
        if (attr.has("price")){modelInfo.price = attr.get("price").getAsString();}
        if (attr.has("goodsNum")){modelInfo.goodsNum = attr.get("goodsNum").getAsString();}
        if (attr.has("varietiesName")){modelInfo.varietiesName = attr.get("varietiesName").getAsString();}
        if (lableDomain.has("varietiesName")){modelInfo.varietiesName = lableDomain.get("varietiesName").getAsString();}
        if (attr.has("pigCompany")){modelInfo.pigCompany = attr.get("pigCompany").getAsString();}
        if (attr.has("cartFlag")){modelInfo.cartFlag = attr.get("cartFlag").getAsString();}
        if (lableDomain.has("pigCompany")){modelInfo.pigCompany = lableDomain.get("pigCompany").getAsString();}
        if (lableDomain.has("manuName")){modelInfo.manuName = lableDomain.get("manuName").getAsString();}
        if (attr.has("manuName")){modelInfo.manuName = attr.get("manuName").getAsString();}
        if (attr.has("authSign")){modelInfo.authSign = attr.get("authSign").getAsString()+"" ;}
        List<PigMapMarkGoodsInfoChild> modelist = new ArrayList<>();

        // The property array is required: if absent, mapList is null and size() throws. Each entry
        // must also carry both k and v or get() returns null and getAsString throws.
        JsonArray mapList=attr.getAsJsonArray("property");
        for(int i=0;i< mapList.size();i++){
            JsonObject mapMarkJsonObj=mapList.get(i).getAsJsonObject();
            PigMapMarkGoodsInfoChild model= new PigMapMarkGoodsInfoChild();
            model.k=mapMarkJsonObj.get("k").getAsString();
            model.v=mapMarkJsonObj.get("v").getAsString();
            modelist.add(model);
        }
        modelInfo.ChildList = modelist;
        return modelInfo;
    }

    /**
     * All six keys are required. A missing key makes get() return null, so the call throws rather
     * than leaving a default.
     */
    public PigMapIndexReader parseIndexReader(JsonObject attr){
        PigMapIndexReader modelInfo=new PigMapIndexReader();
        modelInfo.cartNum = attr.get("cartNum").getAsString();
        modelInfo.currAreaId = attr.get("currAreaId").getAsString();
        modelInfo.currAreaName = attr.get("currAreaName").getAsString();
        modelInfo.isRole = attr.get("isRole").getAsString();
        modelInfo.lat = attr.get("lat").getAsString();
        modelInfo.lon = attr.get("lon").getAsString();
        return modelInfo;
    }
    /**
     * Throws if cartNum is absent, since get() returns null.
     */
    public String parseCartNum(JsonObject attr){
        return attr.get("cartNum").getAsString();
    }

    /**
     * Returns an empty list when hists is absent. attrs itself must not be null.
     */
    public List<PigSearchModel> parseSearchHistory(JsonObject attrs){
        List<PigSearchModel> modelist = new ArrayList<>();
        if(attrs.has("hists")) {
            // history entries are joined with "*#*#"
            String[] historyDataList = attrs.get("hists").getAsString().split("\\*#\\*#");
            for (String aHistoryDataList : historyDataList) {
                // Drops empty pieces, e.g. "a*#*#*#*#b" splits to "a", "", "b" and gives two
                // models.
                if (StringUtils.isNotEmpty(aHistoryDataList)) {
                    PigSearchModel model = new PigSearchModel();
                    model.title = aHistoryDataList;
                    modelist.add(model);
                }
            }
        }
        return modelist;
    }
    /**
     * A null domain gives an empty list. Otherwise lableList must exist and each entry must have
     * fullName and summary, or the call throws.
     */
    public List<PigSearchModel> parseSearchResults(JsonObject domain){
        List<PigSearchModel> modelist = new ArrayList<>();
        if(domain!=null){

            JsonArray mapList=domain.getAsJsonArray("lableList");
            for(int i=0;i< mapList.size();i++){
                JsonObject mapSearchJsonObj=mapList.get(i).getAsJsonObject();
                PigSearchModel model=new PigSearchModel();
                model.title=mapSearchJsonObj.get("fullName").getAsString();
                model.remark=mapSearchJsonObj.get("summary").getAsString();
                modelist.add(model);
            }
        }
        return modelist;
    }

    /**
     * 解析猪场详情！
     */
    public PigFarmInfo parseFarmInfo(JsonObject attr,JsonObject domains){
        PigFarmInfo farmInfo=new PigFarmInfo();
        if (attr.has("manuName")){farmInfo.manuName = attr.get("manuName").getAsString();}
        if (attr.has("authSign")){farmInfo.authSign = attr.get("authSign").getAsString()+"" ;}
        if (attr.has("shopId")){farmInfo.shopId = attr.get("shopId").getAsString();}
        if (attr.has("shopName")){farmInfo.shopName = attr.get("shopName").getAsString();}

        farmInfo.framGoodsList = new ArrayList<>();
        JsonArray goodsList = domains.getAsJsonArray("lableList");
        // getAsJsonArray returns null for a missing member, so this check is what keeps a farm
        // without goods from throwing.
        if(goodsList != null ){
            for (int i = 0; i < goodsList.size(); i++) {
                JsonObject goodsListObj = goodsList.get(i).getAsJsonObject();
                PigFarmGoods model = new PigFarmGoods();
                if (goodsListObj.has("price")){model.price = goodsListObj.get("price").getAsString();}
                if (goodsListObj.has("weight")){model.weight = goodsListObj.get("weight").getAsString();}
                if (goodsListObj.has("goodsNum")){model.goodsNum = goodsListObj.get("goodsNum").getAsString();}
                if (goodsListObj.has("goodsName")){model.goodsName = goodsListObj.get("goodsName").getAsString();}
                if (goodsListObj.has("sellDate")){model.sellDate = goodsListObj.get("sellDate").getAsString();}
                if (goodsListObj.has("goodsId")){model.goodsId = goodsListObj.get("goodsId").getAsString();}
                if (goodsListObj.has("source")){model.source = goodsListObj.get("source").getAsString();}
                farmInfo.framGoodsList.add(model);
            }
        }
        // The url from the goods payload is stored on the farm, not on any goods item.
        if (domains.has("url")){farmInfo.goods_url = domains.get("url").getAsString();}
        return farmInfo;
    }



    /**
     * 解析竞价信息list
    * */
    public List<PigMapJingJiaGoodsInfo> parseJingJiaGoodsList(JsonObject domains){
        // A null domains or one without lableList gives an empty list. Every goods field is
        // optional and left at its default when absent.
        List<PigMapJingJiaGoodsInfo> jingJiaGoodsInfoList=new ArrayList<>();
        if(domains!=null&&domains.has("lableList")) {
            JsonArray goodsList = domains.getAsJsonArray("lableList");
            for (int i = 0; i < goodsList.size(); i++) {
                JsonObject goodsListObj = goodsList.get(i).getAsJsonObject();
                PigMapJingJiaGoodsInfo goodsInfo = new PigMapJingJiaGoodsInfo();
                if (goodsListObj.has("manuName")) {
                    goodsInfo.manuName = goodsListObj.get("manuName").getAsString();
                }
                if (goodsListObj.has("goodsId")) {
                    goodsInfo.goodsId = goodsListObj.get("goodsId").getAsString();
                }
                if (goodsListObj.has("weight")) {
                    goodsInfo.weight = goodsListObj.get("weight").getAsString();
                }
                if (goodsListObj.has("authSign")) {
                    goodsInfo.authSign = goodsListObj.get("authSign").getAsString() + "";
                }
                if (goodsListObj.has("areaName")) {
                    goodsInfo.areaName = goodsListObj.get("areaName").getAsString();
                }
                if (goodsListObj.has("weight")) {
                    goodsInfo.weight = goodsListObj.get("weight").getAsString();
                }
                if (goodsListObj.has("isMargin")) {
                    goodsInfo.isMargin = goodsListObj.get("isMargin").getAsString();
                }
                if (goodsListObj.has("img")) {
                    goodsInfo.img = goodsListObj.get("img").getAsString();
                }
                if (goodsListObj.has("goodsName")) {
                    goodsInfo.goodsName = goodsListObj.get("goodsName").getAsString();
                }
                // kvList is always set, empty when the item has no kvList array. Pairs missing k
                // or v are still added, with that field left unset.
                List<PigMapJingJiaGoodsInfoChild> kvList = new ArrayList<>();
                if (goodsListObj.has("kvList")) {
                    JsonArray kvjsonList = goodsListObj.getAsJsonArray("kvList");
                    for (int r = 0; r < kvjsonList.size(); r++) {
                        JsonObject kvjsonListtObj = kvjsonList.get(r).getAsJsonObject();
                        PigMapJingJiaGoodsInfoChild child = new PigMapJingJiaGoodsInfoChild();
                        if (kvjsonListtObj.has("k")) {
                            child.k = kvjsonListtObj.get("k").getAsString();
                        }
                        if (kvjsonListtObj.has("v")) {
                            child.v = kvjsonListtObj.get("v").getAsString();
                        }
                        kvList.add(child);
                    }
                }
                // Logs the pair count for each goods item as it is parsed.
                LogUtil.log(" goodsInfo.kvList==="+"size:"+kvList.size());
                goodsInfo.kvList = kvList;
                jingJiaGoodsInfoList.add(goodsInfo);
            }
        }

        return jingJiaGoodsInfoList;
    }


    /**
     * 竞价信息列表选项
     */
    public List<PigMapJingJiaSpinerInfo> parseJingJiaSpinnerList(JsonObject domains,String name){
        List<PigMapJingJiaSpinerInfo> jingJiaGoodsInfoList=new ArrayList<>();

            JsonArray goodsList=domains.getAsJsonArray(name);
            for(int i=0;i< goodsList.size();i++){
                JsonObject goodsListObj=goodsList.get(i).getAsJsonObject();
                PigMapJingJiaSpinerInfo goodsInfo=new PigMapJingJiaSpinerInfo();
                if(goodsListObj.has("text")){
                    goodsInfo.text=goodsListObj.get("text").getAsString();
                }
                if(goodsListObj.has("value")){
                    goodsInfo.value=goodsListObj.get("value").getAsString();
                }
                jingJiaGoodsInfoList.add(goodsInfo);
            }


        return jingJiaGoodsInfoList;
    }
}
