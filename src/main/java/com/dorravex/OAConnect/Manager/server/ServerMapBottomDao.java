/*
 * Builds a ZntServerMapBottom from a JSON object for a map bottom panel. The object holds scalar
 * text and url fields, a label_first list, one label_third object, an items list and an isSelf
 * flag. parseLabelFirst serves both the top-level label_first and each item's label_item, so both
 * lists hold the same ZntServerMapBottomLabelListItem shape. No method catches exceptions, so a
 * value of the wrong JSON type propagates to the caller.
 */
package com.dorravex.OAConnect.Manager.server;

import com.dorravex.OAConnect.Model.server.ZntServerMapBottom;
import com.dorravex.OAConnect.Model.server.ZntServerMapBottomItem;
import com.dorravex.OAConnect.Model.server.ZntServerMapBottomLabelListItem;
import com.dorravex.OAConnect.Model.server.ZntServerMapBottomLabelThird;
import com.dorravex.OAConnect.Util.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ServerMapBottomDao {
	static ServerMapBottomDao instance;

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static ServerMapBottomDao getInstance() {
		if (instance == null) {
			instance = new ServerMapBottomDao();
		}
		return instance;
	}

	/**
	 * 地图底部解析
	 */
	public ZntServerMapBottom parseMapBottom(JsonObject domains) {
		// Stays null unless StringUtils.isValid accepts domains, so the caller can receive null.
		ZntServerMapBottom model = null;
		if (StringUtils.isValid(domains)) {
			model = new ZntServerMapBottom();
			if (domains.has("image")) {
				model.setHeadImage(domains.get("image").getAsString());
			}
			if (domains.has("title")) {
				// title is set only when the key exists and StringUtils.isValid also accepts its
				// element. title_url gets the same double check, while the other scalars only need
				// has.
				if (StringUtils.isValid(domains.get("title")))
					model.setTitle(domains.get("title").getAsString());
			}
			if (domains.has("summary")) {
				model.setSummary(domains.get("summary").getAsString());
			}
			if (domains.has("title_url")) {
				if (StringUtils.isValid(domains.get("title_url")))
					model.setTitle_url(domains.get("title_url").getAsString());
			}
			if (domains.has("more_text")) {
				model.setMore_text(domains.get("more_text").getAsString());
			}
			if (domains.has("more_url")) {
				model.setMore_url(domains.get("more_url").getAsString());
			}
			if (domains.has("label_first")) {
				model.setLabel_first(parseLabelFirst(domains.getAsJsonArray("label_first")));
			}
			if (domains.has("label_third")) {
				// getAsJsonObject casts the value, so a label_third that is not an object throws a
				// ClassCastException.
				JsonObject third_json = domains.getAsJsonObject("label_third");
				ZntServerMapBottomLabelThird label_third = new ZntServerMapBottomLabelThird();
				if (third_json.has("text"))
					label_third.setText(third_json.get("text").getAsString());
				if (third_json.has("imgUrl"))
					label_third.setImgUrl(third_json.get("imgUrl").getAsString());
				if (third_json.has("navigation"))
					label_third.setNavigation(third_json.get("navigation").getAsBoolean());
				model.setLabel_third(label_third);
			}
			if (domains.has("items")) {
				// get(...).getAsJsonArray throws IllegalStateException on a non-array value,
				// whereas the label_first branch's getAsJsonArray(key) fails with a cast error.
				model.setItems(parseItems(domains.get("items").getAsJsonArray()));
			}
			if (domains.has("isSelf")) {
				model.setSelf(domains.get("isSelf").getAsBoolean());
			}
		}
		return model;
	}

	/**
	 * 底部list解析
	 */
	private List<ZntServerMapBottomItem> parseItems(JsonArray items) {
		List<ZntServerMapBottomItem> listItems = new ArrayList<ZntServerMapBottomItem>();
		for (int i = 0; i < items.size(); i++) {
			JsonObject itemJsonObj = items.get(i).getAsJsonObject();
			ZntServerMapBottomItem itemModel = new ZntServerMapBottomItem();
			if (itemJsonObj.has("title")) {
				itemModel.setTitle(itemJsonObj.get("title").getAsString());
			}
			if (itemJsonObj.has("summary")) {
				itemModel.setSummary(itemJsonObj.get("summary").getAsString());
			}
			if (itemJsonObj.has("value")) {
				itemModel.setValue(itemJsonObj.get("value").getAsString());
			}
			if (itemJsonObj.has("url")) {
				itemModel.setUrl(itemJsonObj.get("url").getAsString());
			}
			if (itemJsonObj.has("label_item")) {
				itemModel.setLabel_item(parseLabelFirst(itemJsonObj.getAsJsonArray("label_item")));
			}
			listItems.add(itemModel);
		}
		return listItems;
	}

	/**
	 * 底部标签解析
	 */
	private List<ZntServerMapBottomLabelListItem> parseLabelFirst(JsonArray label_first) {
		List<ZntServerMapBottomLabelListItem> labelListItemList = new ArrayList<ZntServerMapBottomLabelListItem>();
		for (int i = 0; i < label_first.size(); i++) {
			JsonObject labelItemJsonObj = label_first.get(i).getAsJsonObject();
			ZntServerMapBottomLabelListItem labelListItem = new ZntServerMapBottomLabelListItem();
			if (labelItemJsonObj.has("type")) {
				labelListItem.setType(labelItemJsonObj.get("type").getAsString());
			}
			if (labelItemJsonObj.has("text")) {
				labelListItem.setText(labelItemJsonObj.get("text").getAsString());
			}
			if (labelItemJsonObj.has("color")) {
				labelListItem.setColor(labelItemJsonObj.get("color").getAsString());
			}
			labelListItemList.add(labelListItem);
		}
		return labelListItemList;
	}
}
