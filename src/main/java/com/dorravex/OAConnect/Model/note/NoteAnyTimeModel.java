/*
 * Holds one note entry whose public fields are filled directly, with identity keyed on noteId so
 * duplicates collapse in hash collections. getContentType derives a display category from which of
 * image, video or content is non-empty.
 */
package com.dorravex.OAConnect.Model.note;

import android.text.TextUtils;

import com.dorravex.OAConnect.Model.base.BaseModel;

public class NoteAnyTimeModel extends BaseModel {

	public String noteId = "";
	public String archiveId = "";
	public String content = "";
	public String datetime = "";
	public String video = "";
	public String videoCover = "";
	public String videoPath = "";
	public String image = "";
	public String lng = "";
	public String lat = "";
	public String address = "";

	public int noteType = 0;

	/**
	 * Hashes only noteId, matching equals, so two instances with the same noteId share a hash
	 * bucket whatever their other fields hold.
	 */
	@Override
	public int hashCode() {
		return noteId.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		NoteAnyTimeModel that = (NoteAnyTimeModel) o;

		return noteId.equals(that.noteId);

	}

	/**
	 * Cached by getContentType; it keeps its last value when image, video and content are all
	 * empty, which is 0 on a fresh instance.
	 */
	private int contentType = 0;

	/**
	 * Checks in order image, video, content. For example, image "a" and video "b" yields 1,
	 * because image is tested first.
	 */
	public int getContentType() {
		if (!TextUtils.isEmpty(image)) {
			contentType = 1;
		} else if (!TextUtils.isEmpty(video)) {
			contentType = 2;
		} else if (!TextUtils.isEmpty(content)) {
			contentType = 0;
		}
		return contentType;
	}

}
