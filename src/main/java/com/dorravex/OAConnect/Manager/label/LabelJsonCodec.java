/*
 * Converts LabelModel objects to and from Gson JsonObject trees, using the shared key constants so
 * the writer and the reader agree on names. toJson writes one model's flat fields. fromJson reads
 * those fields plus a children array, recursing into each element to build a nested tree. Both
 * methods catch every exception and print its stack trace instead of throwing.
 */
package com.dorravex.OAConnect.Manager.label;

import com.dorravex.OAConnect.Model.industry.LabelModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LabelJsonCodec {

	/**
	 * Key names shared by toJson and fromJson; renaming one changes the format in both directions.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_LABEL = "label";
	public static final String KEY_LABEL_IMAGE = "labelImage";
	public static final String KEY_PRODUCT = "product";
	public static final String KEY_SITE = "site";
	public static final String KEY_ICON = "icon";
	public static final String KEY_DESKTOP_URL = "desktopUrl";
	public static final String KEY_CHILDREN = "children";
	public static final String KEY_ICON_SELECT = "iconSelect";
	public static final String KEY_ICON_UNSELECT = "iconUnselect";
	public static final String KEY_IS_LOGIN = "isLogin";

	/**
	 * Writes nine properties, one per flat field, with no children key. A null model throws inside
	 * the try, so the trace is printed and null is returned instead of a partial object.
	 */
	public static JsonObject toJson(LabelModel model) {
		JsonObject jsonObject = null;

		try {
			jsonObject = new JsonObject();
			jsonObject.addProperty(KEY_ID, model.getId() );
			jsonObject.addProperty(KEY_LABEL, model.getLabel() );
			jsonObject.addProperty(KEY_LABEL_IMAGE, model.getLabelImage() );
			jsonObject.addProperty(KEY_PRODUCT, model.getProduct() );
			jsonObject.addProperty(KEY_SITE, model.getSite() );
			jsonObject.addProperty(KEY_ICON_SELECT, model.getIconSelect() );
			jsonObject.addProperty(KEY_ICON_UNSELECT, model.getIconUnselect() );
			jsonObject.addProperty(KEY_DESKTOP_URL, model.getDesktopUrl() );
			jsonObject.addProperty(KEY_IS_LOGIN, model.isLogin() );
		} catch ( Exception e ) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}

	/**
	 * Always returns a non-null model: a null input or any parse failure is caught, and fields set
	 * before the failure are kept. Absent keys leave the model's defaults alone, while a key
	 * mapped to JSON null makes getAsString throw, which skips every later key.
	 */
	public static LabelModel fromJson(JsonObject jsonObject) {
		LabelModel model = new LabelModel();
		try {
			if(jsonObject.has(KEY_ID)) {
				model.setId(jsonObject.get(KEY_ID).getAsString());
			}
			if(jsonObject.has(KEY_LABEL)) {
				model.setLabel(jsonObject.get(KEY_LABEL).getAsString());
			}
			if(jsonObject.has(KEY_LABEL_IMAGE)) {
				model.setLabelImage(jsonObject.get(KEY_LABEL_IMAGE).getAsString());
			}
			if(jsonObject.has(KEY_PRODUCT)) {
				model.setProduct(jsonObject.get(KEY_PRODUCT).getAsString());
			}
			if(jsonObject.has(KEY_SITE)) {
				model.setSite(jsonObject.get(KEY_SITE).getAsString());
			}
			if(jsonObject.has(KEY_ICON_SELECT)) {
				model.setIconSelect(jsonObject.get(KEY_ICON_SELECT).getAsString());
			}
			if(jsonObject.has(KEY_ICON_UNSELECT)) {
				model.setIconUnselect(jsonObject.get(KEY_ICON_UNSELECT).getAsString());
			}
			if(jsonObject.has(KEY_DESKTOP_URL)) {
				model.setDesktopUrl(jsonObject.get(KEY_DESKTOP_URL).getAsString());
			}
			if(jsonObject.has(KEY_IS_LOGIN)) {
				model.setLogin(jsonObject.get(KEY_IS_LOGIN).getAsBoolean());
			}
			// Each child is decoded by a recursive call that catches its own errors. A non-object
			// element throws here in the parent loop instead, so setChildren is skipped for the
			// whole list.
			if(jsonObject.has(KEY_CHILDREN)) {
				JsonArray infos = jsonObject.getAsJsonArray(KEY_CHILDREN);
				if(infos != null) {
					List<LabelModel> list = new ArrayList<>();
					JsonObject child;
					for (int i = 0; i < infos.size(); i++) {
						child = infos.get(i).getAsJsonObject();
						list.add(fromJson(child));
					}
					model.setChildren(list);
				}
			}
		} catch ( Exception ext ) {
			ext.printStackTrace();
		}
		return model;
	}
}
