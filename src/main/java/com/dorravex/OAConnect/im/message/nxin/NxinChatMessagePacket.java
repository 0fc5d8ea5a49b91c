/*
 * Makes a chat message usable as a Smack packet extension. toXML calls serialize, which first runs
 * fillAttributes to load the values for the message type into the attributes map, then has
 * buildXml write them as attributes of an <m> element inside <nxin xmlns="NAMESPACE">. Subclasses
 * override fillAttributes, add their own keys and then call super, so a base-class value replaces
 * a subclass value under the same key. The map is never cleared, so keys from an earlier serialize
 * stay in later output.
 */
package com.dorravex.OAConnect.im.message.nxin;

import com.dorravex.OAConnect.Data.constants.UiConstants;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.packet.PacketExtension;

public class NxinChatMessagePacket extends NxinChatMessageBase implements NxinPacketFiller,PacketExtension{
	
	private StringBuffer buffer = null;
	
	/**
	 * Public and shared with subclasses; keys come from NxinMessageKeys. Being a HashMap, it does
	 * not fix the order in which attributes appear in the XML.
	 */
	public Map<String, String> attributes = new HashMap<String, String>();

	@Override
	public CharSequence toXML() {
		return serialize();
	}

	@Override
	public void fillAttributes() {
		// getBodyStyle() must not be null here. The subclasses set it in their constructors, but a
		// plain NxinChatMessagePacket needs setBodyStyle before serialize. Bodies of the received
		// style carry no type attribute.
		if (getBodyStyle().getValue() != NxinChatMessageBodyStyle.received.getValue()) {
			// The int code is turned into a string by appending EMPTY; img, for example, is
			// written as type="3".
			attributes.put(NxinMessageKeys.TYPE, getMessageType().getValue() + NxinMessageKeys.EMPTY);
		}
		// The type checks are independent ifs. A type with no branch here, such as create, gets no
		// attributes from this method.
		if (getMessageType().equals(NxinChatMessageTypeEnum.text)) {
			attributes.put(NxinMessageKeys.CONTENT, StringUtils.encode(getContent()));
		}
		if (getMessageType().equals(NxinChatMessageTypeEnum.audio)) {
			attributes.put(NxinMessageKeys.URL, StringUtils.encode(getUrl()));
			attributes.put(NxinMessageKeys.PROPERTY, StringUtils.encode(getProperty()));
		}
		if (getMessageType().equals(NxinChatMessageTypeEnum.img)) {
			attributes.put(NxinMessageKeys.URL, StringUtils.encode(getUrl()));
			attributes.put(NxinMessageKeys.PROPERTY, StringUtils.encode(getProperty()));
			attributes.put(NxinMessageKeys.KEY_HEIGHT, StringUtils.encode(getHeight()));
			attributes.put(NxinMessageKeys.KEY_WIDTH, StringUtils.encode(getWidth()));
		}
		if (getMessageType().equals(NxinChatMessageTypeEnum.location)) {
			attributes.put(NxinMessageKeys.LNG, StringUtils.encode(getLng()));
			attributes.put(NxinMessageKeys.LAT, StringUtils.encode(getLat()));
			attributes.put(NxinMessageKeys.PROPERTY, StringUtils.encode(getProperty()));
			attributes.put(NxinMessageKeys.CONTENT, StringUtils.encode(getContent()));
		}
		if (getMessageType().equals(NxinChatMessageTypeEnum.json)) {
			attributes.put(NxinMessageKeys.CONTENT, StringUtils.encode(getContent()));
			attributes.put(NxinMessageKeys.PROPERTY, StringUtils.encode(getProperty()));
		}
		if (getMessageType().equals(NxinChatMessageTypeEnum.command)) {
			attributes.put(NxinMessageKeys.CONTENT, StringUtils.encode(getContent()));			
		}
		if (getMessageType().equals(NxinChatMessageTypeEnum.video)) {
			attributes.put(NxinMessageKeys.CONTENT, StringUtils.encode(getContent()));
			attributes.put(NxinMessageKeys.URL, StringUtils.encode(getUrl()));
			attributes.put(NxinMessageKeys.PROPERTY, StringUtils.encode(getProperty()));
			attributes.put(NxinMessageKeys.SIZE, StringUtils.encode(getSize()));
			// Video messages also carry the screen ratio text held in UiConstants.
			attributes.put(NxinMessageKeys.KEY_RATIO, StringUtils.encode(UiConstants.screenRatioText));
		}
	}
	
	public String buildXml(){
		StringBuilder sbuff = new StringBuilder();
		sbuff.append("<").append(NxinMessageKeys.NXIN_TAG)
				.append(" xmlns=\"").append(NxinMessageKeys.NAMESPACE).append("\"").append(">");
		sbuff.append("<").append(NxinMessageKeys.MESSAGE_TAG);
		Set<String> keys = attributes.keySet();
		// Each value is written as it sits in the map, with no escaping at this point; the text
		// fields were passed through StringUtils.encode in fillAttributes, while ids such as toJID
		// were put in raw.
		for (String key : keys) {
			sbuff.append(" ");
			sbuff.append(key);
			sbuff.append("=\"");
			sbuff.append(attributes.get(key));
			sbuff.append("\"");
		}
		sbuff.append(">");
		// MESSAGE_END_TAG has the same value as MESSAGE_TAG, so the output looks like <nxin
		// xmlns="..."><m type="1" content="..."></m></nxin>.
		sbuff.append("</").append(NxinMessageKeys.MESSAGE_END_TAG).append(">");
		sbuff.append("</").append(NxinMessageKeys.NXIN_TAG).append(">");
		return sbuff.toString();
	}

	@Override
	public String getElementName() {
		return NxinMessageKeys.NXIN_TAG;
	}

	@Override
	public String getNamespace() {
		return NxinMessageKeys.NAMESPACE;
	}

	public String serialize() {
		fillAttributes();
		return buildXml();
	}
	

}
