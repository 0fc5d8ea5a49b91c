/*
 * Converts the Gson "postTypeList" array of a response into circle_posttype models, one per
 * element, through parsePostType. Each element's keys are optional and are left unset when absent.
 */
package com.dorravex.OAConnect.Manager.circle.parser;

import com.dorravex.OAConnect.Model.circle.circle_posttype;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 圈子帖子发布类型解释
 *
 */
public class PostTypeParser {
	static PostTypeParser instance = null;
	public static PostTypeParser getInstance(){
		if(instance == null)
			instance = new PostTypeParser();
		return instance;
	}
	
    @SuppressWarnings("unchecked")
	public <T> List<T> parsePostTypeList(JsonObject jsonObj)
            throws Exception {
        List<T> listForJsonObj = new ArrayList<T>();
        try {
            // A null response gives an empty list; a non-null response is expected to carry
            // "postTypeList".
            if (jsonObj == null) {
                return listForJsonObj;
            }
            JsonArray jsonPostTypeList = jsonObj.getAsJsonArray("postTypeList");
            for (int ii = 0; ii < jsonPostTypeList.size(); ii++) {
                // Gson errors, such as an element that is not an object, are not JSONException.
                // They skip the catch below and reach the caller.
                JsonObject jsonObjPostType = jsonPostTypeList.get(ii).getAsJsonObject();
                circle_posttype model = parsePostType(jsonObjPostType);
                // The list holds circle_posttype objects whatever T the caller picks.
                listForJsonObj.add((T) model);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listForJsonObj;
    }
    
    public circle_posttype parsePostType(JsonElement jsonElement)throws JSONException {
	   circle_posttype model = new circle_posttype();
	   JsonObject jsonObj = jsonElement.getAsJsonObject();

	   if(jsonObj.has("id")){
		   model.setPosttypeid(jsonObj.get("id").getAsString());
	   }
	   if(jsonObj.has("name")){
		   model.setPosttypename(jsonObj.get("name").getAsString());
	   }
	   if(jsonObj.has("isNative")){
		   // Gson reads a JSON boolean or the text "true" as true.
		   model.setNative(jsonObj.get("isNative").getAsBoolean());
	   }
	   if(jsonObj.has("url")){
		   model.setUrl(jsonObj.get("url").getAsString());
	   }
	   return model;
    }
}
