/*
 * Click handler that opens the tapped chat image full-screen in ImageShowBigActivity, passing the
 * image URI plus the sender and conversation identifiers chosen by the chat type.
 */
package com.dorravex.OAConnect.Adapter.chat.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Model.chat.PublicAccount_ChatMessage;
import com.dorravex.OAConnect.UI.image.ImageShowBigActivity;

public class ImageClick implements OnClickListener {

	private String imageUri = "";
	private BaseChatMessage chatMsg;
	private Context mContext;
	private BaseChatEnumType chatTalkType = BaseChatEnumType.chat;

	public ImageClick(String imageUri, BaseChatMessage chatMsg,
			Context mContext, BaseChatEnumType chatTalkType) {
		this.imageUri = imageUri;
		this.chatMsg = chatMsg;
		this.mContext = mContext;
		this.chatTalkType = chatTalkType;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, ImageShowBigActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("imageUri", imageUri);
		// Each chat type adds its own keys: single passes the sender and recipient JIDs, group the
		// room id, and public the public-account id. The casts rely on the message subclass
		// matching the type, and any other type sends only the URI.
		if (chatTalkType.equals(BaseChatEnumType.chat)) {

			bundle.putString("fromJId", chatMsg.getmsg_from());
			bundle.putString("toJId", chatMsg.getmsg_to());
			bundle.putString("type", "single");
		} else if (chatTalkType.equals(BaseChatEnumType.groupchat)) {
			bundle.putString("roomId", ((ChatRoomMessage) chatMsg).getmsg_roomid());
			bundle.putString("fromJId", chatMsg.getmsg_from());

			bundle.putString("type", "group");
		} else if (chatTalkType.equals(BaseChatEnumType.publicchat)){
			PublicAccount_ChatMessage publicAccountMsg = (PublicAccount_ChatMessage) chatMsg;
			bundle.putString("fromJId", chatMsg.getmsg_from());
			bundle.putString("publicId", publicAccountMsg.getmsg_publicid());
			bundle.putString("type", "public");
		}

		intent.putExtras(bundle);
		mContext.startActivity(intent);

	}

}
