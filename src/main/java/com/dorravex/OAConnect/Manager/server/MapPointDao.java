/*
 * Turns parts of a server response into model lists through a lazily created shared instance.
 * parsePoints walks the points array, copies each optional key into a new
 * ZntServerFunctionMapPoint and stamps every point with the caller's type. parseItems maps an
 * items array onto ZntServerItemModel, where several different keys write to the same field.
 */
package com.dorravex.OAConnect.Manager.server;

import com.dorravex.OAConnect.Model.server.ZntServerItemModel;
import com.dorravex.OAConnect.Model.server.function.ZntServerFunctionMapPoint;
import com.dorravex.OAConnect.Util.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MapPointDao {
	private static MapPointDao instance;

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static MapPointDao getInstance() {
		if (instance == null) {
			instance = new MapPointDao();
		}
		return instance;
	}

	/**
	 * Returns an empty list, not null, when points is absent. Each element is cast to JsonObject,
	 * so a non-object element throws to the caller and no list is returned.
	 */
	public List<ZntServerFunctionMapPoint> parsePoints(JsonObject domains, String typeEnum) {

		List<ZntServerFunctionMapPoint> zntServerModelList = new ArrayList<ZntServerFunctionMapPoint>();
		if (domains.has("points")) {

			JsonArray dataObjList = domains.getAsJsonArray("points");
			for (int i = 0; i < dataObjList.size(); i++) {

				ZntServerFunctionMapPoint model = new ZntServerFunctionMapPoint();
				JsonObject markerObj = (JsonObject) dataObjList.get(i);
				if (markerObj.has("id"))
					model.setId(markerObj.get("id").getAsString());
				if (markerObj.has("sid")) {
					model.setSid(markerObj.get("sid").getAsString());
				}
				// Unlike the other keys, origin is checked with StringUtils.isValid on the raw
				// element rather than with has; get returns null when the key is absent.
				if (StringUtils.isValid(markerObj.get("origin"))) {
					model.setOrigin(markerObj.get("origin").getAsString());
				}
				model.setType(typeEnum);
				if (markerObj.has("lng")) {
					model.setLng(markerObj.get("lng").getAsString());
				}
				if (markerObj.has("lat")) {
					model.setLat(markerObj.get("lat").getAsString());
				}
				if (markerObj.has("tips")) {
					model.setTips(markerObj.get("tips").getAsString());
				}
				if (markerObj.has("icon")) {
					model.setIcon(markerObj.get("icon").getAsString());
				}
				if (markerObj.has("clickType")) {
					model.setClickType(markerObj.get("clickType").getAsInt());
				}
				if (markerObj.has("head")) {
					model.setHead(markerObj.get("head").getAsString());
				}
				if (markerObj.has("url")) {
					model.setUrl(markerObj.get("url").getAsString());
				}
				zntServerModelList.add(model);
			}
		}
		return zntServerModelList;
	}

	/**
	 * Keys are applied in order, so a later key overwrites an earlier one that targets the same
	 * field: {"price":"5","data":"7"} gives price "7". In the same way, unit wins over priceUnit
	 * and tips wins over title for Type. color is stored in id.
	 */
	private List<ZntServerItemModel> parseItems(JsonObject markerObj) {
		List<ZntServerItemModel> Items = new ArrayList<ZntServerItemModel>();
		if (markerObj.has("items")) {
			JsonArray dataObjList = markerObj.getAsJsonArray("items");
			for (int i = 0; i < dataObjList.size(); i++) {
				JsonObject itemObj = (JsonObject) dataObjList.get(i);
				ZntServerItemModel model = new ZntServerItemModel();
				if (itemObj.has("price"))
					model.price = itemObj.get("price").getAsString();
				if (itemObj.has("priceUnit"))
					model.priceUnit = itemObj.get("priceUnit").getAsString();
				if (itemObj.has("title"))
					model.Type = itemObj.get("title").getAsString();
				if (itemObj.has("data"))
					model.price = itemObj.get("data").getAsString();
				if (itemObj.has("unit"))
					model.priceUnit = itemObj.get("unit").getAsString();
				if (itemObj.has("tips"))
					model.Type = itemObj.get("tips").getAsString();
				if (itemObj.has("color"))
					model.id = itemObj.get("color").getAsString();
				Items.add(model);
			}
		}
		return Items;
	}
}
