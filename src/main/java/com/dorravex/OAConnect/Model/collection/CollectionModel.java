/*
 * Serializable record of one collected item that combines collection-table keys with origin
 * author, location, text and media fields.
 */
package com.dorravex.OAConnect.Model.collection;

import java.io.Serializable;

/**
 * Strings without an initializer (lat, lng, address, text, url, path, size, preImg, ratio, time)
 * start null, while the other strings start empty.
 */
public class CollectionModel implements Serializable {

	public String collectID = "";// 收藏表主键
	public String originId = "";// 原始表主键
	public String originImg = "";// 原始表头像
	public String originName = "";// 原始表昵称
	public String datetime = "";// 收藏时间
	public int collectType = 0;// 收藏类型
	public int tableId;// 表id
	public String resourceId = "";// 资源id
	public String imgUrl = "";// 图片地址
	public String siteUrl = "";// 网页地址
	public String lat;
	public String lng;
	public String address;
	public String content1 = "";// 大一点的字段
	public String content2 = "";// 小一点的字段
	public String data = "";// 数据
	public String text;
	public int isSync = 0;// 是否已经同步
	public int msgType;
	public String url;
	public String path;
	public String size;
	public String preImg;
	public String ratio;
	public String time;
}
