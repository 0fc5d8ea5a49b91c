/*
 * Stores a service-type catalogue as raw JSON in the system config table and turns it into lists
 * of service types and their items. saveConfig writes the text. getServiceList reloads it on every
 * call through loadConfig and parses it, and getItemsByType filters that result by type. The
 * expected shape is an object whose "service" array holds objects with a title, an integer type
 * and an optional "items" array.
 */
package com.dorravex.OAConnect.Manager.bll.server;

import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.Model.server.ZntServerTypeItemModel;
import com.dorravex.OAConnect.Model.server.ZntServerTypeModel;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.System.System_ConfigManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class ZntServerTypeManager {

    private static ZntServerTypeManager instance;

    public static ZntServerTypeManager getInstance() {
        if (instance == null) {
            instance = new ZntServerTypeManager();
        }
        return instance;
    }

    private static final String SYSTEM_NAME = "ZntServerTypeItem";
    /**
     * Holds the last text read by loadConfig; it keeps the previous value when the config entry is
     * missing.
     */
    private String cachedValue = "";
    /**
     * Stores value under the fixed SYSTEM_NAME key without parsing it, so malformed JSON only
     * surfaces when getServiceList parses it.
     */
    public void saveConfig(String value){
        System_Config_Model config_model = new System_Config_Model();
        config_model.setSystem_Name(SYSTEM_NAME);
        config_model.setSystem_Value(value);
        System_ConfigManager.getInstance().save_System_Config(config_model);
    }

    private void loadConfig(){
        System_Config_Model config_model = System_ConfigManager.getInstance().getModel(SYSTEM_NAME);
        if (config_model != null) {
            cachedValue = config_model.getSystem_Value();
        }
    }

    /**
     * Returns an empty list, not null, when nothing is stored or there is no service key; a
     * service without items keeps its items unset.
     */
    public List<ZntServerTypeModel> getServiceList(){
        loadConfig();
        List<ZntServerTypeModel> serviceList = new ArrayList<>();
        if (StringUtils.isNotEmpty(cachedValue)){
            JsonParser jsonParser = new JsonParser();
            JsonObject server_obj = (JsonObject) jsonParser.parse(cachedValue);
            if (server_obj.has("service")){
                JsonArray service_Array = server_obj.getAsJsonArray("service");
                if ( service_Array != null && service_Array.size() > 0){
                    for (int i = 0; i < service_Array.size(); i ++){
                        JsonObject itemObj = (JsonObject) service_Array.get(i);
                        ZntServerTypeModel model = new ZntServerTypeModel();
                        model.setTitle(itemObj.get("title").getAsString());
                        model.setType(itemObj.get("type").getAsInt());
                        if (itemObj.has("items")){
                            model.setItems(parseItems(itemObj));
                        }
                        serviceList.add(model);
                    }
                }
            }
        }
        return serviceList;
    }

    /**
     * Returns null when the catalogue yields no services; otherwise it returns the items of every
     * matching type, joined in list order. For example, services of types 1, 2 and 1 holding 2, 3
     * and 1 items give 3 items for type 1. A type that matches nothing gives an empty list.
     */
    public List<ZntServerTypeItemModel> getItemsByType(int type){
        List<ZntServerTypeItemModel> serviceItemList = null;
        List<ZntServerTypeModel> serviceList = getServiceList();
        if (serviceList != null && serviceList.size() > 0){
            serviceItemList = new ArrayList<>();
            for (int i = 0; i < serviceList.size(); i ++){
                LogUtil.info("zntserver-list-PopMenu-QueryItems-getType:" + serviceList.get(i).getType() + "===" + type);
                if ( serviceList.get(i).getType() == type) {
                    serviceItemList.addAll(serviceList.get(i).getItems());
                }
            }
        }
        return serviceItemList;
    }

    /**
     * Each item needs id, label, title and priceUnit; price is not read here, unlike in
     * ZntServerParser's item parsing.
     */
    private List<ZntServerTypeItemModel> parseItems(JsonObject ParentObj){
        List<ZntServerTypeItemModel> serviceItemList = new ArrayList<>();
        if (ParentObj != null){
            JsonArray service_Array = ParentObj.getAsJsonArray("items");
            for ( int i = 0; i < service_Array.size(); i ++){
                JsonObject itemObj = (JsonObject) service_Array.get(i);
                ZntServerTypeItemModel model = new ZntServerTypeItemModel();
                model.setId(itemObj.get("id").getAsString());
                model.setLabel(itemObj.get("label").getAsString());
                model.setTitle(itemObj.get("title").getAsString());
                model.setPriceUnit(itemObj.get("priceUnit").getAsString());
                serviceItemList.add(model);
            }
        }
        return serviceItemList;
    }
}
