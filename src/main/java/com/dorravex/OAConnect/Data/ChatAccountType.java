/*
 * Kinds of chat account a conversation can belong to.
 */
package com.dorravex.OAConnect.Data;

/**
 * 聊天帐号类型
 * 
 * 
 */
public enum ChatAccountType {
	Chat, GroupChat, PublicAccount, GroupSendChat
}
