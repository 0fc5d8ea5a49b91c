package com.dorravex.OAConnect.im.message.nxin;

import org.jivesoftware.smack.packet.PacketExtension;

public class NxinExtension implements PacketExtension {
    private StringBuffer content=null;//报文内容

    @Override
    public CharSequence toXML() {

        return this.toXmlString();
    }

    public StringBuffer getContent() {

        return content;
    }
    public void setContent(StringBuffer packetContent) {

        content=packetContent;
    }
    @Override
    public String getElementName() {
        return "nxin";
    }
    @Override
    public String getNamespace() {//包空间
        return NxinMessageKeys.NAMESPACE;
    }
    //组装xml报文
    public String  toXmlString(){
        // The namespace value is written in double quotes. Throws if setContent was never
        // called, as content starts null.
        return "<nxin" + " "+ " xmlns=\"" + this.getNamespace() + "\">" + content.toString() + "</" + this.getElementName() + ">";
    }

}
