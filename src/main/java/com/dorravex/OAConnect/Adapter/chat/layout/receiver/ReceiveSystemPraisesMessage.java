/*
 * Builds the chat row for a received system praise notice when getLayout is asked for layout type
 * 26. The first call inflates the row and keeps a ChatViewHolder as its tag, and later calls with
 * a recycled view reuse that holder. The message body is parsed into system models and the first
 * one is bound. Its content fills the text, and a praise that is not anonymous shows the sender's
 * head icon and opens their profile on tap. A tap anywhere else on the row opens the praise list
 * through SystemClick.
 */
package com.dorravex.OAConnect.Adapter.chat.layout.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Adapter.chat.BaseInterfaceMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.BaseMessage;
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemSystemModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.Control.CircleImageView;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.me.MyPraiseListActivity;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.Map;

public class ReceiveSystemPraisesMessage extends BaseMessage implements
        BaseInterfaceMessage {

    private ReceiveSystemPraisesMessage(Context mContext,
                                        BaseChatEnumType chatTalkType, Handler mHandler,
                                        Map<String, String> headIconMap) {
        super(mContext, chatTalkType, mHandler, headIconMap);
    }

    /**
     * Returns a new renderer on each call. The constructor is private, so this is the only way to
     * create one, and all four arguments pass straight to BaseMessage.
     */
    public static ReceiveSystemPraisesMessage getInstance(Context mContext,
                                                          BaseChatEnumType chatTalkType, Handler mHandler,
                                                          Map<String, String> headIconMap) {
        ReceiveSystemPraisesMessage sendMsg = new ReceiveSystemPraisesMessage(
                mContext, chatTalkType, mHandler, headIconMap);
        return sendMsg;
    }

    @Override
    public View getLayout(View convertView, BaseChatMessage chatMsg,
                          int LayoutType) {
        // Any other layout type returns convertView untouched, so the caller gets back the view it
        // passed in, which may be null.
        if (26 == LayoutType) {
            ChatViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ChatViewHolder();
                convertView = View.inflate(mContext,
                        R.layout.chat_item_public_system_praises, null);
                viewHolder.CircleAvatar = (CircleImageView) convertView
                        .findViewById(R.id.circleImageView1);
                viewHolder.content = (TextView) convertView
                        .findViewById(R.id.txtContent);
                convertView.setTag(viewHolder);
            } else {
                // Reusing the tag assumes the recycled view was inflated by this same branch,
                // since the cast expects a ChatViewHolder.
                viewHolder = (ChatViewHolder) convertView.getTag();
            }
            // Only item 0 of the parsed list is shown, cast to the system model type.
            MsgDataJsonItemSystemModel jsonModel = (MsgDataJsonItemSystemModel) MsgDataJsonManager.getInstance()
                    .parseSystemModels(chatMsg.getmsg_content()).get(0);
            if (null != jsonModel) {
                String smallImgPath = jsonModel.getHead_icon();
                viewHolder.content.setText(jsonModel.getContent());
                // Only an anonymous value of exactly "0" shows the sender. Any other value takes
                // the anonymous branch and hides who sent the praise.
                if (jsonModel.getAnonymous().equals("0")) {
                    ImageLoader.loadImage(smallImgPath, R.drawable.contacts_user_default, viewHolder.CircleAvatar);
                    viewHolder.CircleAvatar
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext,
                                            Contacts_UserInfo_V2.class);
                                    // The archiveId extra tells the profile screen whose details
                                    // to show. The listener reads it from the model captured at
                                    // bind time.
                                    intent.putExtra("archiveId", jsonModel.getArchive_id());
                                    mContext.startActivity(intent);
                                }
                            });
                } else {
                    // A recycled row may still carry the profile listener set for an earlier
                    // non-anonymous message, so it is cleared here.
                    viewHolder.CircleAvatar
                            .setImageResource(R.drawable.image_anonymous_praise);
                    viewHolder.CircleAvatar.setOnClickListener(null);
                }
                // A new listener is attached on every bind, replacing the one left by the row's
                // previous message.
                convertView.setOnClickListener(new SystemClick(jsonModel));
            }
        }
        return convertView;
    }

    /**
     * Keeps the model only for a null check. The praise list opens with no extras, so every praise
     * row leads to the same screen.
     */
    private class SystemClick implements View.OnClickListener {
        MsgDataJsonItemSystemModel model;

        SystemClick(MsgDataJsonItemSystemModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            if (model != null) {
                Intent intent = new Intent(mContext, MyPraiseListActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

}
