/*
 * Binds a list of chat messages to ListView rows, picking a layout by each message's type code and
 * handing most rows to a per-type layout class from the send and receiver packages. getBaseView
 * builds one row for a given type, and getView is left to subclasses. After a layout class builds
 * a row, getBaseView attaches a long-press handler that opens a context menu or, for images, a
 * share view. The menu util reports back through a callback that either replaces list and puts a
 * time row back at the top, or forwards a message to mHandler. Video rows also get a click handler
 * that chooses between a local file, Wi-Fi and a mobile-data prompt before starting
 * VideoPlayActivity.
 */
package com.dorravex.OAConnect.Adapter.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.AdapterPopMenuDialogUtil;
import com.dorravex.OAConnect.Adapter.chat.layout.receiver.ReceiveAudioMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.receiver.ReceiveCardMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.receiver.ReceiveFileMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.receiver.ReceiveForwardingMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.receiver.ReceiveImgMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.receiver.ReceiveLocationMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.receiver.ReceiveNotifytMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.receiver.ReceiveSystemNoticeMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.receiver.ReceiveSystemPraisesMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.receiver.ReceiveSystemUpgradeMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.receiver.ReceiveTextMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.receiver.ReceiveVideoMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.send.SendAudioMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.send.SendCardMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.send.SendFileMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.send.SendForwardingMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.send.SendImgMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.send.SendLocationMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.send.SendTextMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.send.SendVideoMessage;
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Model.chat.PublicAccount_ChatMessage;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseChatActivity;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.UI.video.VideoPlayActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.FileUtil2;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageShareHandler;
import com.dorravex.OAConnect.thirdparty.DialogHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 類描述:抽象的聊天適配器
 */
public abstract class BaseChatAdapter extends BaseAdapter {
    /**
     * Reported by getViewTypeCount; Android's adapter contract requires every value
     * getItemViewType returns to lie in 0..TYPE_SIZE-1, so each message type code must stay below
     * 28 for row recycling to work.
     */
    protected int TYPE_SIZE = 28;
    /**
     * Rows in display order, replaced by changeList and by the menu callback; the click and
     * long-press handlers read this field when the event fires, not when the row was bound.
     */
    public List<BaseChatMessage> list;//消息列表
    protected Handler mHandler;
    protected Context context;
    protected MsgDataJsonManager jsonManager;
    protected MediaPlayer mediaPlayer;
    /**
     * Static, so one voice-playing animation is shared across all adapter instances; stopAudio
     * stops and clears it.
     */
    protected static AnimationDrawable animationDrawable;
    protected int avtarIntentType;
    /**
     * Passed by reference into every layout class on each bind, so a map swapped in through
     * refreshHeadIcon or changeList is used from the next bind on.
     */
    protected Map<String, String> headIconMap = new HashMap<>();//头像路径集合
    /**
     * Selects which message subclass the inserted time row and the video and image extras use:
     * chat pairs with ChatMessage, groupchat with ChatRoomMessage, publicchat with
     * PublicAccount_ChatMessage.
     */
    BaseChatEnumType chatTalkType = BaseChatEnumType.chat;
    /**
     * Builds the long-press menus and, through the callback set in the constructor, reports list
     * edits back to this adapter.
     */
    AdapterPopMenuDialogUtil menuDailogDAL;

    /**
     * Null or empty lists are ignored, leaving the current list and icons in place and skipping
     * the refresh, so this cannot clear the view.
     */
    public void changeList(List<BaseChatMessage> mList, Map<String, String> headIconMap) {
        if (mList != null && mList.size() > 0) {
            this.list = mList;
            this.headIconMap = headIconMap;
            notifyDataSetChanged();
        }
    }

    /**
     * Sets only the chat type; context, mHandler, jsonManager and menuDailogDAL stay null, while
     * getBaseView and the click handlers read them.
     */
    public BaseChatAdapter(BaseChatEnumType chatTalkType) {
        this.chatTalkType = chatTalkType;
    }

    /**
     * Delegates with a new empty, mutable icon map.
     */
    public BaseChatAdapter(Context mContext, Handler mHandler,
                           BaseChatEnumType chatTalkType) {
        this(mContext, mHandler, chatTalkType, new HashMap<String, String>());
    }

    public BaseChatAdapter(Context mContext, Handler mHandler,
                           BaseChatEnumType chatTalkType, Map<String, String> headIconMap) {
        this.chatTalkType = chatTalkType;
        this.context = mContext;
        this.mHandler = mHandler;
        this.headIconMap = headIconMap;
        jsonManager = MsgDataJsonManager.getInstance();
        // The field is null in a fresh instance, so this always takes the application-wide player
        // held by GlobalApplication.
        if (mediaPlayer == null)
            mediaPlayer = GlobalApplication.mediaPlayer;

        menuDailogDAL = new AdapterPopMenuDialogUtil(context);

        // Type 0 replaces the list after a menu edit, type 1 hands a message on to mHandler, and
        // any other value does nothing.
        menuDailogDAL.setCallBackListener(new AdapterPopMenuDialogUtil.ChatMenuCallback() {

            @Override
            public void CallBack(List<BaseChatMessage> templist,
                                 BaseChatMessage message, int type) {
                // The cast requires context to be a BaseChatActivity; any other Context throws
                // ClassCastException here.
                if (type == 0) {
                    ((BaseChatActivity) context).decrementSentCount();

                    // Assigned before the null check, so a null templist leaves list null and
                    // getCount then reports 0 rows.
                    list = templist;
                    if (templist != null && templist.size() > 0) {
                        // Keeps a time header at the top: when the first row is not NOTIFY_TIME, a
                        // new row of the subclass matching chatTalkType is built, stamped with the
                        // first message's time and source "2", and inserted at index 0.
                        if (!(list.get(0).getType() == BaseChatMessage.NOTIFY_TIME)) {
                            BaseChatMessage timeRow = null;

                            if (chatTalkType.equals(BaseChatEnumType.chat)) {
                                timeRow = new ChatMessage();
                            } else if (chatTalkType
                                    .equals(BaseChatEnumType.groupchat)) {
                                timeRow = new ChatRoomMessage();
                            } else if (chatTalkType
                                    .equals(BaseChatEnumType.publicchat)) {
                                timeRow = new PublicAccount_ChatMessage();
                            }

                            // timeRow stays null only for a chat type outside the three handled,
                            // and then no header is added.
                            if (timeRow != null) {
                                timeRow.setmsg_datetime(list.get(0)
                                        .getmsg_datetime());
                                timeRow.setmsg_source("2");
                                // Inserts into templist itself, since list and templist are now
                                // the same object.
                                list.add(0, timeRow);
                            }

                        }
                    }

                    notifyDataSetChanged();
                } else if (type == 1) {
                    // A sent video with empty content, the value toPlay passes as the preview
                    // image, shows a failure toast instead of reaching the handler; every other
                    // message is posted to mHandler with what 20001 and the message as obj.
                    if (message.getType() == BaseChatMessage.SEND_VIDEO
                            && TextUtils.isEmpty(message.getmsg_content())) {
                        ToastUtil.showToast("收藏失败");
                    } else {
                        mHandler.obtainMessage(20001,
                                message).sendToTarget();
                    }

                }
            }
        });


    }

    @Override
    public int getCount() {
        // Zero when list is null, which holds until the first non-empty changeList or after the
        // menu callback passes a null templist.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not guard against a null list or an out-of-range position.
        return list.get(position);
    }

    /**
     * 获取当前位置列表的MsgId
     *
     * @param position 当前位置
     * @return
     */
    private String getItemMsgID(int position) {
        // Returns an empty string when list is null; otherwise the message's own id, which may
        // itself be null.
        String msgId = "";
        if (list != null) {
            BaseChatMessage chatMsg = list.get(position);
            msgId = chatMsg.getmsg_msgid();
        }
        return msgId;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift when rows are inserted, such as the header the
        // menu callback adds at index 0.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 when list is null; otherwise the message's own type code, which getBaseView
        // switches on and which must stay below TYPE_SIZE.
        int type = 0;
        if (list != null) {
            BaseChatMessage chatMsg = list.get(position);
            type = chatMsg.getType();
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_SIZE;
    }

    /**
     * Swaps the avatar map and rebinds the visible rows so the layout classes pick up the new
     * paths.
     */
    public void refreshHeadIcon(Map<String, String> headIconMap) {
        this.headIconMap = headIconMap;
        this.notifyDataSetChanged();
    }

    /**
     * type is expected to come from getItemViewType, and convertView is a recycled row of that
     * type or null. Most cases let a layout class build the row, then read the ChatViewHolder it
     * stored as a tag and attach a ContentLongClick to one child, skipping it when that child is
     * null.
     */
    public View getBaseView(View convertView,
                            BaseChatMessage chatMsg, int type, final int position) {

        ChatViewHolder holder = null;
        switch (type) {

            // Type 0 reuses the time-notify layout but always shows a fixed not-supported text
            // instead of a time.
            case 0:
                ChatViewHolder vHolder = null;
                if (convertView == null) {
                    vHolder = new ChatViewHolder();

                    convertView = View.inflate(context,
                            R.layout.chat_item_time_notify, null);
                    vHolder.txtTime = (TextView) convertView
                            .findViewById(R.id.txtTime);

                    convertView.setTag(vHolder);
                } else {
                    vHolder = (ChatViewHolder) convertView
                            .getTag();
                }
                vHolder.txtTime.setText("消息不支持");
                break;

            // from user : text
            case BaseChatMessage.SEND_MSG:
                // Layout classes come from getInstance with the current context, chat type,
                // handler and icon map, and leave their holder in the plain view tag.
                convertView = SendTextMessage.getInstance(context, chatTalkType,
                        mHandler, headIconMap).getLayout(convertView, chatMsg, type);
                holder = (ChatViewHolder) convertView.getTag();
                if (CommonUtils.isNotNull(holder.content)) {
                    holder.content
                            .setOnLongClickListener(new ContentLongClick(chatMsg, position));
                }
                break;

            // to user : text
            case BaseChatMessage.RECEIVER_MSG:
                convertView = ReceiveTextMessage.getInstance(context, chatTalkType,
                        mHandler, headIconMap).getLayout(convertView, chatMsg, type);
                holder = (ChatViewHolder) convertView.getTag();
                if (CommonUtils.isNotNull(holder.content)) {
                    holder.content
                            .setOnLongClickListener(new ContentLongClick(chatMsg, position));
                }
                break;

            // from user : img
            case BaseChatMessage.SEND_IMG:
                convertView = SendImgMessage.getInstance(context, chatTalkType,
                        mHandler, headIconMap).getLayout(convertView, chatMsg, type);
                // Image layouts keep their holder under a keyed tag, R.string.company for sent and
                // R.string.app_name for received, so it is read by that key rather than through
                // the plain tag.
                holder = (ChatViewHolder) convertView
                        .getTag(R.string.company);
                if (CommonUtils.isNotNull(holder.img)) {
                    holder.img
                            .setOnLongClickListener(new ContentLongClick(chatMsg, position));
                }
                break;

            // to user : img
            case BaseChatMessage.RECEIVER_IMG:
                convertView = ReceiveImgMessage.getInstance(context, chatTalkType,
                        mHandler, headIconMap).getLayout(convertView, chatMsg, type);
                holder = (ChatViewHolder) convertView
                        .getTag(R.string.app_name);
                if (CommonUtils.isNotNull(holder.img)) {
                    holder.img
                            .setOnLongClickListener(new ContentLongClick(chatMsg, position));
                }
                break;

            // from user : voice
            case BaseChatMessage.SEND_AUDIO:
                convertView = SendAudioMessage.getInstance(context, chatTalkType,
                        mHandler, headIconMap).getLayout(convertView, chatMsg, type);
                holder = (ChatViewHolder) convertView.getTag();
                if (CommonUtils.isNotNull(holder.videoLinear)) {
                    holder.videoLinear
                            .setOnLongClickListener(new ContentLongClick(chatMsg, position));
                }

                break;

            // to user : voice
            case BaseChatMessage.RECEIVER_AUDIO:
                // Kept in a local so the read-state callback below is set on the same instance
                // that built the row.
                ReceiveAudioMessage receiveAudioMsg = ReceiveAudioMessage.getInstance(context, chatTalkType,
                        mHandler, headIconMap);
                convertView = receiveAudioMsg.getLayout(convertView, chatMsg, type);

                holder = (ChatViewHolder) convertView.getTag();
                if (CommonUtils.isNotNull(holder.videoLinear)) {
                    holder.videoLinear
                            .setOnLongClickListener(new ContentLongClick(chatMsg, position));

                    // Set on each bind with this row's position, and only when videoLinear exists;
                    // updateAdapterIsRead then copies the read flag into list at that position.
                    receiveAudioMsg.setUpdateIsReadCallBack(new ReceiveAudioMessage.InterfaceUpdateIsRead() {
                        @Override
                        public void updateIsRead(BaseChatMessage chatMsg) {
                            updateAdapterIsRead(chatMsg, position);
                        }
                    });
                }

                break;

            // from user : video
            case BaseChatMessage.SEND_VIDEO:
                // Video layouts are created anew on each bind, each holding a VideoClick for this
                // message and chat type.
                convertView = new SendVideoMessage(context, chatTalkType,
                        mHandler, headIconMap, new VideoClick(chatMsg,
                        chatTalkType)).getLayout(convertView, chatMsg, type);
                holder = (ChatViewHolder) convertView.getTag();
                if (CommonUtils.isNotNull(holder.videoPlayImg)) {
                    holder.videoPlayImg
                            .setOnLongClickListener(new ContentLongClick(chatMsg, position));
                }
                break;


            // to user : video
            case BaseChatMessage.RECEIVER_VIDEO:
                convertView = new ReceiveVideoMessage(context, chatTalkType,
                        mHandler, headIconMap, new VideoClick(chatMsg,
                        chatTalkType)).getLayout(convertView, chatMsg, type);
                holder = (ChatViewHolder) convertView.getTag();
                if (CommonUtils.isNotNull(holder.videoPlayImg)) {
                    holder.videoPlayImg.setOnLongClickListener(new ContentLongClick(chatMsg, position));
                }
                break;


            case BaseChatMessage.SEND_LOCATION:
                convertView = SendLocationMessage.getInstance(context, chatTalkType,
                        mHandler, headIconMap).getLayout(convertView, chatMsg, type);
                holder = (ChatViewHolder) convertView.getTag();
                if (CommonUtils.isNotNull(holder.chatting_click_area)) {
                    holder.chatting_click_area
                            .setOnLongClickListener(new ContentLongClick(chatMsg, position));
                }
                break;

            case BaseChatMessage.RECEIVER_LOCATION:
                convertView = ReceiveLocationMessage.getInstance(context, chatTalkType,
                        mHandler, headIconMap).getLayout(convertView, chatMsg, type);
                holder = (ChatViewHolder) convertView.getTag();
                if (CommonUtils.isNotNull(holder.chatting_click_area)) {
                    holder.chatting_click_area
                            .setOnLongClickListener(new ContentLongClick(chatMsg, position));
                }
                break;

            case BaseChatMessage.SEND_FORWARDING:
                convertView = SendForwardingMessage.getInstance(context, chatTalkType,
                        mHandler, headIconMap).getLayout(convertView, chatMsg, type);
                holder = (ChatViewHolder) convertView.getTag();
                if (CommonUtils.isNotNull(holder.chatting_click_area)) {
                    holder.chatting_click_area
                            .setOnLongClickListener(new ContentLongClick(chatMsg, position));
                }
                break;

            case BaseChatMessage.RECEIVER_FORWARDING:
                convertView = ReceiveForwardingMessage.getInstance(context, chatTalkType,
                        mHandler, headIconMap).getLayout(convertView, chatMsg, type);
                holder = (ChatViewHolder) convertView.getTag();
                if (CommonUtils.isNotNull(holder.chatting_click_area)) {
                    holder.chatting_click_area
                            .setOnLongClickListener(new ContentLongClick(chatMsg, position));
                }
                break;

            //发文件消息
            case BaseChatMessage.SEND_FILE:
                convertView = SendFileMessage.getInstance(context, chatTalkType, mHandler, headIconMap).getLayout(convertView, chatMsg, type);
                holder = (ChatViewHolder) convertView.getTag();
                if (CommonUtils.isNotNull(holder.chatting_click_area)) {
                    holder.chatting_click_area
                            .setOnLongClickListener(new ContentLongClick(chatMsg, position));
                }
                break;

            //收文件消息
            case BaseChatMessage.RECEIVER_FILE:
                convertView = ReceiveFileMessage.getInstance(context, chatTalkType, mHandler, headIconMap).getLayout(convertView, chatMsg, type);
                holder = (ChatViewHolder) convertView.getTag();
                if (CommonUtils.isNotNull(holder.chatting_click_area)) {
                    holder.chatting_click_area.setOnLongClickListener(new ContentLongClick(chatMsg, position));
                }
                break;

            //系统加人或踢人提示
            case BaseChatMessage.RECEIVER_NOTIFY:
                // Notify rows get no long-press handler.
                convertView = ReceiveNotifytMessage.getInstance(context, chatTalkType,
                        mHandler, headIconMap).getLayout(convertView,
                        chatMsg, type);
                break;

            // Shares the layout of case 0 but shows a relative timestamp, hidden when the message
            // is close in time to an earlier one.
            case BaseChatMessage.NOTIFY_TIME:
                vHolder = null;
                if (convertView == null) {
                    vHolder = new ChatViewHolder();

                    convertView = View.inflate(context,
                            R.layout.chat_item_time_notify, null);
                    vHolder.txtTime = (TextView) convertView
                            .findViewById(R.id.txtTime);

                    convertView.setTag(vHolder);
                } else {
                    vHolder = (ChatViewHolder) convertView
                            .getTag();
                }
                // Both times are formatted relative to the current clock, so the label text can
                // change between binds.
                long mChatMsgDateTime = chatMsg.getmsg_datetime();

                String dateTime = DateUtil.formatRelativeDate(mChatMsgDateTime, System.currentTimeMillis());

                String txtTime = dateTime;


                // Rows 0 and 1 always show their time; later rows compare with the message two
                // places above. Example: that message at 10:00:00 and this one at 10:07:30 give
                // 450000 ms / 60000 = 7 minutes, above 5, so the label is shown; at 10:05:59 the
                // truncating division gives 5, so it is hidden.
                if (position >= 2) {

                    long preDatetime = list.get(position - 2)
                            .getmsg_datetime();

                    String preDateTime = DateUtil.formatRelativeDate(preDatetime,
                            System.currentTimeMillis());

                    long minute = (chatMsg.getmsg_datetime() - preDatetime) / 60000L;
                    if (minute > 5) {
                        vHolder.txtTime.setText(txtTime);
                        vHolder.txtTime.setVisibility(View.VISIBLE);
                    } else {
                        // The hidden branch still sets text, taken from the earlier row, so a
                        // recycled view does not keep another row's time.
                        vHolder.txtTime.setText(preDateTime);
                        vHolder.txtTime.setVisibility(View.GONE);
                    }
                } else {
                    vHolder.txtTime.setText(txtTime);
                    vHolder.txtTime.setVisibility(View.VISIBLE);
                }
                break;

            // Card, system notice and system praise rows attach the long press to cha_img_linear
            // rather than the content view.
            case BaseChatMessage.SEND_Card:
                convertView = SendCardMessage.getInstance(context, chatTalkType,
                        mHandler, headIconMap).getLayout(convertView, chatMsg, type);
                holder = (ChatViewHolder) convertView.getTag();
                if (CommonUtils.isNotNull(holder.cha_img_linear)) {
                    holder.cha_img_linear
                            .setOnLongClickListener(new ContentLongClick(chatMsg, position));
                }
                break;

            case BaseChatMessage.RECEIVER_Card:
                convertView = ReceiveCardMessage.getInstance(context, chatTalkType,
                        mHandler, headIconMap).getLayout(convertView, chatMsg, type);
                holder = (ChatViewHolder) convertView.getTag();
                if (CommonUtils.isNotNull(holder.cha_img_linear)) {
                    holder.cha_img_linear
                            .setOnLongClickListener(new ContentLongClick(chatMsg, position));
                }
                break;
            case BaseChatMessage.RECEIVER_SYSTEM_NOTICE:
                convertView = ReceiveSystemNoticeMessage.getInstance(context, chatTalkType,
                        mHandler, headIconMap).getLayout(convertView, chatMsg, type);
                holder = (ChatViewHolder) convertView.getTag();
                if (CommonUtils.isNotNull(holder.cha_img_linear)) {
                    holder.cha_img_linear
                            .setOnLongClickListener(new ContentLongClick(chatMsg, position));
                }
                break;

            case BaseChatMessage.RECEIVER_SYSTEM_PRAISES:
                convertView = ReceiveSystemPraisesMessage.getInstance(context, chatTalkType,
                        mHandler, headIconMap).getLayout(convertView, chatMsg, type);
                holder = (ChatViewHolder) convertView.getTag();
                if (CommonUtils.isNotNull(holder.cha_img_linear)) {
                    holder.cha_img_linear
                            .setOnLongClickListener(new ContentLongClick(chatMsg, position));
                }
                break;

            // Upgrade rows, like notify rows, get no long-press handler.
            case BaseChatMessage.RECEIVER_SYSTEM_UPGRADE:
                convertView = ReceiveSystemUpgradeMessage.getInstance(context, chatTalkType,
                        mHandler, headIconMap).getLayout(convertView,
                        chatMsg, type);
                break;

            // Unknown types return the incoming convertView untouched, which may be null.
            default:
                break;
        }

        return convertView;

    }

    /**
     * 停止时语音播放动画
     */
    public static void stopAudio() {
        // Clears the static field after stopping, so a second call does nothing.
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
    }

    /**
     * 更新消息的已读属性
     *
     * @param chatmsg 要更新的消息体
     */
    private void updateAdapterIsRead(BaseChatMessage chatmsg, int position) {
        // The position was captured at bind time; the id check skips the update when that row now
        // holds a different message, for example after the list was replaced. Only the stored flag
        // changes, and notifyDataSetChanged is not called.
        BaseChatMessage rowMsg = list.get(position);
        if (rowMsg != null) {
            if (rowMsg.getmsg_msgid().equals(chatmsg.getmsg_msgid())) {
                list.get(position).setmsg_isRead(chatmsg.getmsg_isRead());
            }

        }
    }

    /**
     * Linear scan that returns the first row whose id equals msgid, or 0 when none matches, so
     * callers then act on the first row; list and each row's id must be non-null.
     */
    private int getChatListIndex(String msgid) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getmsg_msgid().equals(msgid)) {
                return i;
            }
        }
        return 0;

    }

    /**
     * Written by VideoClick.onClick and read by toPlay, including from the confirm dialog's
     * callback, so toPlay uses whatever message the latest onClick on any video row stored.
     */
    BaseChatMessage tempMsg;

    /**
     * Handles a tap on a video row; the message is looked up again by id at click time, so path or
     * URL changes made after the row was bound are seen.
     */
    public class VideoClick implements View.OnClickListener {
        private BaseChatMessage chatMsg;
        private BaseChatEnumType chatTalkType = BaseChatEnumType.chat;
        /**
         * Starts false; when true the mobile-data check is skipped, and its value is passed to the
         * player as the "flag" extra.
         */
        private boolean mobileDataConfirmed;

        VideoClick(BaseChatMessage chatMsg, BaseChatEnumType chatTalkType) {
            this.chatMsg = chatMsg;
            this.chatTalkType = chatTalkType;
        }

        @Override
        public void onClick(View v) {
            // Relies on chatMsg's id still being present in list; otherwise the row at index 0 is
            // used.
            tempMsg = list.get(getChatListIndex(chatMsg.getmsg_msgid()));

            // Without a URL nothing plays, even when a local file exists.
            if (TextUtils.isEmpty(tempMsg.getmsg_url())) {
                ToastUtil.showErrorToast(context.getString(R.string.chat_video_click_error));
                return;
            }

            // A local copy plays without any network check.
            if (FileUtil2.fileExists(tempMsg.getmsg_path())) {
                toPlay();
            } else {
                // Without a local file the network decides: no connection shows an error toast,
                // Wi-Fi plays directly, and mobile data goes through the check below.
                if (NetworkUtil.getInstance().isNetworkAvailable()) {
                    if (NetworkUtil.getInstance().isWifiConnected()) {
                        toPlay();
                    } else {
                        // Off Wi-Fi with mobileDataConfirmed unset, a NetSwitch of "1" asks for confirmation
                        // before playing over mobile data. Any other value plays at once.
                        if (!mobileDataConfirmed) {
                            LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
                            if (loginConfig.getLoginUserInfo().getNetSwitch().equals("1")) {
                                // Playback starts only when the dialog invokes this callback,
                                // which reads tempMsg at that moment.
                                DialogHelper.showConfirmDialog(context,
                                        R.string.video_msg_tips,
                                        R.string.video_play, R.string.video_stop,
                                        new MaterialDialog.SingleButtonCallback() {

                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                toPlay();
                                            }
                                        });
                            } else {
                                toPlay();
                            }
                        } else {
                            toPlay();
                        }
                    }
                } else {
                    ToastUtil.showToast(context.getResources().getString(R.string.net_error));
                }
            }
        }

        /**
         * Returns silently when content is empty; content is sent as the "perImg" extra along with
         * the local path, URL, size and property.
         */
        private void toPlay() {
            if (TextUtils.isEmpty(tempMsg.getmsg_content())) {
                return;
            }
            Intent intent = new Intent(context, VideoPlayActivity.class);
            intent.putExtra("path", tempMsg.getmsg_path());
            intent.putExtra("url", tempMsg.getmsg_url());
            intent.putExtra("flag", mobileDataConfirmed);
            intent.putExtra("isCollect", false);
            intent.putExtra("perImg", tempMsg.getmsg_content());
            intent.putExtra("size", tempMsg.getmsg_size());
            intent.putExtra("property", tempMsg.getmsg_property());

            // The whole message goes along as a Serializable extra; the extras after it depend on
            // chatTalkType, and single chats alone add toJId.
            intent.putExtra("chatMsg", tempMsg);
            if (chatTalkType.equals(BaseChatEnumType.chat)) {
                intent.putExtra("fromJId", tempMsg.getmsg_from());
                intent.putExtra("toJId", tempMsg.getmsg_to());
                intent.putExtra("type", "single");
            } else if (chatTalkType.equals(BaseChatEnumType.groupchat)) {

                // These casts assume list holds ChatRoomMessage rows in group chats and
                // PublicAccount_ChatMessage rows in public chats; a mismatch throws
                // ClassCastException.
                ChatRoomMessage roommsg = (ChatRoomMessage) tempMsg;
                intent.putExtra("roomId", roommsg.getmsg_roomid());
                intent.putExtra("fromJId", roommsg.getmsg_from());
                intent.putExtra("type", "group");

            } else if (chatTalkType.equals(BaseChatEnumType.publicchat)) {

                PublicAccount_ChatMessage publicAccountMsg = (PublicAccount_ChatMessage) tempMsg;
                intent.putExtra("fromJId", publicAccountMsg.getmsg_from());
                intent.putExtra("publicId", publicAccountMsg.getmsg_publicid());
                intent.putExtra("type", "public");
            }
            context.startActivity(intent);

        }

    }

    /**
     * Long-press handler bound to one message and the position it had at bind time; it picks its
     * action by the pressed view's id.
     */
    class ContentLongClick implements View.OnLongClickListener {
        public int position = 0;
        public BaseChatMessage chatMsg;

        public ContentLongClick(BaseChatMessage chatMsg, int position) {
            this.chatMsg = chatMsg;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // For each listed id the view tag is "chat_content" while the menu is opened and
            // "onlongclick" afterwards, replacing any earlier tag on that view.
            switch (v.getId()) {
                case R.id.chat_image:
                    v.setTag("chat_content");
                    int type = chatMsg.getType();
                    // Only image messages open the share view; any other message on chat_image
                    // gets the ordinary pop-up menu.
                    if (type == BaseChatMessage.SEND_IMG
                            || type == BaseChatMessage.RECEIVER_IMG) {

                        Bundle bundle = new Bundle();
                        bundle.putString("imageUri", chatMsg.getmsg_url());
                        if (chatTalkType.equals(BaseChatEnumType.chat)) {
                            bundle.putString("fromJId", chatMsg.getmsg_from());
                            bundle.putString("toJId", chatMsg.getmsg_to());
                            bundle.putString("type", "single");
                        } else if (chatTalkType
                                .equals(BaseChatEnumType.groupchat)) {
                            bundle.putString("roomId",
                                    ((ChatRoomMessage) chatMsg).getmsg_roomid());
                            bundle.putString("fromJId", chatMsg.getmsg_from());
                            bundle.putString("type", "group");

                        } else if (chatTalkType
                                .equals(BaseChatEnumType.publicchat)) {
                            PublicAccount_ChatMessage publicAccountMsg = (PublicAccount_ChatMessage) chatMsg;
                            bundle.putString("fromJId", chatMsg.getmsg_from());
                            bundle.putString("publicId",
                                    publicAccountMsg.getmsg_publicid());
                            bundle.putString("type", "public");

                        }
                        // The bundle carries the position, chat type, message, whole list and menu
                        // util so the share view can act on them; list must be a Serializable
                        // implementation such as ArrayList for this cast to succeed.
                        bundle.putInt("position", position);
                        bundle.putSerializable("chatTalkType",
                                chatTalkType);
                        bundle.putSerializable("chatMsg", chatMsg);
                        bundle.putSerializable("chatMsgList",
                                (Serializable) list);
                        bundle.putSerializable("menuDailogDAL",
                                menuDailogDAL);
                        ImageShareHandler.getInstance().show(context,
                                bundle);
                    } else {
                        menuDailogDAL.showChatPopMenuDialog(list,
                                chatMsg, position, chatTalkType);
                    }
                    v.setTag("onlongclick");
                    break;

                case R.id.chat_content:
                    v.setTag("chat_content");
                    menuDailogDAL.showChatPopMenuDialog(list,
                            chatMsg, position, chatTalkType);
                    v.setTag("onlongclick");
                    break;
                case R.id.chat_video_linear:
                    v.setTag("chat_content");
                    menuDailogDAL.showChatPopMenuDialog(list,
                            chatMsg, position, chatTalkType);
                    v.setTag("onlongclick");
                    break;

                case R.id.chat_from_video_image:
                    v.setTag("chat_content");
                    menuDailogDAL.showChatPopMenuDialog(list,
                            chatMsg, position, chatTalkType);
                    v.setTag("onlongclick");
                    break;
                case R.id.chat_to_video_image:
                    v.setTag("chat_content");
                    menuDailogDAL.showChatPopMenuDialog(list,
                            chatMsg, position, chatTalkType);
                    v.setTag("onlongclick");
                    break;

                case R.id.chatting_click_area:
                    v.setTag("chat_content");
                    menuDailogDAL.showChatPopMenuDialog(list,
                            chatMsg, position, chatTalkType);
                    v.setTag("onlongclick");
                    break;
                // Views without a listed id get the default menu for the current chat type; the
                // three checks are separate, but chatTalkType equals at most one of them.
                default:
                    if (chatTalkType.equals(BaseChatEnumType.chat)) {
                        menuDailogDAL.showChatDefalutPopMenuDialog(
                                list, chatMsg, position);
                    }
                    if (chatTalkType.equals(BaseChatEnumType.groupchat)) {
                        menuDailogDAL.showGroupChatDefaultPopMenuDialog(
                                list, chatMsg, position);

                    }
                    if (chatTalkType.equals(BaseChatEnumType.publicchat)) {
                        menuDailogDAL
                                .showPublicChatDefalutPopMenuDialog(list,
                                        chatMsg, position);
                    }

                    break;
            }

            // Returning true consumes the event, so Android fires no click on the same view after
            // the long press.
            return true;
        }

    }

}
