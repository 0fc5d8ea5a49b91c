/*
 * Serializes one chat message or group-management action as the XML payload of an XMPP message.
 * buildXml first fills the inherited attributes map through addAttributes, choosing keys by chat
 * type and, for ordinary messages, by message type. It then writes a receipt request, followed by
 * the ELEMENT_NAME element. That element holds one empty CHILD_ELEMENT_NAME element with every map
 * entry written as an attribute. toXML returns the same string, so Smack gets this text when it
 * serializes the extension.
 */
package com.dorravex.OAConnect.im.message;

import android.text.TextUtils;

import com.dorravex.OAConnect.Util.StringUtils;

import java.util.Iterator;
import java.util.Set;

public class ChatPacketExtension extends DbnPacketExtension{
	
    public static String isOwnKey="isOwn";
    private DBNChatTypeEnum chatType;
    private DBNMsgTypeEnum msgType;
    private String content = "";
    private String url="";
    private String reserved="";
    private String property="";
    private String roomId="";
    private String toJid="";
    private String topic = "";
    private String extraInfo="";
    public static String memberIconKey="memberIcon";
    private String memberIcon="";
    public static String memberNameKey="memberName";
    private String memberName="";
    
    // 设置基类的子元素名
    static {
        // Runs when this class is first initialized and overwrites the base class's static field.
        // From then on the child element name is the same for every DbnPacketExtension instance,
        // not only for this subclass.
        CHILD_ELEMENT_NAME = "dbnGroup";
    }




    public DBNChatTypeEnum getChatType() {
		return chatType;
	}




	public DBNMsgTypeEnum getMsgType() {
		return msgType;
	}




	public String getTopic() {
		return topic;
	}




	public String getContent() {
		return content;
	}




	public String getUrl() {
		return url;
	}






	public String getToJid() {
		return toJid;
	}




	public String getRoomId() {
		return roomId;
	}




	public String getProperty() {
		return property;
	}




	public String getMemberIcon() {
		return memberIcon;
	}




	public String getMemberName() {
		return memberName;
	}




	@Override
	public CharSequence toXML() {
		return buildXml();
		
	}

	
	  @Override
	  public String buildXml(){
	    	
	    	// The map must be filled before it is read below. It is not cleared here, so keys put
	    	// by an earlier call on the same instance stay in the output.
	    	addAttributes();
	    	
	    	StringBuilder extBuilder = new StringBuilder();

	    	
	    	//官方回执消息标记
	    	extBuilder.append(getReceiptXml());
	    	
	    	extBuilder.append("<");  	
	    	extBuilder.append(ELEMENT_NAME);  
	    	extBuilder.append(" xmlns=\"");  
	    	extBuilder.append(NAMESPACE);  
	    	extBuilder.append("\"");  
	    	extBuilder.append(">");  
	    	
	    	
	    	extBuilder.append("<");  
	    	extBuilder.append(CHILD_ELEMENT_NAME);  	    	
	       
	        // Attributes come out in HashMap iteration order, not insertion order, so their order
	        // in the XML is not fixed.
	        Set<String> keys =  attributes.keySet();  
	        Iterator<String>itre =keys.iterator();

	        while(itre.hasNext())
	        {
	            String key = itre.next();

	            extBuilder.append(" ");
	            extBuilder.append(key);  
	            extBuilder.append("=\""); 
	            
	            // Values are written without escaping here; the content fields are passed through
	            // toAttributeValue beforehand, but fromJID, toJID and roomId are not.
	            extBuilder.append(attributes.get(key) + "\"");
	        }
	    	
	    	extBuilder.append(">"); 
	    	
	    	extBuilder.append("</");
	    	extBuilder.append(CHILD_ELEMENT_NAME);	    	
	    	extBuilder.append(">"); 

	    	extBuilder.append("</");
	    	extBuilder.append(ELEMENT_NAME);	    	
	    	extBuilder.append(">"); 
	    	
	    		
	    	return extBuilder.toString();
	}

	  
	 //官方回执消息标记
	 private String getReceiptXml(){
	    	return "<request xmlns=\"urn:xmpp:receipts\"></request>";
	 }
	  
	 @Override  
	 public String getElementName() {  
		return ELEMENT_NAME;  
	 }  
	
	 @Override  
	 public String getNamespace() {  
			return NAMESPACE;  
	 }
	 
	 /**
	  * chatType must be set, and for msg so must msgType, since both are dereferenced without a
	  * null check. Every chat type gets type, memberIcon and memberName. A type not matched below,
	  * such as notify or error, gets only those three.
	  */
	 private void addAttributes(){
		 attributes.put("type", this.getChatType().toString());
		 attributes.put(memberIconKey, StringUtils.toAttributeValue(getMemberIcon()));
		 attributes.put(memberNameKey, StringUtils.toAttributeValue(getMemberName()));
		 
		 if(this.getChatType().equals(DBNChatTypeEnum.msg))
		 {
			 attributes.put("msgType", this.getMsgType().toString());
			 attributes.put("fromJID", this.getFromJid());
			 
			 // Example: a text message in room r1 ends with type=msg, memberIcon, memberName,
			 // msgType=text, fromJID, content and roomId=r1. A notify message gets no content, url
			 // or property.
			 if(this.getMsgType().equals(DBNMsgTypeEnum.emoji))
			 {
				 attributes.put("content", com.dorravex.OAConnect.Util.StringUtils.toAttributeValue(getContent()));
			 }
			 
			 if(this.getMsgType().equals(DBNMsgTypeEnum.text))
			 {
				 attributes.put("content", com.dorravex.OAConnect.Util.StringUtils.toAttributeValue(getContent()));
			 }
			 
			 if(this.getMsgType().equals(DBNMsgTypeEnum.audio))
			 {
				 attributes.put("url", com.dorravex.OAConnect.Util.StringUtils.toAttributeValue(getUrl()));
				 attributes.put("property", com.dorravex.OAConnect.Util.StringUtils.toAttributeValue(getProperty()));
			 }
			 
			 if(this.getMsgType().equals(DBNMsgTypeEnum.img))
			 {
				 attributes.put("url", com.dorravex.OAConnect.Util.StringUtils.toAttributeValue(getUrl()));
				 attributes.put("property", com.dorravex.OAConnect.Util.StringUtils.toAttributeValue(getProperty()));
			 }
			 
			 if (this.getMsgType().equals(DBNMsgTypeEnum.location)) {
				 attributes.put("content", com.dorravex.OAConnect.Util.StringUtils.toAttributeValue(getContent()));
				 attributes.put("property", com.dorravex.OAConnect.Util.StringUtils.toAttributeValue(getProperty()));
			 }
			 
			 // Inside msg, roomId is optional and written only when non-empty. By contrast,
			 // update, invite, kick, quit and dismiss always write it.
			 if(!TextUtils.isEmpty(this.getRoomId()))
			 {
				 attributes.put("roomId", getRoomId());
			 }
			
			 if(this.getMsgType().equals(DBNMsgTypeEnum.json))
			 {
				 attributes.put("content", com.dorravex.OAConnect.Util.StringUtils.toAttributeValue(getContent()));
				 attributes.put("property", com.dorravex.OAConnect.Util.StringUtils.toAttributeValue(getProperty()));
			 }
		 }
		 else 
		 {
			// create is the only group action without roomId; it carries toJID and topic instead.
			if(this.getChatType().equals(DBNChatTypeEnum.create))
			 {
				 attributes.put("fromJID", this.getFromJid());
				 attributes.put("toJID", this.getToJid());
				 attributes.put("topic", StringUtils.toAttributeValue(this.getTopic()));
			 }
			 
			if(this.getChatType().equals(DBNChatTypeEnum.update))
			 {
				 attributes.put("roomId", this.getRoomId());
				 attributes.put("fromJID", this.getFromJid());
				 attributes.put("topic", StringUtils.toAttributeValue(this.getTopic()));
			 }
			 
			if(this.getChatType().equals(DBNChatTypeEnum.invite))
			 {
				 attributes.put("roomId", this.getRoomId());
				 attributes.put("fromJID", this.getFromJid());
				 attributes.put("toJID", this.getToJid());
			 }
			 
			if(this.getChatType().equals(DBNChatTypeEnum.kick))
			 {
				 attributes.put("roomId", this.getRoomId());
				 attributes.put("fromJID", this.getFromJid());
				 attributes.put("toJID", this.getToJid());
			 }
			 
			if(this.getChatType().equals(DBNChatTypeEnum.quit))
			 {
				 attributes.put("roomId", this.getRoomId());
				 attributes.put("fromJID", this.getFromJid());
				 attributes.put("toJID", this.getToJid());
			 }
			 
			if(this.getChatType().equals(DBNChatTypeEnum.dismiss))
			 {
				 attributes.put("roomId", this.getRoomId());
				 attributes.put("fromJID", this.getFromJid());
				 attributes.put("toJID", this.getToJid());
			 }
			
		 }
		 
		 
	 }
	
	 
	
}
