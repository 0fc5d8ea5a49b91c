package com.dorravex.OAConnect.Adapter.chat;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.R;

import java.util.List;
import java.util.Map;

/**
 * 群聊消息的Adapter. Rows are drawn by BaseChatAdapter; the avatar of a received message is
 * handed to the group screen's GroupChatAdapterClick when one is set.
 */
public class GroupChatAdapter extends BaseChatAdapter {
    private String roomId;
    private GroupChatAdapterClick groupChatAdapterClick;

    public GroupChatAdapter(Context context, List<BaseChatMessage> list, Handler mHandler,
                            String roomId, Map<String, String> headIconMap) {
        super(context, mHandler, BaseChatEnumType.groupchat, headIconMap);
        this.list = list;
        this.roomId = roomId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BaseChatMessage chatMsg = list.get(position);
        View view = getBaseView(convertView, chatMsg, getItemViewType(position), position);
        // Only received rows ("1") open the sender's card; own rows keep the profile click.
        if (view != null && groupChatAdapterClick != null && "1".equals(chatMsg.getmsg_source())) {
            ChatViewHolder holder = findHolder(view);
            if (holder != null && holder.avatar != null) {
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        groupChatAdapterClick.UserInfoClick(chatMsg.getmsg_from());
                    }
                });
            }
        }
        return view;
    }

    /**
     * Image rows keep their holder under a keyed tag (R.string.company sent, R.string.app_name
     * received), the others under the plain tag.
     */
    private ChatViewHolder findHolder(View view) {
        Object[] tags = {view.getTag(), view.getTag(R.string.company), view.getTag(R.string.app_name)};
        for (Object tag : tags) {
            if (tag instanceof ChatViewHolder) {
                return (ChatViewHolder) tag;
            }
        }
        return null;
    }

    /**
     * Reloads the room members' head icons after the member list changed and redraws the rows.
     */
    public void refreshChatRoomMember() {
        List<ChatRoomMemberModel> members = GroupMemberManager.getInstance().getRoomMembers(roomId);
        if (members != null) {
            for (ChatRoomMemberModel model : members) {
                headIconMap.put(model.getmember_JID(), model.getmember_headico());
            }
        }
        notifyDataSetChanged();
    }

    public void setGroupChatAdapterClick(GroupChatAdapterClick groupChatAdapterClick) {
        this.groupChatAdapterClick = groupChatAdapterClick;
    }

    public interface GroupChatAdapterClick {
        void UserInfoClick(String jid);
    }
}
