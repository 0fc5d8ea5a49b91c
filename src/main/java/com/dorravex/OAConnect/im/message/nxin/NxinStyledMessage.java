/*
 * Builds a receipt packet: the constructor fixes body style and message type to received but keeps
 * the incoming style, which fillAttributes writes as the type attribute, with the message id,
 * before the superclass fill runs.
 */
package com.dorravex.OAConnect.im.message.nxin;

/**
 *
 *		一个具有MessageID类型的packet，主要用于收到消息后，我返回一个已处理的报文，发给对方
 */
public class NxinStyledMessage extends NxinChatMessagePacket implements NxinPacketFiller
{

	String messageId="";//标识一个消息报文的id

	NxinChatMessageBodyStyle originalStyle ;

	public NxinStyledMessage(String id, NxinChatMessageBodyStyle bodyEnum){

		this.setBodyStyle(NxinChatMessageBodyStyle.received);
		messageId = id;
		originalStyle = bodyEnum;
		this.setMessageType(NxinChatMessageTypeEnum.received);
	}


	@Override
	public void fillAttributes(){

		attributes.put("type",""+originalStyle.getValue());
		attributes.put("id", messageId);
		super.fillAttributes();

	}
	
}
