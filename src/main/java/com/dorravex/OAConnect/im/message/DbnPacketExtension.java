/*
 * Base Smack packet extension that fixes the outer element name and namespace and holds an
 * attributes map for subclasses. toXML delegates to buildXml, which subclasses override to produce
 * the XML.
 */
package com.dorravex.OAConnect.im.message;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;

public class DbnPacketExtension implements PacketExtension{
	public static String ELEMENT_NAME="dbnTalk";
    public static String NAMESPACE = "www.imservice.example";
    /**
     * Static, so one value is shared by this class and all its subclasses.
     */
    public static String CHILD_ELEMENT_NAME="";
    private String fromJid="";

    public Map<String, String> attributes = new HashMap<String, String>();
    
    

    @Override
	public CharSequence toXML() {
		return buildXml();
		
	}
    
    public String getFromJid() {
		return fromJid;
	}
    
	 @Override  
	 public String getElementName() {  
		return ELEMENT_NAME;  
	 }  
	
	 @Override  
	 public String getNamespace() {  
			return NAMESPACE;  
	 }
	    
	public  String buildXml(){
		return null;
		
	}
	
	
	
}
