/*
 * General item in a JSON message payload: title, content, url, time, image flag and image url,
 * jid, size, card id and type, a function enum and a big image path. Most of these are public
 * fields with lower-camel accessors, while title, content, url and dateTimer live in the base
 * class. When StringUtils.isNotEmpty rejects a value, the getters fall back to different defaults:
 * an empty string for most text, "0" for size, the text "null" for imgurl and CardTypeEnum.user
 * for cardType.
 */
package com.dorravex.OAConnect.Model.chat;

import com.dorravex.OAConnect.Data.CardTypeEnum;
import com.dorravex.OAConnect.Data.MsgDataJsonDataFunctionEnum;
import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class MsgDataJsonItemModel extends MsgDataJsonItemBaseModel implements Serializable{
	public MsgDataJsonDataFunctionEnum function;
	public String isimg = "";
	public void setisimg(String str){
		isimg = str;
	}
	public String getisimg(){
		return StringUtils.isNotEmpty(isimg)? isimg : "";
	}

	public String imgurl = "";
	public void setimgurl(String str){
		imgurl = str;
	}
	public String getimgurl(){
		// Here the fallback is the four-character text "null", not an empty string, so a caller
		// that checks for emptiness will see a non-empty value.
		return StringUtils.isNotEmpty(imgurl)? imgurl : "null";
	}
	
	public String jid = "";
	public void setjid(String str){
		jid = str;
	}
	public String getjid(){
		return StringUtils.isNotEmpty(jid)? jid : "";
	}
	
	public String size = "0";
	public void setSize(String str){
		size = str;
	}
	public String getSize(){
		// Size is kept as text and reads as "0" both initially and whenever it is empty.
		return StringUtils.isNotEmpty(size)? size : "0";
	}
	
	public String cardID = "";
	public void setCardID(String str){
		cardID = str;
	}
	public String getCardID(){
		return StringUtils.isNotEmpty(cardID)? cardID : "";
	}
	
	public CardTypeEnum cardType;
	public void setCardTyp(CardTypeEnum type){
		cardType = type;
	}
	public CardTypeEnum getCardType(){
		// A cardType that is unset or rejected reads as CardTypeEnum.user.
		return StringUtils.isNotEmpty(cardType)? cardType : CardTypeEnum.user;
	}
	
	//标题
	public void settitle(String str){
		title = str;
	}
	public String gettitle(){
		return StringUtils.isNotEmpty(title)? title : "";
	}

	//内容
	public void setcontent(String str){
		content = str;
	}
	public String getcontent(){
		return StringUtils.isNotEmpty(content)? content : "";
	}

	//url 
	public void seturl(String str){
		url = str;
	}
	public String geturl(){
		return StringUtils.isNotEmpty(url)? url : "";
	}
	
	//时间
	@Override
	public void setDateTimer(String str){
		super.dateTimer = str;
	}
	@Override
	public String getDateTimer(){
		return dateTimer;
	}
	
	/**
	 * 设置function
	 * @param function
	 */
	public void setFunction(MsgDataJsonDataFunctionEnum function) {
		this.function = function;
	}
	/**
	 * 获取function
	 */
	public MsgDataJsonDataFunctionEnum getFunction() {
		return function;
	}
	
	public String bigImg = "";

	public String getBigImg() {
		return bigImg;
	}

	public void setBigImg(String bigImg) {
		this.bigImg = bigImg;
	}
}
