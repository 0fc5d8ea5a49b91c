/*
 * Holds a detail record and its image list, and derives lists of big and small image strings from
 * that list in the same order. The small-image getter falls back to the big list when it yields
 * one entry or none.
 */
package com.dorravex.OAConnect.Model.server.supply;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SupplyBuyDetailsInfo implements Serializable {
	/**
	 * 商圈详细信息
	 */
	private SupplyBuyInfo detail;

	/**
	 * 图片集合
	 */
	private List<ZntImageInfo> imgList;

	public SupplyBuyInfo getDetail() {
		return detail;
	}

	public void setDetail(SupplyBuyInfo detail) {
		this.detail = detail;
	}

	public List<ZntImageInfo> getImgList() {
		return imgList;
	}

	public void setImgList(List<ZntImageInfo> imgList) {
		this.imgList = imgList;
	}

	/**
	 * Returns null when no image list is set. Otherwise it returns one big string per image, so an
	 * empty list gives an empty result.
	 */
	public List<String> getBigImages(){
		List<String> bigImageList;
		if (imgList == null) {
			bigImageList = null;
		} else {
			bigImageList = new ArrayList<String>();
			for (int i = 0; i<imgList.size(); i++) {
				bigImageList.add(imgList.get(i).getBig());
			}
		}
		return bigImageList;
	}

	public List<String> getSmallImages() {
		List<String> smallImageList;
		if (imgList == null) {
			smallImageList = null;
		} else {
			smallImageList = new ArrayList<String>();
			for (int i = 0; i<imgList.size(); i++) {
				smallImageList.add(imgList.get(i).getSmall());
			}
			// With zero or one entry the big-image list is returned instead, so a single image
			// gives its big string rather than its small one.
			if (smallImageList.size() <= 1) {
				smallImageList = this.getBigImages();
			}
		}
		return smallImageList;
	}
}
