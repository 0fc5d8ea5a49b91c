/*
 * Builds circle_note_normal_model from a normal note's JSON text. Title and body come from the
 * "detail" object, and image URLs from the top-level "imgList". The image helpers mirror those in
 * CirclePostParser, including the plain-string fallback used when neither image kind yields a URL.
 */
package com.dorravex.OAConnect.Manager.circle.parser;

import com.dorravex.OAConnect.Model.circle.circle_note_normal_model;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteNormalParser {
	
	static NoteNormalParser instance = null;
	public static NoteNormalParser getInstance() {
		if (instance == null)
			instance = new NoteNormalParser();
		return instance;
	}
	public circle_note_normal_model parseNoteNormal(String jsonStr) throws JSONException {
		JSONObject postObj = new JSONObject(jsonStr);
		// A missing "detail" throws JSONException to the caller.
		JSONObject detailObj = postObj.getJSONObject("detail");
		
		circle_note_normal_model model = new circle_note_normal_model();
		if(detailObj.has("title") && StringUtils.isNotEmpty(detailObj.getString("title"))){
			model.setTitle(detailObj.getString("title"));
		}
		// Runs after the title check, so a non-empty "shareSummary" replaces the title. Title "A"
		// with shareSummary "B" gives "B", while an empty shareSummary keeps "A".
		if(detailObj.has("shareSummary") && StringUtils.isNotEmpty(detailObj.getString("shareSummary"))){
			model.setTitle(detailObj.getString("shareSummary"));
		}
		if(detailObj.has("content") && StringUtils.isNotEmpty(detailObj.getString("content"))){
			model.setContent(detailObj.getString("content"));
		}
		// In the same way, a non-empty "summary" takes precedence over "content".
		if(detailObj.has("summary") && StringUtils.isNotEmpty(detailObj.getString("summary"))){
			model.setContent(detailObj.getString("summary"));
		}
		
		model.setPostImageList(parseImageList(postObj,"postImage"));
		model.setSmallImageList(parseImageList(postObj,"smallImage"));
		
		// Both lists are empty only when no element gave a URL of either kind, so the fallback
		// re-reads "imgList" as plain strings.
		if(model.getSmallImageList().size() <= 0 && model.getPostImageList().size() <= 0){
			model.setPostImageList(this.parseFallbackImageList(postObj));
			model.setSmallImageList(this.parseFallbackImageList(postObj));
		}
		return model;
	}
	
	/**
	 * 解析图片
	 * @param postObj
	 * @param ImageNode
	 * @return
	 */
	private ArrayList<String> parseImageList(JSONObject postObj, String ImageNode) {
		ArrayList<String> Imagelist = new ArrayList<String>();
		String smallImageurl = "";
		try {
			if (postObj.has("imgList") && !postObj.get("imgList").equals("")) {
				JSONArray imgListJsonObj = postObj.getJSONArray("imgList");
				for (int i = 0; i < imgListJsonObj.length(); i++) {
					// Unlike CirclePostParser's version, there is no has check here. An element
					// lacking ImageNode throws and stops the loop, keeping the URLs already added.
					smallImageurl = imgListJsonObj.getJSONObject(i).getString(ImageNode);
					if (!smallImageurl.equals("")) {
						Imagelist.add(smallImageurl);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Imagelist;
	}
	
	/**
	 * Each non-empty element of "imgList" is added as its own string.
	 */
	private ArrayList<String> parseFallbackImageList(JSONObject postObj){
		ArrayList<String> Imagelist = new ArrayList<String>();
		try {
			String smallImageurl = "";
			if(postObj.has("imgList") && !postObj.get("imgList").equals("")){
				JSONArray imgListJsonObj = postObj.getJSONArray("imgList");
				if(imgListJsonObj.length() > 0){
					for(int i = 0;i < imgListJsonObj.length();i++){
						smallImageurl = imgListJsonObj.getString(i);
						if(!smallImageurl.equals("")){
							Imagelist.add(smallImageurl);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Imagelist;
	}
}
