/*
 * Parses the service array of a response into ZntServerListItem models through a lazily created
 * shared instance.
 */
package com.dorravex.OAConnect.Manager.server;

import com.dorravex.OAConnect.Model.server.ZntServerListItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ServerListDataManager {
	static ServerListDataManager instance;

	public static ServerListDataManager getInstance() {
		if (instance == null) {
			instance = new ServerListDataManager();
		}
		return instance;
	}

	/**
	 * 服务列表解析
	 */
	public List<ZntServerListItem> parseServiceList(JsonObject domains) {
		List<ZntServerListItem> zntServerModelList = new ArrayList<ZntServerListItem>();
		// An absent service array gives an empty list.
		if (domains.has("service")) {

			JsonArray dataObjList = domains.getAsJsonArray("service");
			for (int i = 0; i < dataObjList.size(); i++) {

				ZntServerListItem model = new ZntServerListItem();
				JsonObject markerObj = (JsonObject) dataObjList.get(i);
				// Every key is read without a has check, so a missing key makes get return null,
				// and the resulting NullPointerException reaches the caller.
				model.datetime = markerObj.get("datetime").getAsString();
				model.desc = markerObj.get("desc").getAsString();
				model.nickName = markerObj.get("nickName").getAsString();
				// sid and area are read as ints and then turned into strings, so 12 becomes "12".
				model.sid = markerObj.get("sid").getAsInt() + "";
				model.archiveId = markerObj.get("archiveId").getAsString();
				model.area = markerObj.get("area").getAsInt() + "";
				model.headIcon = markerObj.get("headIcon").getAsString();
				model.score = markerObj.get("score").getAsFloat();
				zntServerModelList.add(model);
			}
		}
		return zntServerModelList;
	}
}
