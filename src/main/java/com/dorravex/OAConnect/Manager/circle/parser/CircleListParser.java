/*
 * Maps Gson circle objects to circle_info models, either a single object or the "circleList" array
 * of a response. parseCircleList hands the array to toCircleList, which calls toCircleInfo for
 * each element. The two public wrappers catch every exception and return null on failure.
 */
package com.dorravex.OAConnect.Manager.circle.parser;

import com.dorravex.OAConnect.Model.circle.circle_info;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 圈子列表解释
 *
 */
public class CircleListParser {
	static CircleListParser instance = null;
	public static CircleListParser getInstance(){
		if(instance == null)
			instance = new CircleListParser();
		return instance;
	}
	
	public List<circle_info> parseCircleList(JsonObject domainsJson){
		List<circle_info> list = null;
		 try{
			 // Gson gives null when "circleList" is absent, and toCircleList turns that into an
			 // empty list. A value that is not an array throws and leaves the result null.
			 JsonArray paramentPostJsonList = domainsJson.getAsJsonArray("circleList");
			 list = toCircleList(paramentPostJsonList);
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	    return list;
	}
	
	public circle_info parseCircleInfo(JsonObject domainsJson){
		circle_info list = null;
		try{
			list = toCircleInfo(domainsJson);
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	
	 @SuppressWarnings("unchecked")
	    public <T> List<T> toCircleList(JsonArray jsonArrayAddUserList)
	            throws Exception {
	        List<T> listForJsonObj = new ArrayList<T>();
	        try {
	            // A null array yields an empty list rather than null.
	            if (jsonArrayAddUserList == null) {
	                return listForJsonObj;
	            }
	            for (int i = 0; i < jsonArrayAddUserList.size(); i++) {
	                JsonElement jsonObj = jsonArrayAddUserList.get(i);
					// Errors from Gson, such as an element that is not an object, are not
					// JSONException. They skip this method's catch and reach the caller.
					circle_info model = toCircleInfo(jsonObj);
					// The list holds circle_info objects whatever T the caller picks.
					listForJsonObj.add((T) model);
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return listForJsonObj;
	    }

	 public circle_info toCircleInfo(JsonElement jsonElement) throws JSONException {
		 circle_info model = new circle_info();
		 JsonObject jsonObj = jsonElement.getAsJsonObject();
		 // Each field accepts two keys and the later one wins, so {"id":"7","circleId":"9"} sets
		 // the id to "9".
		 if(jsonObj.has("id")){
			 model.setCircleid(jsonObj.get("id").getAsString());
		 }
		 if(jsonObj.has("circleId")){
			 model.setCircleid(jsonObj.get("circleId").getAsString());
		 }
		 if(jsonObj.has("name")){
			 model.setCirclename(jsonObj.get("name").getAsString());
		 }
		 if(jsonObj.has("circleName")){
			 model.setCirclename(jsonObj.get("circleName").getAsString());
		 }
		 if(jsonObj.has("subTitle")){
			 model.setSubtitle(jsonObj.get("subTitle").getAsString());
		 }
		 if(jsonObj.has("subtitle")){
			 model.setSubtitle(jsonObj.get("subtitle").getAsString());
		 }
		 if(jsonObj.has("imgUrl")){
			 model.setImgUrl(jsonObj.get("imgUrl").getAsString());
		 }
		 if(jsonObj.has("isJoin")) {
			 // The value is kept as text, so a JSON boolean true becomes "true".
			 model.setIsadd(jsonObj.get("isJoin").getAsString());
		 }
		return model;
	 }
}
