/*
 * Draws centred notice rows for layout type 19 from one layout with two text views, only one of
 * which is visible at a time. Invite notices use the justified long text view in gray. Group
 * description updates use the short view, with the last three characters coloured and a click that
 * opens the group introduction page. All other notices show plain gray text in the short view with
 * no click listener. The click path loads the room from ChatRoomDAL and starts
 * GroupIntroductionActivity with the room's description, update time and creator.
 */
package com.dorravex.OAConnect.Adapter.chat.layout.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Adapter.chat.BaseInterfaceMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.BaseMessage;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.group.GroupIntroductionActivity;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.view.textview.JustifyTextView;

import java.util.Map;

/**
 * 描述: 接收 中心通知
 */
public class ReceiveNotifytMessage extends BaseMessage implements BaseInterfaceMessage {

    private ReceiveNotifytMessage(Context mContext, BaseChatEnumType chatTalkType, Handler mHandler,
                                  Map<String, String> headIconMap) {
        super(mContext, chatTalkType, mHandler, headIconMap);
    }

    public static ReceiveNotifytMessage getInstance(
            Context mContext, BaseChatEnumType chatTalkType,
            Handler mHandler, Map<String, String> headIconMap) {
        return new ReceiveNotifytMessage(mContext, chatTalkType, mHandler, headIconMap);
    }

    @Override
    public View getLayout(View convertView, final BaseChatMessage chatMsg, int LayoutType) {
        if (19 == LayoutType) {
            ChatViewHolder holder;
            // A new row is inflated only without a recycled view, and the two notice views are
            // cached in a holder stored as the plain tag.
            if (convertView == null) {
                holder = new ChatViewHolder();
                convertView = View.inflate(mContext, R.layout.chat_item_tips, null);
                holder.autoTv = (JustifyTextView) convertView.findViewById(R.id.txtNotify_long);
                holder.txtTime = (TextView) convertView.findViewById(R.id.txtNotify_short);
                convertView.setTag(holder);
            } else {
                holder = (ChatViewHolder) convertView.getTag();
            }
            // The message type's name is compared with the enum constant's toString(), so both
            // sides must spell the type the same way.
            if (chatMsg.getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.invite.toString())) {
                // Visibility is set in both branches because a recycled row may have shown the
                // other view last.
                holder.autoTv.setVisibility(View.VISIBLE);
                holder.txtTime.setVisibility(View.GONE);
                holder.autoTv.setTextColor(ContextCompat.getColor(mContext, R.color.cl_gray2));
                holder.autoTv.setText(chatMsg.getmsg_content());
            } else {
                holder.txtTime.setVisibility(View.VISIBLE);
                holder.autoTv.setVisibility(View.GONE);
                if (chatMsg.getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.group_desc_update.toString())) {
                    String content = chatMsg.getmsg_content();
                    SpannableStringBuilder style = new SpannableStringBuilder(content);
                    // Colours only the last three characters, so content needs at least three
                    // characters or setSpan throws. For example, "abcdef" has length 6, giving
                    // span 3 to 6, which colours "def".
                    style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.chat_group_desc_msg)), content.length() - 3, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.txtTime.setText(style);
                    // The listener captures the final chatMsg, and the cast in onClick requires
                    // that it is a ChatRoomMessage, or the click throws ClassCastException.
                    holder.txtTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intentToGroupIntroductionPage((ChatRoomMessage) chatMsg);
                        }
                    });
                } else {
                    // Plain notices clear the click listener, since a recycled row can keep the
                    // listener from an earlier group description row.
                    holder.txtTime.setOnClickListener(null);
                    // The gray colour is set explicitly because this text view is reused across
                    // notice kinds.
                    holder.txtTime.setTextColor(ContextCompat.getColor(mContext, R.color.cl_gray2));
                    holder.txtTime.setText(chatMsg.getmsg_content());
                }
            }
        }
        return convertView;
    }

    /**
     * 显示群简介
     */
    private void intentToGroupIntroductionPage(ChatRoomMessage chatMsg) {

        // The room is looked up by the message's room id; when no local record exists, the click
        // does nothing.
        ChatRoomModel chatRoomModel = ChatRoomDAL.getInstance().getByRoomId(chatMsg.getmsg_roomid());
        if (chatRoomModel != null) {
            Intent intent = new Intent(mContext, GroupIntroductionActivity.class);
            // isHost is true only when the room's creator JID equals the JID from the saved login
            // config.
            intent.putExtra("isHost", chatRoomModel.getroom_createuser().equals(LoginConfigManager.loadLoginConfig().getJID()));
            intent.putExtra("chatRoomID", chatMsg.getmsg_roomid());
            // The description, its update time and the creator JID are read from the local room
            // record, not from the message.
            String group_desc = chatRoomModel.getRoom_desc();
            String desc_updatetime = chatRoomModel.getRoom_descUpdateTime();
            String hostJID = chatRoomModel.getroom_createuser();
            intent.putExtra("chatroom_introduction", group_desc);
            intent.putExtra("chatroom_introduction_updatetime", desc_updatetime);
            intent.putExtra("chatroom_hostjid", hostJID);
            // Started from the adapter's context, the same one used to build the Intent.
            mContext.startActivity(intent);
        }
    }

}
