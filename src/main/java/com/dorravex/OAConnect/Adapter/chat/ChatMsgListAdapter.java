package com.dorravex.OAConnect.Adapter.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Model.chat.ChatMessageList;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.TextFormatter;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageStateEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

import java.util.Collections;
import java.util.List;

/**
 * 类描述：消息列表(最近会话)的Adapter: avatar, name, last message, time, unread count,
 * do-not-disturb mark and the pinned background.
 */
public class ChatMsgListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChatMessageList> list;

    public ChatMsgListAdapter(Context context, List<ChatMessageList> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Keeps the caller's list, ordered as ChatMessageListManager lists it (msgList_top asc,
     * msgList_topTimer desc, msgList_datetime desc: pinned rows first), and redraws.
     */
    public void setList(List<ChatMessageList> list) {
        if (list != null) {
            Collections.sort(list, (a, b) -> a.getmsgList_top() != b.getmsgList_top() ? a.getmsgList_top() - b.getmsgList_top()
                    : a.getMsgList_topTimer() != b.getMsgList_topTimer() ? Long.compare(b.getMsgList_topTimer(), a.getMsgList_topTimer())
                    : Long.compare(b.getmsgList_datetime(), a.getmsgList_datetime()));
        }
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * A position outside the list gives null.
     */
    @Override
    public Object getItem(int position) {
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_list_item, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.chat_msg_list_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.chat_msg_list_name);
            holder.content = (TextView) convertView.findViewById(R.id.chat_msg_list_content);
            holder.time = (TextView) convertView.findViewById(R.id.chat_msg_list_time);
            holder.unread = (TextView) convertView.findViewById(R.id.chat_msg_list_unread);
            holder.noDisturb = (ImageView) convertView.findViewById(R.id.chat_msg_list_no_disturb);
            holder.sendFailed = (ImageView) convertView.findViewById(R.id.chat_msg_list_send_failed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChatMessageList model = list.get(position);
        int size = CommonUtils.dpToPx(mContext, 45.0F);
        ImageLoader.loadImagePlaceholderSized(model.getmsgList_headico(),
                R.drawable.contacts_user_default, size, size, holder.avatar);
        holder.name.setText(model.getmsgList_UserName());
        holder.content.setText(getSummary(model));
        holder.time.setText(model.getmsgList_datetime() > 0
                ? DateUtil.formatRelativeDate(model.getmsgList_datetime(), System.currentTimeMillis()) : "");

        boolean notice = model.getmsgList_isNotice();
        int unread = model.getmsgList_UnReadCount();
        if (unread > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            // A muted conversation shows only a dot, the others the count (99+ above 99).
            holder.unread.setText(notice ? (unread > 99 ? "99+" : String.valueOf(unread)) : "");
        } else {
            holder.unread.setVisibility(View.GONE);
        }
        holder.noDisturb.setVisibility(notice ? View.GONE : View.VISIBLE);
        holder.sendFailed.setVisibility(model.getmsgList_state() == NxinChatMessageStateEnum.Failure.getValue()
                ? View.VISIBLE : View.GONE);
        // msgList_top 0 is a pinned conversation.
        convertView.setBackgroundResource(model.getmsgList_top() == 0
                ? R.color.chat_msg_list_top_bg : R.color.white);
        return convertView;
    }

    /**
     * The last message as one line: media types become a placeholder, json cards their title,
     * text goes through the face formatter.
     */
    private CharSequence getSummary(ChatMessageList model) {
        String type = model.getmsgList_msgType();
        String content = model.getmsgList_content();
        if (NxinChatMessageTypeEnum.img.getName().equals(type)) {
            return mContext.getString(R.string.chat_msg_list_image);
        } else if (NxinChatMessageTypeEnum.audio.getName().equals(type)) {
            return mContext.getString(R.string.chat_msg_list_audio);
        } else if (NxinChatMessageTypeEnum.location.getName().equals(type)) {
            return mContext.getString(R.string.chat_msg_list_location);
        } else if (NxinChatMessageTypeEnum.video.getName().equals(type)) {
            return mContext.getString(R.string.chat_msg_list_video);
        } else if (NxinChatMessageTypeEnum.json.getName().equals(type)) {
            MsgDataJsonModel jsonModel = MsgDataJsonManager.getInstance().parse(content);
            if (jsonModel != null && jsonModel.getDataModel() instanceof MsgDataJsonItemModel) {
                String title = ((MsgDataJsonItemModel) jsonModel.getDataModel()).gettitle();
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
            }
            return mContext.getString(R.string.chat_msg_list_link);
        }
        return content == null ? "" : TextFormatter.getInstance().format(content);
    }

    static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView content;
        TextView time;
        TextView unread;
        ImageView noDisturb;
        ImageView sendFailed;
    }
}
