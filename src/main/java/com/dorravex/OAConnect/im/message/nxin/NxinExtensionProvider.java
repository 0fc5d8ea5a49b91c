/*
 * Rebuilds the inner XML of an incoming nxin element as a string and stores it in an
 * NxinExtension. The parser is expected to sit on the nxin start tag. parseExtension reads events
 * forward and copies start tags (with their newly declared namespaces and attributes), text and
 * end tags into a buffer. It stops at the closing nxin tag. Values and text are escaped again so
 * the buffer stays well-formed XML, which NxinMessageUtil later parses with a DOM builder.
 */
package com.dorravex.OAConnect.im.message.nxin;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NxinExtensionProvider extends ExtensionElementProvider {
    @Override
    public
    Element parse(XmlPullParser parser, int i) throws XmlPullParserException, IOException, SmackException {
        return parseExtension(parser, i);
    }

    public PacketExtension parseExtension(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

        NxinExtension messageEvent = new NxinExtension();
        StringBuffer buffer = new StringBuffer();
        boolean done = false;
        // Namespace declarations already in scope at the nxin element form the baseline, so only
        // declarations beyond this count are written into the copied tags.
        int oldNsCount = parser.getNamespaceCount(parser.getDepth());
        // 将<nxin>内的内容重新拼成xml字符串，直到</nxin>结束
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                buffer.append("<" + parser.getName());
                int newNsStart = oldNsCount;
                // Indices from the last recorded count up to this tag's count are the declarations
                // this tag introduces; for example, a baseline of 1 and a tag declaring one prefix
                // give index 1 only, so one declaration is written.
                int newNsEnd = parser.getNamespaceCount(parser.getDepth());
                for (int i = newNsStart; i < newNsEnd; i++)
                {
                    // A null prefix marks a default namespace, written as a plain xmlns attribute.
                    if (parser.getNamespacePrefix(i) != null)
                    {
                        buffer.append("  xmlns:")
                                .append(parser.getNamespacePrefix(i))
                                .append("=\"")
                                .append(escapeXml(parser.getNamespaceUri(i)))
                                .append("\"");
                    }
                    else
                    {
                        buffer.append("  xmlns=\"")
                                .append(escapeXml(parser.getNamespaceUri(i)))
                                .append("\"");
                    }
                }
                oldNsCount = newNsEnd;
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    buffer.append(" ").append(parser.getAttributeName(i)).append("=");
                    buffer.append("\"").append(escapeXml(parser.getAttributeValue(i))).append("\"");
                }
                buffer.append('>');
            } else if (eventType == XmlPullParser.TEXT) {
                // The parser hands back text already unescaped, so it is escaped again before
                // copying; for example, a parsed & goes back in as &amp;.
                buffer.append(escapeXml(parser.getText()));
            } else if (eventType == XmlPullParser.END_TAG) {
                // The closing nxin tag ends the loop and is not copied, so the buffer holds only
                // the inner content.
                if (parser.getName().equals("nxin")) {
                    done = true;
                } else {
                    buffer.append("</" + parser.getName() + ">");
                }

            }

        }

        // The buffer itself is stored in the extension, not a copy of it.
        messageEvent.setContent(buffer);

        return messageEvent;
    }

    /**
     * Null passes through as null; the five XML special characters become entities, e.g. a<b
     * becomes a&lt;b.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
