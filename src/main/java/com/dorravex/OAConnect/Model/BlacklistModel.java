/*
 * Serializable record of six public fields, an int id defaulting to 0 and five strings defaulting
 * to empty, with a getter and setter for each string but none for the id.
 */
package com.dorravex.OAConnect.Model;

import java.io.Serializable;

public class BlacklistModel implements Serializable{

	/**
	 * A fixed serialVersionUID lets stored copies still load after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -1643165588132987041L;

	public int Blacklist_id = 0;

	public String Blacklist_jid = "";

	public String Blacklist_headico = "";

	public String Blacklist_Pinying = "";

	public String Blacklist_archiveId = "";

	public String Blacklist_nickName = "";

	public String getBlacklist_jid() {
		return Blacklist_jid;
	}

	/**
	 * Setters store the argument as given, so a null replaces the empty-string default.
	 */
	public void setBlacklist_jid(String jid) {
		this.Blacklist_jid = jid;
	}

	public String getBlacklist_headico() {
		return Blacklist_headico;
	}

	public void setBlacklist_headico(String headico) {
		this.Blacklist_headico = headico;
	}

	public String getBlacklist_Pinying() {
		return Blacklist_Pinying;
	}

	public void setBlacklist_Pinying(String pinyin) {
		this.Blacklist_Pinying = pinyin;
	}

	public String getBlacklist_archiveId() {
		return Blacklist_archiveId;
	}

	public void setBlacklist_archiveId(String archiveId) {
		this.Blacklist_archiveId = archiveId;
	}

	public String getBlacklist_nickName() {
		return Blacklist_nickName;
	}

	public void setBlacklist_nickName(String nickName) {
		this.Blacklist_nickName = nickName;
	}

}
