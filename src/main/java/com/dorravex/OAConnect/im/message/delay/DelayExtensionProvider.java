/*
 * Rebuilds the raw XML of an incoming delay element as text and wraps it in a DelayExtension.
 * Parsing walks the pull parser's events from its current position until an end tag named delay.
 * Along the way it re-emits start tags with their new namespace declarations and attributes, plus
 * text and nested end tags. The closing delay tag is then appended by hand.
 */
package com.dorravex.OAConnect.im.message.delay;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DelayExtensionProvider extends ExtensionElementProvider
{
	public DelayExtensionProvider()
	{

	}

	@Override
	public Element parse(XmlPullParser parser, int startDepth) throws XmlPullParserException, IOException,
			SmackException
	{
		return parseDelayExtension(parser, startDepth);
	}

	public PacketExtension parseDelayExtension(XmlPullParser parser, int startDepth) throws XmlPullParserException,
			IOException, SmackException
	{
		DelayExtension messageEvent = new DelayExtension();

		boolean done = false;

		StringBuffer buffer = new StringBuffer();
		// This count is taken on the starting tag itself, so that tag's own namespace declarations
		// are already included and are not re-emitted. Only declarations added by deeper tags
		// reach the buffer.
		int oldNsCount = parser.getNamespaceCount(parser.getDepth());

		while (!done)
		{
			int eventType = parser.getEventType();
			if (eventType == XmlPullParser.START_TAG)
			{
				buffer.append("<" + parser.getName());
				int newNsCount = parser.getNamespaceCount(parser.getDepth());

				for (int ii = oldNsCount; ii < newNsCount; ++ii)
				{
					if (null != parser.getNamespacePrefix(ii))
						buffer.append("  xmlns:").append(parser.getNamespacePrefix(ii)).append('=').append('"')
								.append(parser.getNamespaceUri(ii)).append('"');
					else
						buffer.append("  xmlns=").append('"').append(parser.getNamespaceUri(ii)).append('"');
				}
				// Remembering the count makes each later start tag emit only the declarations
				// beyond those already written.
				oldNsCount = newNsCount;

				for (int ii = 0; ii < parser.getAttributeCount(); ++ii)
				{
					buffer.append(" ").append(parser.getAttributeName(ii)).append("=");
					buffer.append("\"").append(parser.getAttributeValue(ii)).append("\"");

				}
				buffer.append('>');

			}
			else if (eventType == XmlPullParser.TEXT)
			{

				buffer.append(parser.getText());

			}
			else if (eventType == XmlPullParser.END_TAG)
			{
				// The match is on the local name alone, so any end tag named delay stops the loop,
				// nested or not.
				if (parser.getName().equals("delay"))
				{
					done = true;
				}
				else
					buffer.append("</" + parser.getName() + ">");
			}
			// Advances until the closing delay tag, where the parser is left (Smack reads on from
			// there to the next stanza).
			if (!done)
				parser.next();
		}
		buffer.append("</delay>");
		messageEvent.setContent(buffer);
		return messageEvent;
	}
}
