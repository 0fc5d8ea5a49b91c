/*
 * Turns a JSON response string into ContactInterestModel objects. parseList reads the "data" array
 * and hands each element to parseModel, which copies id, icon and name onto a new model. Callers
 * reach one shared instance through getInstance.
 */
package com.dorravex.OAConnect.Manager.contact;

import com.dorravex.OAConnect.Model.ContactInterestModel;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactInterestManager {
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ContactInterestManager getInstance() {
        if (instance == null) {
            instance = new ContactInterestManager();
        }
        return instance;
    }

    static ContactInterestManager instance;

    /**
     * On a JSONException, such as malformed text or a missing "data" array, the stack trace is
     * printed and the list built so far is returned. Callers therefore get an empty or partial
     * list rather than an exception.
     */
    public List<ContactInterestModel> parseList(String strResult) throws Exception {
        
        List<ContactInterestModel> modelList = new ArrayList<ContactInterestModel>();
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            JSONArray jsonObjList = jsonObject.getJSONArray("data");
            
            for (int i = 0; i < jsonObjList.length(); i++) {
                JSONObject jsonObjModel = jsonObjList.getJSONObject(i);
                ContactInterestModel Model = parseModel(jsonObjModel);
                modelList.add(Model);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return modelList;
    }
    
    /**
     * Each key is copied only when it is present and its string passes StringUtils.isNotEmpty;
     * otherwise that model field keeps its default.
     */
    public ContactInterestModel parseModel(JSONObject jsonObj) throws JSONException {
        ContactInterestModel model = new ContactInterestModel();
        if (jsonObj.has("id") && StringUtils.isNotEmpty(jsonObj.getString("id"))) {
            model.setUserId((jsonObj.getString("id")));
        }
        if (jsonObj.has("icon") && StringUtils.isNotEmpty(jsonObj.getString("icon"))) {
            model.setUserIcon(jsonObj.getString("icon"));
        }
        if (jsonObj.has("name") && StringUtils.isNotEmpty(jsonObj.getString("name"))) {
            model.setUserName(jsonObj.getString("name"));
        }
        return model;
    }
}
