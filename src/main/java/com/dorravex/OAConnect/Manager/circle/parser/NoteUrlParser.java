/*
 * Reads a shared-link note's "detail" object into circle_note_url_model. "detail" and its four
 * keys are all required, so any missing one throws JSONException to the caller.
 */
package com.dorravex.OAConnect.Manager.circle.parser;

import com.dorravex.OAConnect.Model.circle.circle_note_url_model;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteUrlParser {
	
	static NoteUrlParser instance = null;
	public static NoteUrlParser getInstance() {
		if (instance == null)
			instance = new NoteUrlParser();
		return instance;
	}
	public circle_note_url_model parseNoteUrl(String jsonStr) throws JSONException {
		JSONObject postObj = new JSONObject(jsonStr);
		JSONObject detailObj = postObj.getJSONObject("detail");
		circle_note_url_model model = new circle_note_url_model();
		model.setShareIcon(detailObj.getString("shareIcon"));
		model.setShareSummary(detailObj.getString("shareSummary"));
		// The "shareUrl" key fills the share-site field.
		model.setShareSite(detailObj.getString("shareUrl"));
		model.setSummary(detailObj.getString("summary"));
		return model;
	}
}
