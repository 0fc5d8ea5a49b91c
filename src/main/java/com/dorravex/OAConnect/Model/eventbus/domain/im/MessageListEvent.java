/*
 * Carries a ChatMessageList with a type code starting at -1 and a delete-last-message value
 * starting at 0; no constructor sets them.
 */
package com.dorravex.OAConnect.Model.eventbus.domain.im;

import com.dorravex.OAConnect.Model.chat.ChatMessageList;
import com.dorravex.OAConnect.Model.eventbus.domain.ChatEventBase;

public class MessageListEvent extends ChatEventBase {

	public ChatMessageList model;
	
	public final static int type_msg_list_top = 31;//固顶
	public int type = -1;
	public int type_delete_last_msg = 0 ;
}
