/*
 * Turns the "trend" array of a JSON object into circle_trends_list_model items, one per element,
 * through parseTrend. Every key of a trend is optional. When an element fails, the list parser
 * skips it instead of stopping. The type enum is derived last, from the trend-type text.
 */
package com.dorravex.OAConnect.Manager.circle.parser;

import com.dorravex.OAConnect.Model.circle.circle_trend_TypeEnum;
import com.dorravex.OAConnect.Model.circle.circle_trends_list_model;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态类型解析
 */
public class TrendsParser {
	
	static TrendsParser instance = null;
	public static TrendsParser getInstance(){
		if(instance == null)
			instance = new TrendsParser();
		return instance;
	}
	
	public List<circle_trends_list_model> parseTrendsList(JSONObject trendsObj){
		// The list is created first, so a missing or non-array "trend" returns an empty list.
		List<circle_trends_list_model> modelist = new ArrayList<circle_trends_list_model>();
		JSONObject trendJsonObj ;
		try{
			JSONArray trendJsonArray = trendsObj.getJSONArray("trend");
	        for (int i = 0; i < trendJsonArray.length(); i++) {
	            // The per-element catch keeps one bad or non-object element from dropping the
	            // trends after it.
	            try {
	            	trendJsonObj = trendJsonArray.getJSONObject(i);
	            	modelist.add(parseTrend(trendJsonObj));
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	        }
		}catch(Exception ext){
			ext.printStackTrace();
		}
		return modelist;
	}
	
	/**
	 * 解析动态
	 *
	 * @return
	 */
	public circle_trends_list_model parseTrend(JSONObject trendsObj) throws JSONException {
		String jsonStr = trendsObj.toString();
		// Passes the whole raw trend to LogUtil.log on every parse.
		LogUtil.log("=====circle_trends_list_model-content:" + jsonStr);
		
		circle_trends_list_model model = new circle_trends_list_model();
		if(trendsObj.has("content")){
			model.setCmtCont(trendsObj.getString("content"));
		}
		
		// Runs after "content", so "cmtCont" wins when both exist.
		if(trendsObj.has("cmtCont")){
			model.setCmtCont(trendsObj.getString("cmtCont"));
		}
		
		if(trendsObj.has("commentId")){
			model.setCommentId(trendsObj.getString("commentId"));
		}
		
		if(trendsObj.has("date")){
			model.setDate(trendsObj.getString("date"));
		}
		
		if(trendsObj.has("fromArchiveId")){
			model.setFromArchiveId(trendsObj.getString("fromArchiveId"));
		}
		
		if(trendsObj.has("fromHeadIcon")){
			model.setFromHeadIcon(trendsObj.getString("fromHeadIcon"));
		}
		
		if(trendsObj.has("fromName")){
			model.setFromName(trendsObj.getString("fromName"));
		}
		
		if(trendsObj.has("ownerArchiveId")){
			model.setOwnerArchiveId(trendsObj.getString("ownerArchiveId"));
		}
		
		if(trendsObj.has("postCont")){
			model.setPostCont(trendsObj.getString("postCont"));
		}
		
		if(trendsObj.has("postId")){
			model.setPostId(trendsObj.getString("postId"));
		}
		
		if(trendsObj.has("postImg")){
			model.setPostImg(trendsObj.getString("postImg"));
		}
		
		if(trendsObj.has("replyCont")){
			model.setReplyCont(trendsObj.getString("replyCont"));
		}
		
		if(trendsObj.has("replyId")){
			model.setReplyId(trendsObj.getString("replyId"));
		}
		
		if(trendsObj.has("shareIcon")){
			model.setShareIcon(trendsObj.getString("shareIcon"));
		}
		
		if(trendsObj.has("shareSummary")){
			model.setShareSummary(trendsObj.getString("shareSummary"));
		}
		
		if(trendsObj.has("shareUrl")){
			model.setShareUrl(trendsObj.getString("shareUrl"));
		}
		
		if(trendsObj.has("toArchiveId")){
			model.setToArchiveId(trendsObj.getString("toArchiveId"));
		}
		
		if(trendsObj.has("toName")){
			model.setToName(trendsObj.getString("toName"));
		}
		
		if(trendsObj.has("trendType")){
			model.setTrendType(trendsObj.getString("trendType"));
		}
		
		if(trendsObj.has("postOwnerName")){
			model.setPostOwnerName(trendsObj.getString("postOwnerName"));
		}

		// Without an "id", the value of DateUtil.getTimestamp() becomes the id, as text.
		if(trendsObj.has("id")){
			model.setTrendsId(trendsObj.getString("id"));
		}else{
			model.setTrendsId(""+ DateUtil.getTimestamp());
		}
		// Must follow the trendType assignment above, since it maps whatever trendType then holds,
		// including its unset value when the key is absent.
		model.setType(circle_trend_TypeEnum.fromValue(model.getTrendType()));
		return model;
	}
}
