/*
 * Converts between nxin chat packets and flat string maps, and sends packets over the shared XMPP
 * connection. parseNxinPacket takes the XML text held by a packet's NxinExtension, parses it with
 * DOM and copies the attributes of its m elements into a HashMap, passing most values through
 * StringUtils.decode. isValidMessage then checks such a map by its type and, for JSON messages, by
 * its content. sendMessage and sendReceipt wrap an NxinChatMessagePacket as the extension of a
 * Smack Message and hand it to XmppConnectionManager.
 */
package com.dorravex.OAConnect.im.message.nxin;

import android.text.TextUtils;

import com.dorravex.OAConnect.Model.chat.MsgDataJsonModel;
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.im.XmppConnectionManager;

import java.io.StringReader;
import java.util.HashMap;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class NxinMessageUtil {
    public static HashMap<String,String> parseNxinPacket(Packet packet)  throws Exception{
        // This is null when the packet has no nxin extension in this namespace, and the next line
        // then throws a NullPointerException out of the method.
        NxinExtension msgExpand = packet.getExtension("nxin", NxinMessageKeys.NAMESPACE);//查找与获取自定义参数

        String xml = msgExpand.getContent().toString();
        LogUtil.info("nodeList-Node:" + xml);
        HashMap<String, String> hashMap = new HashMap<String,String>();

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // 报文来自网络，不解析DOCTYPE及外部实体
        dbf.setExpandEntityReferences(false);
        try {
            // If this parser implementation rejects the feature, the exception is only printed and
            // parsing goes on without it.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        DocumentBuilder db = dbf.newDocumentBuilder();

        //读取字符串
        Document doc = db.parse(new InputSource(new StringReader(xml)));

        doc.getDocumentElement().normalize();

        //返回拥有指定标记名称的所有Element
        NodeList nodeList = doc.getElementsByTagName("m");//返回当前元素的空间的节点
        LogUtil.info("nodeList-length:"+nodeList.getLength());
        // Every m element at any depth writes into the same map. When several are present, a later
        // one overwrites keys set by an earlier one, and keys set only by an earlier one remain.
        for(int i=0;i<nodeList.getLength();i++) {
            Node node = nodeList.item(i); //获得第 i 层的节点
            // Nodes found by tag name are always Element nodes, so the cast holds.
            Element fstElmnt = (Element) node;
            LogUtil.info("nodeList-Node:"+fstElmnt.getNodeName());
            LogUtil.info("nodeList-Node-Attributes-length:"+fstElmnt.toString());
            //属性值的获取
            if (fstElmnt.getAttribute("type") != null) {
                // For an absent attribute, DOM getAttribute returns an empty string rather than
                // null. So type, like the keys below that are checked against null, is stored even
                // when the attribute is missing.
                hashMap.put("type",fstElmnt.getAttribute("type"));
                LogUtil.info("nodeList-Node-type-data:"+fstElmnt.getAttribute("type"));
            }
            String content = fstElmnt.getAttribute("content");
            // Unlike the other keys, content is stored only when non-empty, so an m element
            // without it leaves any earlier value in place.
            if (!TextUtils.isEmpty(content)) {
                hashMap.put("content", StringUtils.formatContent(StringUtils.decode(content)));
            }
           if  (fstElmnt.getAttribute("url") != null)  {
                hashMap.put("url",StringUtils.decode(fstElmnt.getAttribute("url")));
            }
            if (fstElmnt.getAttribute("property") != null) {
                // type must already be in the map as an integer string here; a missing or
                // non-numeric type makes parseInt throw, and the whole parse fails.
                if (NxinChatMessageTypeEnum.fromValue(Integer.parseInt(hashMap.get("type"))).getValue() == NxinChatMessageTypeEnum.audio.getValue()) {
                    hashMap.put("property", StringUtils.decode(fstElmnt.getAttribute("property")));
                } else {
                    hashMap.put("property", StringUtils.decode(fstElmnt.getAttribute("property")));
                }
            }
            if (fstElmnt.getAttribute("isOwn") != null) {
                hashMap.put("isOwn", fstElmnt.getAttribute("isOwn"));
            }
            if (fstElmnt.getAttribute("lng") != null) {
                hashMap.put("lng",StringUtils.decode(fstElmnt.getAttribute("lng")));
            }
            if (fstElmnt.getAttribute("lat") != null) {
                hashMap.put("lat",StringUtils.decode(fstElmnt.getAttribute("lat")));
            }
            if (fstElmnt.getAttribute("toJID") != null) {
                hashMap.put("toJID",fstElmnt.getAttribute("toJID"));
            }
            if (fstElmnt.getAttribute("topic") != null) {
                hashMap.put("topic",StringUtils.decode(fstElmnt.getAttribute("topic")));
            }
            if (fstElmnt.getAttribute("roomIcon") != null) {
                hashMap.put("roomIcon",StringUtils.decode(fstElmnt.getAttribute("roomIcon")));
            }
            if (fstElmnt.getAttribute("fromJID") != null) {
                hashMap.put("fromJID",fstElmnt.getAttribute("fromJID"));
            }
            if (fstElmnt.getAttribute("roomId") != null) {
                hashMap.put("roomId",fstElmnt.getAttribute("roomId"));
            }
            if (fstElmnt.getAttribute("memberName") != null) {
                hashMap.put("memberName",StringUtils.decode(fstElmnt.getAttribute("memberName")));
            }
            if (fstElmnt.getAttribute("memberIcon") != null) {
                hashMap.put("memberIcon",StringUtils.decode(fstElmnt.getAttribute("memberIcon")));
            }
            if (fstElmnt.getAttribute("token") != null) {
                hashMap.put("token",fstElmnt.getAttribute("token"));
            }
            if (fstElmnt.getAttribute("publicId") != null) {
                hashMap.put("publicId",fstElmnt.getAttribute("publicId"));
            }
            if (fstElmnt.getAttribute("extra") != null) {
                hashMap.put("extra",StringUtils.decode(fstElmnt.getAttribute("extra")));
            }
            if (fstElmnt.getAttribute("deviceId") != null) {
                hashMap.put("deviceId",fstElmnt.getAttribute("deviceId"));
            }
            if (fstElmnt.getAttribute("id") != null) {
                hashMap.put("id",fstElmnt.getAttribute("id"));
            }
            if (fstElmnt.getAttribute("isJoined") != null) {
                hashMap.put("isJoined", fstElmnt.getAttribute("isJoined"));
            }
            // For location messages, content is replaced by longitude and latitude joined with a
            // comma, each defaulting to 0 when its key is absent; for example, lng 116.4 and lat
            // 39.9 give 116.4,39.9.
            if (Integer.parseInt(hashMap.get("type")) == NxinChatMessageTypeEnum.location.getValue()) {
                String lng = "0";
                String lat = "0";
                if (hashMap.get("lng")!=null) lng = hashMap.get("lng");
                if (hashMap.get("lat")!=null) lat =  hashMap.get("lat");
                hashMap.put("content", lng+","+lat);
            }
            if (fstElmnt.getAttribute("code") != null) {
                hashMap.put("code",fstElmnt.getAttribute("code"));
            }

            if (fstElmnt.getAttribute("size") != null) {
                hashMap.put("size", StringUtils.decode(fstElmnt.getAttribute("size")));
            }
            if (fstElmnt.getAttribute("ratio") != null) {
                hashMap.put("ratio",StringUtils.decode(fstElmnt.getAttribute("ratio")));
            }
            String joinConfirm = fstElmnt.getAttribute("joinConfirm");
            if (joinConfirm != null) {
                hashMap.put("joinConfirm", joinConfirm);
            }
            String descUpdateTime = fstElmnt.getAttribute("descUpdateTime");
            if (descUpdateTime != null) {
                hashMap.put("descUpdateTime", descUpdateTime);
            }
            // From here on, values are decoded before the null check, so the check tests the
            // result of StringUtils.decode rather than the raw attribute.
            String description = StringUtils.decode(fstElmnt.getAttribute("description"));
            if (description != null) {
                hashMap.put("description", description);
            }
            String authType = fstElmnt.getAttribute("authType");
            if (authType != null) {
                hashMap.put("authType", authType);
            }
            String authStatus = fstElmnt.getAttribute("authStatus");
            if (authStatus != null) {
                hashMap.put("authStatus", authStatus);
            }
            String data = StringUtils.decode(fstElmnt.getAttribute("data"));
            if (data != null) {
                hashMap.put("data", data);
            }
            String height = StringUtils.decode(fstElmnt.getAttribute("height"));
            if (height != null) {
                hashMap.put("height", height);
            }

            String width = StringUtils.decode(fstElmnt.getAttribute("width"));
            if (width != null) {
                hashMap.put("width", width);
            }
        }
        // The map is empty when the content holds no m elements.
        return hashMap;

    }

    public   static  boolean sendMessage(NxinChatMessagePacket  msgpack) {

        // Builds a chat-type Message whose body is only the numeric body style as text and returns
        // whatever XmppConnectionManager.sendMessage reports.
        boolean isSuccess = true;
        String strpackID = msgpack.getPacketID();
        Message xmppmsg = new Message();
        xmppmsg.setBody("" + msgpack.getBodyStyle().getValue());

        xmppmsg.setTo(msgpack.getToAddress());
        xmppmsg.setFrom(msgpack.getFromAddress());
        xmppmsg.setType(Message.Type.chat);

        // A null or empty packet id leaves the Message's own id untouched.
        if (strpackID != null && !strpackID.equals(""))
        {
            xmppmsg.setPacketID(strpackID);
        }
        // The packet is attached as an extension, so its payload travels there rather than in the
        // body.
        xmppmsg.addExtension(msgpack);

        isSuccess = XmppConnectionManager.getInstance().sendMessage(xmppmsg);
        return isSuccess;
    }

    public   static  void  sendReceipt(NxinChatMessagePacket   msgpack) {
        // Unlike sendMessage, this sets no chat type or packet id, uses the received body style
        // and ignores the send result.
        Message xmppmsg = new Message();
        xmppmsg.setBody("" + NxinChatMessageBodyStyle.received.getValue());
        xmppmsg.setTo(msgpack.getToAddress());
        xmppmsg.setFrom(msgpack.getFromAddress());
        xmppmsg.addExtension(msgpack);
        XmppConnectionManager.getInstance().sendMessage(xmppmsg);
    }



    public static boolean isValidMessage(HashMap<String,String> chatMap) {
        boolean isValid = false;
        // Any exception gives false; for example, a missing type makes parseInt(null) throw. Known
        // non-JSON types pass on type alone, while JSON messages also need content that parses to
        // a model with a non-null type.
        try {
            if (NxinChatMessageTypeEnum.isNxinChatMessageTypeEnum(Integer.parseInt(chatMap.get("type")))) {
                String content = chatMap.get("content");
                String type = chatMap.get("type");
                if (type.equals("" + NxinChatMessageTypeEnum.json.getValue())) {
                    MsgDataJsonModel json_model = MsgDataJsonManager.getInstance().parse(content);
                    isValid = json_model.getType() != null;
                } else {
                    isValid = true;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return isValid;
    }

    public static String newMessageId(){
        // A random UUID's 36-character text loses its four hyphens, leaving 32 hex digits.
        return  UUID.randomUUID().toString().replace("-","");

    }

    public static void logDebug(String value) {
        try {
            // Concatenating with an empty string turns a null argument into the text null, and
            // logger exceptions are printed, not thrown.
            LogUtil.debug("" + value);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
