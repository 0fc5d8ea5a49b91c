/*
 * Card-style item in a JSON message payload, extending MsgDataJsonItemBaseModel with a top title,
 * a centre text, image and text block, a bottom title, a function mode and an expand string. Text
 * getters return an empty string when StringUtils.isNotEmpty rejects the stored value. The centre
 * bottom text is also passed through StringUtils.formatText. Fields start as empty strings and the
 * function starts as defalut.
 */
package com.dorravex.OAConnect.Model.chat;

import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class MsgDataJsonItemCardModel extends MsgDataJsonItemBaseModel implements Serializable{
	//function
	public enum function_enum implements Serializable{
		defalut(0),
		audio(1),
		txt_audio(2);
		
		int _value =0;
		private function_enum(int value){
			_value = value;
		}
		
		
		/**
		 * Linear scan over every constant; an unknown code such as 5 returns defalut rather than
		 * null.
		 */
		public static function_enum getFunctionEnum(int value){
			function_enum[] models = function_enum.values();
			for (function_enum model : models) {
				if(value == model._value)
					return model;
			}
			return defalut;
		}
	}
	
	private function_enum function = function_enum.defalut;
	private String expand = "";
	
	public function_enum getFunction() {
		return function;
	}
	public void setFunction(function_enum function) {
		this.function = function;
	}
	public String getExpand() {
		return expand;
	}
	public void setExpand(String expand) {
		this.expand = expand;
	}
	
	public String topTitle = "";
	public void setTopTitle(String str){
		topTitle = str;
	}
	public String getTopTitle(){
		return StringUtils.isNotEmpty(topTitle)? topTitle : "";
	}
	
	public String centerTopTxt = "";
	public void setCenterTopTxt(String str){
		centerTopTxt = str;
	}
	public String getCenterTopTxt(){
		return StringUtils.isNotEmpty(centerTopTxt)? centerTopTxt : "";
	}
	
	public String centerImgUrl = "";
	public void setCenterImgUrl(String str){
		centerImgUrl = str;
	}
	public String getCenterImgUrl(){
		return StringUtils.isNotEmpty(centerImgUrl)? centerImgUrl : "";
	}
	
	public String centerBottomTxt = "";
	public void setCenterBottomTxt(String str){
		centerBottomTxt = str;
	}
	public String getCenterBottomTxt(){
		// formatText is applied on every read, so the field itself keeps the text exactly as it
		// was set.
		return StringUtils.isNotEmpty(centerBottomTxt)? StringUtils.formatText(centerBottomTxt) : "";
	}
	
	
	public String bottomTitle = "";
	public void setBottomTitle(String str){
		bottomTitle = str;
	}
	public String getBottomTitle(){
		return StringUtils.isNotEmpty(bottomTitle)? bottomTitle : "";
	}
	
	//url
	@Override
	public void setUrl(String str){
		url = str;
	}
	/**
	 * Reads the url field inherited from the base model and returns an empty string when
	 * StringUtils.isNotEmpty rejects it.
	 */
	@Override
	public String getUrl(){
		return StringUtils.isNotEmpty(url)? url : "";
	}
}
