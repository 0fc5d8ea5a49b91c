/*
 * Holds an image URL, a link URL and a state string, defaulting to empty, empty and "0", behind
 * plain setters and getters. Unlike the other models it is not Serializable.
 */
package com.dorravex.OAConnect.Model.chat;

public class ChatMessageListAdvertisementModel {

	String imageURL = "";
	String URL = "";
	String State = "0";
	
	public void setImageURL(String value) {
		this.imageURL = value;
	}
	
	/**
	 * Reads the value stored by setImageURL.
	 */
	public String getImaeURL() {
		return imageURL;
	}
	
	public void setURL (String value) {
		this.URL = value;
	}
	
	public String getURL () {
		return URL;
	}
	
	public void setState (String value) {
		this.State = value;
	}
	
	public String getState () {
		return State;
	}
}
