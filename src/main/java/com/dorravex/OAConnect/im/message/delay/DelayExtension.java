/*
 * Holds a delay element as raw XML text so Smack can write it back out unchanged. toXML returns
 * whatever buffer setContent stored, and the fixed element name and namespace identify it to the
 * extension framework.
 */
package com.dorravex.OAConnect.im.message.delay;

import org.jivesoftware.smack.packet.PacketExtension;

public class DelayExtension implements PacketExtension
{
	/**
	 * name space
	 */
	public static final String NAMESPACE = "urn:xmpp:delay";
    
	/**
	 * xml element name
	 */
	public static final String ELEMENT_NAME = "delay";

	private StringBuffer content = null;

	@Override
	public CharSequence toXML()
	{
		return getContent();
	}

	public void setContent(StringBuffer packetContent)
	{
		content = packetContent;
	}

	@Override
	public String getElementName()
	{
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace()
	{
		return NAMESPACE;
	}

	public String getContent()
	{
		return content.toString();
	}
}
