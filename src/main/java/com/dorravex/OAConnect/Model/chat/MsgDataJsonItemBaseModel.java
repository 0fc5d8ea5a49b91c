package com.dorravex.OAConnect.Model.chat;

import java.io.Serializable;

/**
 * What every item of a public account's JSON message has: title, content, link, time and the
 * customer (company) id it belongs to. MsgDataJsonItemModel, MsgDataJsonItemCardModel and
 * MsgDataJsonItemSystemModel add their own parts.
 */
public class MsgDataJsonItemBaseModel implements Serializable {

	public String title = "";
	public String content = "";
	public String url = "";
	public String dateTimer = "";
	public String customerId = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDateTimer() {
		return dateTimer;
	}

	public void setDateTimer(String dateTimer) {
		this.dateTimer = dateTimer;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
}
