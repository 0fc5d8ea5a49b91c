package com.dorravex.OAConnect.Model.server;

/**
 * Every string defaults to empty and score to 0, so a missing value shows as blank or zero stars
 * instead of null.
 */
public class ZntServerListItem {

	//sid	String	是	O：O推荐    A：服务
	public String sid = "";
	//headIcon	String	否	原图
	public String headIcon = "";
	//nickName	String	是
	public String nickName = "";
	//desc	String	否
	public String desc = "";
	//area	String	否
	public String area = "";
	//datetime	String	否
	public String datetime = "";
	//archiveId	String	否
	public String archiveId = "";
	//score	否  星级评分
	public float score = 0f;
	//距离
	public String distance = "";

}
