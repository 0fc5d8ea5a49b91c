/*
 * Binds a list of group-send message records to list rows. Each row shows the recipient count and
 * names, the message text, a fixed "再发一条" resend link, and an optional send time. setDataList
 * swaps in the caller's list and refreshes the view; getCount, getItem and getItemId all read that
 * list directly. Rows reuse their child views through a ViewHolder kept in the row's tag. Tapping
 * the resend link passes that row's model to the listener registered with
 * setOnGroupSendChatItemAdapterListener.
 */
package com.dorravex.OAConnect.Adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.chat.groupsend.ChatGroupSendMessageModel;
import com.dorravex.OAConnect.Model.chat.groupsend.ChatGroupSendUserModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DateUtil;

import java.util.List;

/**
 * 类描述：群发消息历史记录新ListView的Adapter
 *
 */
public class GroupSendChatItemAdapter extends BaseAdapter {

    /**
     * Backing data, replaced as a whole by setDataList; the adapter holds the caller's list
     * reference rather than a copy.
     */
    List<ChatGroupSendMessageModel> chatGroupSendMessageModelList;

    Context mContext;
    /**新的时间*/
    long newTimer = System.currentTimeMillis();
    /**上次显示的时间*/
    long oldTimer = 0l;

    public GroupSendChatItemAdapter(Context context) {
        this.mContext = context;
    }

    public void setDataList(List<ChatGroupSendMessageModel> dataList) {
        this.chatGroupSendMessageModelList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chatGroupSendMessageModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatGroupSendMessageModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        long itemId = 0;
        // The row id is the model's own id, so ListView item ids follow the stored records rather
        // than positions.
        itemId = chatGroupSendMessageModelList.get(position).getId();
        return itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;


        // Declared final so the resend click listener below captures this row's model, not
        // whatever the recycled view showed before.
        final ChatGroupSendMessageModel sendMessageModel = chatGroupSendMessageModelList.get(position);

        if (convertView == null) {
            // Inflated without a parent; the ViewHolder is stored in the tag so later binds skip
            // the four findViewById calls.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_group_msg_send_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.topTextView = (TextView) convertView.findViewById(R.id.txtTopTitle);
            viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.txtCenterContent);
            viewHolder.bottomTextView = (TextView) convertView.findViewById(R.id.txtBottomTitle);
            viewHolder.timerTextView = (TextView) convertView.findViewById(R.id.txtTime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //填充数据
        viewHolder.topTextView.setText(getSendUser(sendMessageModel));
        viewHolder.contentTextView.setText(sendMessageModel.getMessagContent());
        viewHolder.bottomTextView.setText("再发一条");
        // A fresh listener is attached on every bind, so a recycled row's resend link always
        // reports the model currently shown in it.
        viewHolder.bottomTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, taps on the resend link do nothing.
                if (listener != null) {
                    listener.onClick(sendMessageModel);
                }
            }
        });


        newTimer = sendMessageModel.getSendTimer();

        // Whether the time shows is decided by the model's flag, not computed here; the time is
        // formatted relative to the current clock at bind time.
        if (sendMessageModel.isShowTimer()) {
            viewHolder.timerTextView.setVisibility(View.VISIBLE);
            viewHolder.timerTextView.setText(DateUtil.formatRelativeDate(newTimer, System.currentTimeMillis()));
            oldTimer = newTimer;
        } else {
            // Hiding it explicitly matters because a recycled row may still have the time visible
            // from an earlier item.
            viewHolder.timerTextView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Builds the header from the recipient list; for two users named A and B it returns
     * "2位收件人:\nA、B", and for a null or empty list it returns "".
     */
    private String getSendUser(ChatGroupSendMessageModel sendMessageModel) {
        StringBuilder sb = new StringBuilder();
        if (sendMessageModel.getUserModelList() != null && sendMessageModel.getUserModelList().size() > 0) {
            sb.append(sendMessageModel.getUserModelList().size() + "位收件人:\n");
            StringBuilder sb_user = new StringBuilder();
            for (ChatGroupSendUserModel userModel : sendMessageModel.getUserModelList()) {
                // The separator goes in only once the builder already holds text, so there is none
                // before the first name.
                if (sb_user.toString().length() > 0 ) {
                    sb_user.append("、");
                }
                sb_user.append(userModel.getName());
            }
            sb.append(sb_user.toString());
        }
        return sb.toString();
    }

    class ViewHolder {
        //顶部显示的联系人
        TextView topTextView;
        //中部显示的内容
        TextView contentTextView;
        //底部显示的再发一条
        TextView bottomTextView;
        //显示的时间
        TextView timerTextView;
    }

    // 方法回调
    GroupSendChatItemAdapterListener listener;

    public interface GroupSendChatItemAdapterListener {

        void onClick(ChatGroupSendMessageModel sendMessageModel);

    }

    public void setOnGroupSendChatItemAdapterListener(GroupSendChatItemAdapterListener listener) {
        this.listener = listener;
    }

}
