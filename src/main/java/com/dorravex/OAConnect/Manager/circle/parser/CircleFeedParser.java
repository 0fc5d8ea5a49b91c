/*
 * Turns a circle feed JSON string into its pinned posts, its post list or its circle name, handing
 * each array element to the shared CirclePostParser. Each call parses the string afresh and keeps
 * no state besides the lazily created instance. JSON errors are printed, not thrown.
 */
package com.dorravex.OAConnect.Manager.circle.parser;

import com.dorravex.OAConnect.Model.circle.circle_list_model;
import com.dorravex.OAConnect.Model.circle.circle_post_top_info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleFeedParser {
	
	static CircleFeedParser instance = null;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static CircleFeedParser getInstance() {
		if (instance == null)
			instance = new CircleFeedParser();
		return instance;
	}
	/**
	 * 置顶
	 * @param jsonStr
	 * @return
	 */
	public List<circle_post_top_info> parseTopList(String jsonStr) {
		List<circle_post_top_info> topList = null;
		JSONObject parentJsonObjs;
		try {
			// The list is created before parsing, so malformed input or a missing "topList" key
			// returns an empty list, never null.
			topList = new ArrayList<circle_post_top_info>();
			parentJsonObjs = new JSONObject(jsonStr);
			if (parentJsonObjs.has("topList")) {// 置顶
				JSONArray topJsonObjsList = parentJsonObjs.getJSONArray("topList");
	            for (int i = 0; i < topJsonObjsList.length(); i++) {
	            	// parseTopPost catches its own field errors, so a bad element still adds a
	            	// partly filled model.
	            	topList.add(CirclePostParser.getInstance().parseTopPost(topJsonObjsList.getJSONObject(i)));
	            }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return topList;
	}

	public List<circle_list_model> parsePostList(String jsonStr){
		List<circle_list_model> list = null;
		JSONObject parentJsonObjs;
		try {
			parentJsonObjs = new JSONObject(jsonStr);
			// 列表
			JSONArray postJsonObjsList = parentJsonObjs.getJSONArray("postList");
			list = new ArrayList<circle_list_model>();
            for (int i = 0; i < postJsonObjsList.length(); i++) {
            	list.add(CirclePostParser.getInstance().parsePostDetail(postJsonObjsList.getJSONObject(i)));
            }
            
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike the pinned list, a missing "postList" discards every post parsed so far, and
			// so does any post for which parsePostDetail throws JSONException.
			list = null;
		}
        return list;
		
	}
	
	public String parseCircleName(String jsonStr){
		// Stays empty when the text is not JSON or lacks "circleName".
		String circleName = "";
		try {
			circleName = new JSONObject(jsonStr).getString("circleName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return circleName;
	}
	
}
