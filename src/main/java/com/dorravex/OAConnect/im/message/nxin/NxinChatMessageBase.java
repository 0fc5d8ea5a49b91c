/*
 * Holds the fields of one chat message (addresses, packet id, text, media url and size, location,
 * image height and width) together with its body style and message type, for the packet subclasses
 * to turn into XML. getToAddress and getFromAddress turn a raw id into an address on
 * ServerConfig.imBaseUrl and move ids on the imDbnUrl domain over to it. getMessageType falls back
 * to received while no type has been set. Every string field starts as "" except height and width,
 * which start null.
 */
package com.dorravex.OAConnect.im.message.nxin;

import com.dorravex.OAConnect.Data.constants.ServerConfig;

public abstract class NxinChatMessageBase {

	private String to = "";
	private String from = "";
	private String packetID = "";
	private String content = "";
	private String url = "";
	private String property = "";
	private String lng = "";
	private String lat = "";
	private String size = "";
	private String height;
	private String width;
	
	private NxinChatMessageBodyStyle bodyStyle;
	private NxinChatMessageTypeEnum messageType;

	public NxinChatMessageBase() {
	}
	
	public void setPacketID(String packetID) {
		this.packetID = packetID;
	}

	public String getPacketID() {
		return packetID;
	}

	public void setTo(String to) {
		this.to = to;
	}
	
	/**
	 * 对方的xmppAddress
	 */
	public String getToAddress() {
		String to = this.to;
		if (!to.equals(ServerConfig.componentHost) && !to.equals(ServerConfig.imBaseUrl)) {
			if (to.contains(ServerConfig.imDbnUrl)) {
				to = to.replace("@" + ServerConfig.imDbnUrl, "") + "@" + ServerConfig.imBaseUrl;
			} else if(to.contains(ServerConfig.imBaseUrl)){
			} else {
				to = to + "@" + ServerConfig.imBaseUrl;
			}
		}
		return to;
	}
	
	/**
	 * 自己的xmppAddress
	 */
	public String getFromAddress() {
		String from = this.from;
		// Same rewrite as getToAddress, except that only the component host is exempt from the
		// equality check.
		if (!from.equals(ServerConfig.componentHost)) {
			if (from.contains(ServerConfig.imDbnUrl)) {
				from = from.replace("@" + ServerConfig.imDbnUrl, "") + "@" + ServerConfig.imBaseUrl;
			} else if(from.contains(ServerConfig.imBaseUrl)){
			} else {
				from = from + "@" + ServerConfig.imBaseUrl;
			}
		}
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setBodyStyle(NxinChatMessageBodyStyle bodyStyle) {
		this.bodyStyle = bodyStyle;
	}

	public NxinChatMessageBodyStyle getBodyStyle() {
		return bodyStyle;
	}

	public void setMessageType(NxinChatMessageTypeEnum messageType) {
		this.messageType = messageType;
	}

	public NxinChatMessageTypeEnum getMessageType() {
		// Without a type, the packet classes serialize the message as the received type (-1).
		if (messageType != null) {
			return messageType;
		}
		return NxinChatMessageTypeEnum.received;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getProperty() {
		return property;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
	
}
