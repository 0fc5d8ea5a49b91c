/*
 * Converts circle post JSON into models: pinned summaries, and full posts with their comments,
 * praises and image URLs. parsePostDetail is the central path. CircleFeedParser calls it directly,
 * parsePostJson calls it for raw text, and it calls the list helpers below for the nested arrays.
 * Required post fields are read with throwing getters, so one missing key aborts the whole post,
 * while each helper catches its own errors and returns what it collected. Image URLs come from
 * objects inside "imgList", with a plain-string fallback when neither image kind yields anything.
 */
package com.dorravex.OAConnect.Manager.circle.parser;

import android.text.TextUtils;

import com.dorravex.OAConnect.Model.circle.circle_list_model;
import com.dorravex.OAConnect.Model.circle.circle_post_top_info;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPostInfoImageList;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPraiseInfo;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsReviewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclePostParser {

	static CirclePostParser instance = null;
	public static CirclePostParser getInstance(){
		if(instance == null)
			instance = new CirclePostParser();
		return instance;
	}
	
	/**
	 * 解析置顶
	 * @param topPostObj
	 * @return
	 */
	public circle_post_top_info parseTopPost(JSONObject topPostObj){
		circle_post_top_info topPostModel = null;
		try {
			// The model exists before any field is read, so a missing key returns a partly filled
			// model, never null.
			topPostModel = new circle_post_top_info();
			topPostModel.setId(topPostObj.getString("id"));
			topPostModel.setContent(topPostObj.getString("content"));
			topPostModel.setJing(topPostObj.getBoolean("jing"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return topPostModel;
	}
	
	/**
	 * 解析帖子
	 * @param postObj
	 * @return
	 * @throws JSONException
	 */
	public circle_list_model parsePostDetail(JSONObject postObj) throws JSONException{
		// "detail" is required: without it this throws before a model is built. Below, it is read
		// only for the share URL check.
		JSONObject detailObject = postObj.getJSONObject("detail");
		
		circle_list_model model = new circle_list_model();
		model.setArchiveId(postObj.getString("ownerId"));
		
		// Stores the post's whole JSON text, not a text field taken from it.
		model.setContent(postObj.toString());
		model.setDate(postObj.getString("createDate"));
		model.setIcon(postObj.getString("headIcon"));
		model.setNickName(postObj.getString("nickName"));
		model.setAuthentication(postObj.getString("authentication"));
		model.setLevel(postObj.getInt("level"));
		model.setLevelImage(postObj.getString("levelImage"));
		model.setCommentTotal(postObj.getInt("commentTotal"));
		// The temporary comment and praise counts start equal to the server totals.
		model.setTempCommentTotal(postObj.getInt("commentTotal"));
		model.setPraiseTotal(postObj.getInt("zanTotal"));
		model.setTempPraiseTotal(postObj.getInt("zanTotal"));
		
		//设置帖子类型
		if(postObj.has("shareUrl") && !postObj.getString("shareUrl").equals("")){
			// Style is settled in three steps whose order matters. A top-level share URL gives 9,
			// otherwise 1. A "postType" then overrides it. Last, a share URL inside "detail"
			// forces 9 and clears the classification. For example, postType "3" with an empty
			// detail shareUrl gives style 3, and with a non-empty one gives 9.
			model.setStyle(9);
		}else{
			model.setStyle(1);
		}
		if(postObj.has("postType")){
			// A non-numeric postType throws NumberFormatException, which is not a JSONException
			// and passes to the caller.
			model.setStyle(Integer.parseInt(postObj.getString("postType")));
			model.setType(postObj.getString("postType"));
		}
		
		//设置分类字符串
		if(postObj.has("postTypeName")){
			model.setClassify(postObj.getString("postTypeName"));
		}
		
		//设置分享
		if(detailObject.has("shareUrl") && !detailObject.getString("shareUrl").equals("")){
			model.setStyle(9);
			model.setClassify("");
		}
		
		model.setCircle_Id(postObj.getString("circleId"));
		model.setCircle_name(postObj.getString("circleName"));
		model.setNote_Id(postObj.getString("id"));
		model.setIsSupport(postObj.getString("isPraised"));
		if(postObj.has("lng"))
			model.setLng(postObj.getString("lng"));
		if(postObj.has("lat"))
			model.setLat(postObj.getString("lat"));
		if(postObj.has("address"))
			model.setAddress(postObj.getString("address"));
		
		//设置精
		if(postObj.has("jing")){
			// The value is compared as text, so only a value whose text is exactly "true" sets
			// true. Any other value sets false, and an absent key leaves the model's default.
			if(postObj.getString("jing").equals("true")){
				model.setJing(true);
			}else{
				model.setJing(false);
			}
		}
		
		if(postObj.has("comment")){
			model.setCommentList(parseCommentList(postObj));
		}
		
		if(postObj.has("zanList")){
			model.setPraiseList(parsePraiseList(postObj));
		}
		
		if(postObj.has("imgList")){
			// Both lists are read from the same "imgList"; only the key looked up inside each
			// element differs.
			model.setPostImageList(parseImageList(postObj,"postImage"));
		}
		
		if(postObj.has("imgList")){
			model.setSmallImageList(parseImageList(postObj,"smallImage"));
		}
		
		// When neither kind yields a URL, both lists are refilled from the plain-string fallback.
		// For example, "imgList":["a.jpg"] gives ["a.jpg"] as both post and small image, and each
		// call builds its own list.
		if(model.getSmallImageList().size() <= 0 && model.getPostImageList().size() <= 0){
			model.setPostImageList(this.parseFallbackImageList(postObj));
			model.setSmallImageList(this.parseFallbackImageList(postObj));
		}
		return model;
	}
	
	/**
	 * 根据Json 解析
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public circle_list_model parsePostJson(String jsonStr) throws JSONException{
		JSONObject postObj = new JSONObject(jsonStr);
		return parsePostDetail(postObj);
	}
	/**
	 * 解析评论
	 * @param postObj
	 * @return
	 */
	public ArrayList<CircleDetailsReviewInfo> parseCommentList(JSONObject postObj){
		// Stays null when "comment" is absent, and an empty "comment" value gives an empty list.
		ArrayList<CircleDetailsReviewInfo> commentList = null;
		try {
			if(postObj.has("comment")){
				commentList = new ArrayList<CircleDetailsReviewInfo>();
				if(!TextUtils.isEmpty(postObj.getString("comment"))){
					JSONArray commentJsonArr = postObj.getJSONArray("comment");
					for(int i=0;i<commentJsonArr.length();i++){
						JSONObject commentJsonObj = commentJsonArr.getJSONObject(i);
						
						CircleDetailsReviewInfo commentModel = new  CircleDetailsReviewInfo();
						// Each comment needs archiveId, content, id and nickName. A missing one
						// ends the loop, and the comments already added are returned.
						commentModel.setArchiveId(commentJsonObj.getString("archiveId"));
						commentModel.setContent(commentJsonObj.getString("content"));
						commentModel.setId(commentJsonObj.getString("id"));
						commentModel.setName(commentJsonObj.getString("nickName"));
						commentList.add(commentModel);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commentList;
	}
	
	/**
	 * 解析赞
	 * @param postObj
	 * @return
	 */
	public ArrayList<CircleDetailsPraiseInfo> parsePraiseList(JSONObject postObj){
		// As with comments, this is null without "zanList" and empty for an empty value. A praise
		// lacking archiveId or nickName ends the loop, and earlier ones are kept.
		ArrayList<CircleDetailsPraiseInfo> praiseList = null;
		try {
			if(postObj.has("zanList")){
				praiseList = new ArrayList<CircleDetailsPraiseInfo>();
				if(!TextUtils.isEmpty(postObj.getString("zanList"))){
					JSONArray praiseJsonArr = postObj.getJSONArray("zanList");
					for(int i=0;i<praiseJsonArr.length();i++){
						JSONObject praiseJsonObj = praiseJsonArr.getJSONObject(i);
						
						CircleDetailsPraiseInfo praiseModel = new CircleDetailsPraiseInfo();
						praiseModel.setArchiveId(praiseJsonObj.getString("archiveId"));
						praiseModel.setName(praiseJsonObj.getString("nickName"));
						praiseList.add(praiseModel);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return praiseList;
	}
	
	/**
	 * ImageNode names the key read from each "imgList" object, such as "postImage" or
	 * "smallImage". Elements without it or with an empty value are skipped. A non-object element
	 * ends the loop with the URLs found so far.
	 */
	public ArrayList<String> parseImageList(JSONObject postObj,String ImageNode){
		
		ArrayList<String> Imagelist = new ArrayList<String>();
		String smallImageurl="";
		
		try {
			if(postObj.has("imgList") && !postObj.get("imgList").equals("")){
				JSONArray imgListJsonObj = postObj.getJSONArray("imgList");
				for(int i=0;i<imgListJsonObj.length();i++){
					if(imgListJsonObj.getJSONObject(i).has(ImageNode)){
						smallImageurl = imgListJsonObj.getJSONObject(i).getString(ImageNode);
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
	
	public List<CircleDetailsPostInfoImageList> parsePostImageList(JSONObject postObj){
		ArrayList<CircleDetailsPostInfoImageList> Imagelist = new ArrayList<CircleDetailsPostInfoImageList>();
		try {
			// Keeps only elements that carry both "postImage" and "smallImage", pairing them in
			// one model; an element with just one of them is skipped.
			if (postObj.has("imgList") && !TextUtils.isEmpty(postObj.getString("imgList"))) {
				JSONArray imgListJsonObj = postObj.getJSONArray("imgList");
				for (int i = 0; i < imgListJsonObj.length(); i++) {
					JSONObject imgJSONObject = imgListJsonObj.getJSONObject(i);
					if(imgJSONObject.has("postImage") && imgJSONObject.has("smallImage")){
						CircleDetailsPostInfoImageList model = new CircleDetailsPostInfoImageList();
						String postImageurl = imgJSONObject.getString("postImage");
						String smallImageurl = imgJSONObject.getString("smallImage");
						model.setPostImage(postImageurl);
						model.setSmallImage(smallImageurl);
						Imagelist.add(model);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Imagelist;
	}
	
	/**
	 * This adds the text of each "imgList" array element. For example, an array of 2
	 * gives its two element strings.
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
