/*
 * Converts server JSON arrays into credit and quick-note models through a lazily created shared
 * instance. Each parser copies only the fields that are present and leaves the rest at the model's
 * defaults. A null array yields an empty list. Each loop sits inside a single try, so a malformed
 * element stops parsing and the items already built are still returned.
 */
package com.dorravex.OAConnect.UI.note.parser;

import com.dorravex.OAConnect.Model.note.NoteAnyTimeModel;
import com.dorravex.OAConnect.Model.note.NoteCreditModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class NoteParser {
	private static NoteParser instance = null;
	
	/**
	 * Not synchronized; the instance is created on the first call.
	 */
	public static NoteParser getInstance(){
		if(instance==null){
			instance= new NoteParser();
		}
		return instance;
	}
	
	
	public List<NoteCreditModel> parseCreditModels(JsonArray documents){
		List<NoteCreditModel> notesList = new ArrayList<NoteCreditModel>();
		if(documents!=null){
			try {
				for (int i = 0; i < documents.size(); i++) {
					NoteCreditModel creditModel = new NoteCreditModel();
					// A non-object element throws ClassCastException, which is caught below and
					// ends the loop.
					JsonObject jsonObject = (JsonObject)documents.get(i);
					if(jsonObject.has("title"))
						creditModel.title = jsonObject.get("title").getAsString();
					if(jsonObject.has("type"))
						creditModel.type = jsonObject.get("type").getAsInt();
					if(jsonObject.has("images")){
						JsonArray images = jsonObject.getAsJsonArray("images");
						for (int j = 0; j < images.size(); j++) {
							JsonObject imgObj = (JsonObject)images.get(j);
							NoteCreditModel.CreditImagesData imagesData = new NoteCreditModel.CreditImagesData();
							if(imgObj.has("code")) 
								imagesData.code = imgObj.get("code").getAsString();
							if(imgObj.has("defaultUrl")) 
								imagesData.defaultUrl = imgObj.get("defaultUrl").getAsString();
							// The image "title" goes into detail, which the adapter shows under an
							// uploaded photo.
							if(imgObj.has("title")) 
								imagesData.detail = imgObj.get("title").getAsString();
							if(imgObj.has("url")) 
								imagesData.url = imgObj.get("url").getAsString();
							// The adapter divides width by this value to get the height, so it is
							// width over height.
							if(imgObj.has("ratio")) 
								imagesData.ratio = imgObj.get("ratio").getAsDouble();
							creditModel.imageList.add(imagesData);
						}
					}
					// A model is added even when it has no "images" key.
					notesList.add(creditModel);
				}
			} catch (Exception e) {
				// Models parsed before the failure stay in the returned list.
				e.printStackTrace();
			}
		}
		return notesList;
	}
	
	/* 解析随手记信息列表 */
	public List<NoteAnyTimeModel> parseAnyTimeModels(JsonArray documents, String archiveId) {
		List<NoteAnyTimeModel> notesList = new ArrayList<NoteAnyTimeModel>();
		if(documents!=null){
			try {
				for (int i = 0; i < documents.size(); i++) {
					JsonObject jsonObject = (JsonObject)documents.get(i);
					NoteAnyTimeModel model = new NoteAnyTimeModel();
					if(jsonObject.has("rid"))
						model.noteId = jsonObject.get("rid").getAsString();
					if(jsonObject.has("content"))
						model.content = jsonObject.get("content").getAsString();
					if(jsonObject.has("datetime"))
						model.datetime = jsonObject.get("datetime").getAsString();
					if(jsonObject.has("image")){
						JsonArray images = jsonObject.getAsJsonArray("image");
						for (int j = 0; j < images.size(); j++) {
							// Each entry is appended to model.image, with a comma before every
							// entry after the first.
							if(j >0 )model.image = model.image + ",";
							model.image = model.image+images.get(j).getAsString();
						}
					}
					if(jsonObject.has("videoCover"))
						model.videoCover = jsonObject.get("videoCover").getAsString();
					if(jsonObject.has("video"))
						model.video = jsonObject.get("video").getAsString();
					if(jsonObject.has("location")){
						// The location must be an object. Its lng, lat and address are kept as
						// strings.
						JsonObject location = (JsonObject)jsonObject.get("location");
						if(location.has("lng"))
							model.lng = location.get("lng").getAsString();
						if(location.has("lat"))
							model.lat = location.get("lat").getAsString();
						if(location.has("address"))
							model.address = location.get("address").getAsString();
					}
					// The archive id comes from the caller, not the JSON, so every model is tagged
					// with the archive it was fetched for.
					model.archiveId = archiveId;
					notesList.add(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return notesList;
	}
	
}
