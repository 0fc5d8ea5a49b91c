/*
 * Carries one shake result as public string fields that getShakeUser fills from the JSON text in
 * json_content, so json_content must be assigned before that call.
 */
package com.dorravex.OAConnect.Model.circle.shake;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeAShakeModel {

	public int id ;
	public String dataid ;
	public String title ;
	public String content ;
	public String imageurl ;
	public String remark ;
	public String json_content = "" ;
	public int type = 1 ;
	public String url = "" ;

	public ShakeAShakeModel() {
		id = 0;
		dataid = "";
		title = "";
		content = "";
		imageurl = "";
		remark = "";
		json_content = "";
		type = 1;
		url = "";
	}

	/**
	 * Reads the "attrs" value as a string and parses it again. It then maps archiveId, nickName,
	 * headIcon, distance and sex onto dataid, title, imageurl, content and remark. A JSONException
	 * is only printed, so any fields already copied before it keep their new values.
	 */
	public ShakeAShakeModel getShakeUser() {
		try {
			String stDetail = "";
			JSONObject parentJsonObjs = new JSONObject(json_content);
			if (parentJsonObjs.has("attrs")) {
				stDetail = parentJsonObjs.getString("attrs");
				JSONObject detailJsonObjs = new JSONObject(stDetail);
				dataid = detailJsonObjs.getString("archiveId");
				title = detailJsonObjs.getString("nickName");
				imageurl = detailJsonObjs.getString("headIcon");
				content = detailJsonObjs.getString("distance");
				remark = detailJsonObjs.getString("sex");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
