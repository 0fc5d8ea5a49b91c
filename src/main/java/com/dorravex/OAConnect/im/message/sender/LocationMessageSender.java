/*
 * Sends a map location as a chat message with no upload step. The constructor joins longitude and
 * latitude into a "lng,lat" string. prepareContent stores that string as content, with the address
 * as property, then marks the message waiting, saves it and sends it. sendMessage splits the
 * content again to pass the two coordinates into the XMPP packet.
 */
package com.dorravex.OAConnect.im.message.sender;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.eventbus.domain.SendChatMsgEvent;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

public class LocationMessageSender extends MessageSender {

    private String longitude;// 经度
    private String latitude;// 纬度
    private String coordinates;// 经纬度
    private String address;// 地址
    private static LocationMessageSender instance;

    public static LocationMessageSender getInstance(BaseChatEnumType BaseChatType) {
        if (instance == null || instance.chatType != BaseChatType)
            instance = new LocationMessageSender(BaseChatType);
        return instance;
    }

    public LocationMessageSender(String to, String PublicAttributeID, String lng, String lat, String address, BaseChatEnumType BaseChatType) {
        super(to, PublicAttributeID);
        this.longitude = lng;
        this.latitude = lat;
        // Example: lng "116.4" and lat "39.9" give "116.4,39.9", which sendMessage splits back at
        // the comma.
        coordinates = lng + "," + lat;
        this.address = address;
        this.chatType = BaseChatType;
    }

    public LocationMessageSender(BaseChatEnumType BaseChatType) {
        super(BaseChatType);
    }

    @Override
    public void prepareContent() {
        BaseChatMessage chatMessage = createMessage(coordinates, NxinChatMessageTypeEnum.location, "", address, "", "");
        postSendEvent(SendChatMsgEvent.sendProgressType, chatMessage);
        saveMessage(chatMessage);
        sendMessage(chatMessage);
    }

    @Override
    public void uploadData(BaseChatMessage chatMessage) {

    }

    @Override
    public void sendMessage(BaseChatMessage chatMessage) {
        // Coordinates come from the passed message's content, not from this instance's fields.
        // That lets dispatchTask type 2 resend any stored location message.
        String[] longLat = chatMessage.getmsg_content().split(",");
        sendXmppMessage(chatMessage, longLat[0], longLat[1]);
    }
}
