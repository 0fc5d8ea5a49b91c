/*
 * Parcelable item with an image URL, an id, a title and a link URL, so it can travel between
 * Android components in a Bundle or Intent. writeToParcel and the Parcel constructor must use the
 * same field order. Null fields are written as "", so a round trip turns null into "".
 */
package com.dorravex.OAConnect.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketInfo implements Parcelable {
    public String imgUrl;
    public String infoId;
    public String infoTitle;
    public String linkUrl;

    public MarketInfo(String imgUrl, String infoId, String infoTitle, String linkUrl) {
        this.imgUrl = imgUrl;
        this.infoId = infoId;
        this.infoTitle = infoTitle;
        this.linkUrl = linkUrl;
    }

    /**
     * Reads in exactly the order writeToParcel writes (imgUrl, infoId, infoTitle, linkUrl);
     * reordering either side shifts values into the wrong fields.
     */
    public MarketInfo(Parcel source) {
        this.imgUrl = source.readString();
        this.infoId = source.readString();
        this.infoTitle = source.readString();
        this.linkUrl = source.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgUrl == null ? "" : this.imgUrl);
        dest.writeString(this.infoId == null ? "" : this.infoId);
        dest.writeString(this.infoTitle == null ? "" : this.infoTitle);
        dest.writeString(this.linkUrl == null ? "" : this.linkUrl);
    }

    /**
     * Android's Parcelable mechanism looks up this public static field by name to rebuild
     * instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<MarketInfo> CREATOR
            = new Parcelable.Creator<MarketInfo>() {

        @Override
        public MarketInfo createFromParcel(Parcel source) {
            return new MarketInfo(source);
        }

        @Override
        public MarketInfo[] newArray(int size) {
            return new MarketInfo[size];
        }
    };
}
