/*
 * Carries a title, an image path and a link through an Android Parcel.
 */
package com.dorravex.OAConnect.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ADBean implements Parcelable {

	public String title;
	public String imagePath;
	public String linkUrl;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null fields are written as empty strings, so a bean read back never holds null; these
		// three writes must stay in the same order as the reads in the Parcel constructor.
		dest.writeString(this.title == null? "" : this.title);
		dest.writeString(this.imagePath == null ? "" : this.imagePath);
		dest.writeString(this.linkUrl == null ? "" : this.linkUrl);
	}

	/**
	 * Android requires this static CREATOR to rebuild beans from a Parcel.
	 */
	public static final Parcelable.Creator<ADBean> CREATOR = new Parcelable.Creator<ADBean>() {
		public ADBean createFromParcel(Parcel source) {
			return new ADBean(source);
		}

		public ADBean[] newArray(int size) {
			return new ADBean[size];
		}
	};

	public ADBean(Parcel source) {
		this.title = source.readString();
		this.imagePath = source.readString();
		this.linkUrl = source.readString();
	}

	public ADBean(String title, String imagePath, String url){
		this.title = title;
		this.imagePath = imagePath;
		this.linkUrl = url;
	}

}
