/*
 * Turns the delay stamp of an offline message, given as an XML fragment, into epoch milliseconds.
 * The text of one namespace attribute is removed, the rest is parsed into a DOM, and the root's
 * descendants are searched for a delay element first and then for x elements. The chosen stamp is
 * parsed as UTC with the pattern that matches its element. If no stamp is found or any step
 * throws, the current time is returned.
 */
package com.dorravex.OAConnect.Util;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.dorravex.OAConnect.im.message.nxin.NxinMessageKeys;

public class DelayXmlUtil {
	//解析离线消息的时间戳
		public static long parseXmlTimestamp(String xml_value){
				Logger.log("DelayXmlUtil==========="+xml_value);
				//格式: <x stamp='yyyyMMddTHH:mm:ss' xmlns='jabber:x:delay'/> 或 <delay stamp='yyyy-MM-ddTHH:mm:ss.SSSZ'/>
				long long_stamp = System.currentTimeMillis();
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				try {
						// 禁止DOCTYPE声明，防止外部实体注入
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
						// 解析器不支持该特性时沿用默认设置
				}
				try {   String strstamp = "";
						String TIME_FORMAT = "yyyyMMdd'T'HH:mm:ss";
						String xml = xml_value.replace("xmlns=" + NxinMessageKeys.NAMESPACE, "");
						//在延迟消息节点x或者delay里面
						ByteArrayInputStream inStream = new ByteArrayInputStream(xml.getBytes());
						DocumentBuilder builder = 
							factory.newDocumentBuilder();
						Document dom = builder.parse(inStream);
						Element root = dom.getDocumentElement();
						Logger.log("DelayXmlUtil====root:"+root.getNodeName());
						// Both lookups search only the descendants of the root, so a stamp on the
						// root element itself is not seen.
						NodeList x_node_list = root.getElementsByTagName("x");
						NodeList delay_node_list = root.getElementsByTagName("delay");
						if(delay_node_list != null && delay_node_list.getLength()>0){
							Element item_node = (Element)delay_node_list.item(0);
							strstamp = item_node.getAttribute("stamp");
							TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
						}else{
							// Each pass overwrites strstamp, so when there are several x elements
							// the stamp of the last one is used.
							for(int i=0;i<x_node_list.getLength();i++){
								Element x_node = (Element)x_node_list.item(i);
								strstamp = x_node.getAttribute("stamp");
								TIME_FORMAT = "yyyyMMdd'T'HH:mm:ss";
							}
						}
						Logger.log("DelayXmlUtil====stamp:"+strstamp);
						inStream.close();
						SimpleDateFormat utcFormater = new SimpleDateFormat(TIME_FORMAT);
	
						// Without this, the stamp would be read in the default time zone and
						// shifted by that zone's offset.
						utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
						// A missing stamp attribute leaves no text here, so parsing is skipped and
						// the current time is returned.
						if(StringUtils.isNotEmpty(strstamp)){
							Date utcDate = utcFormater.parse(strstamp);
							long_stamp = utcDate.getTime();
							Logger.log("DelayXmlUtil====gpsUTCDate"+utcDate.toString());
						}
				} catch (Exception e) {
						e.printStackTrace();
				}
				return long_stamp;
		}
}
