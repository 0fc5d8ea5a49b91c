package com.dorravex.OAConnect.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.GroupChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountChatMessageManager;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ShiftSendListActivity_V2;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.thirdparty.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：聊天消息长按菜单 (copy, forward, collect, delete). Delete and collect are handed back
 * through ChatMenuCallback: type 0 delete (with the list after the delete), type 1 collect.
 * It travels in a Bundle to the image share menu, hence Serializable.
 */
public class AdapterPopMenuDialogUtil implements Serializable {
    private static final String ITEM_COPY = "复制";
    private static final String ITEM_FORWARD = "转发";
    private static final String ITEM_COLLECT = "收藏";
    private static final String ITEM_DELETE = "删除";

    private transient Context context;
    private transient ChatMenuCallback callback;

    public AdapterPopMenuDialogUtil(Context context) {
        this.context = context;
    }

    public void setCallBackListener(ChatMenuCallback callback) {
        this.callback = callback;
    }

    public interface ChatMenuCallback {
        void CallBack(List<BaseChatMessage> templist, BaseChatMessage message, int type);
    }

    public void showChatDefalutPopMenuDialog(List<BaseChatMessage> list, BaseChatMessage chatMsg, int position) {
        showChatPopMenuDialog(list, chatMsg, position, BaseChatEnumType.chat);
    }

    public void showGroupChatDefaultPopMenuDialog(List<BaseChatMessage> list, BaseChatMessage chatMsg, int position) {
        showChatPopMenuDialog(list, chatMsg, position, BaseChatEnumType.groupchat);
    }

    public void showPublicChatDefalutPopMenuDialog(List<BaseChatMessage> list, BaseChatMessage chatMsg, int position) {
        showChatPopMenuDialog(list, chatMsg, position, BaseChatEnumType.publicchat);
    }

    /**
     * The entries depend on the message type: text can be copied, media and cards forwarded,
     * voice only collected or deleted.
     */
    public void showChatPopMenuDialog(final List<BaseChatMessage> list, final BaseChatMessage chatMsg,
                                      final int position, final BaseChatEnumType chatType) {
        if (chatMsg == null) {
            return;
        }
        final List<String> items = new ArrayList<>();
        switch (chatMsg.getType()) {
            case BaseChatMessage.SEND_MSG:
            case BaseChatMessage.RECEIVER_MSG:
                items.add(ITEM_COPY);
                items.add(ITEM_FORWARD);
                items.add(ITEM_COLLECT);
                break;
            case BaseChatMessage.SEND_IMG:
            case BaseChatMessage.RECEIVER_IMG:
            case BaseChatMessage.SEND_VIDEO:
            case BaseChatMessage.RECEIVER_VIDEO:
            case BaseChatMessage.SEND_LOCATION:
            case BaseChatMessage.RECEIVER_LOCATION:
            case BaseChatMessage.SEND_FORWARDING:
            case BaseChatMessage.RECEIVER_FORWARDING:
            case BaseChatMessage.SEND_FILE:
            case BaseChatMessage.RECEIVER_FILE:
            case BaseChatMessage.SEND_Card:
            case BaseChatMessage.RECEIVER_Card:
                items.add(ITEM_FORWARD);
                items.add(ITEM_COLLECT);
                break;
            case BaseChatMessage.SEND_AUDIO:
            case BaseChatMessage.RECEIVER_AUDIO:
                items.add(ITEM_COLLECT);
                break;
            default:
                break;
        }
        items.add(ITEM_DELETE);

        DialogHelper.showListDialog(context, items.toArray(new String[0]), new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                String item = items.get(which);
                if (ITEM_COPY.equals(item)) {
                    copyText(chatMsg.getmsg_content());
                } else if (ITEM_FORWARD.equals(item)) {
                    forward(chatMsg);
                } else if (ITEM_COLLECT.equals(item)) {
                    if (callback != null) {
                        callback.CallBack(list, chatMsg, 1);
                    }
                } else if (ITEM_DELETE.equals(item)) {
                    showDeleteMsgConfirmDialog(chatType, list, chatMsg, position);
                }
            }
        });
    }

    /**
     * Asks before deleting; on confirm the message leaves the database and the list, and the
     * callback gets the shortened list with type 0.
     */
    public void showDeleteMsgConfirmDialog(final BaseChatEnumType chatType, final List<BaseChatMessage> list,
                                           final BaseChatMessage chatMsg, final int position) {
        DialogHelper.showConfirmDialog(context, R.string.chat_delete_msg_confirm, R.string.confirm,
                R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deleteMessage(chatType, list, chatMsg, position);
                    }
                });
    }

    private void deleteMessage(BaseChatEnumType chatType, List<BaseChatMessage> list,
                               BaseChatMessage chatMsg, int position) {
        String msgId = chatMsg.getmsg_msgid();
        if (BaseChatEnumType.groupchat.equals(chatType)) {
            GroupChatMessageManager.getInstance().deleteMessage(msgId);
        } else if (BaseChatEnumType.publicchat.equals(chatType)) {
            PublicAccountChatMessageManager.getInstance().deleteByMsgId(msgId);
        } else {
            ChatMessageManager.getInstance().deleteMessage(msgId);
        }
        if (list != null) {
            // The position was taken when the row was bound; it is used only while it still
            // holds this message.
            if (position >= 0 && position < list.size() && list.get(position) == chatMsg) {
                list.remove(position);
            } else {
                for (int i = 0; i < list.size(); i++) {
                    if (msgId != null && msgId.equals(list.get(i).getmsg_msgid())) {
                        list.remove(i);
                        break;
                    }
                }
            }
        }
        if (callback != null) {
            callback.CallBack(list, chatMsg, 0);
        }
    }

    private void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
            ToastUtil.showToast(context.getString(R.string.chat_copy_success));
        }
    }

    /**
     * Opens the forward list with the extras ShiftSendListActivity_V2 reads.
     */
    private void forward(BaseChatMessage chatMsg) {
        Intent intent = new Intent(context, ShiftSendListActivity_V2.class);
        NxinChatMessageTypeEnum msgType = chatMsg.getmsg_msgtype();
        // The forward list sends plain text under the msg type.
        intent.putExtra("keyShifType", (msgType == NxinChatMessageTypeEnum.text ? NxinChatMessageTypeEnum.msg : msgType).toString());
        intent.putExtra("keyShiftMsgId", chatMsg.getmsg_msgid());
        intent.putExtra("keyShiftFilePath", chatMsg.getmsg_path());
        if (msgType == NxinChatMessageTypeEnum.img) {
            intent.putExtra("keyShiftContent", chatMsg.getmsg_url());
        } else if (msgType == NxinChatMessageTypeEnum.video) {
            intent.putExtra("keyShiftContent", chatMsg.getmsg_content());
            intent.putExtra("videoUrl", chatMsg.getmsg_url());
            intent.putExtra("videoSize", chatMsg.getmsg_size());
            intent.putExtra("videoProperty", chatMsg.getmsg_property());
        } else {
            intent.putExtra("keyShiftContent", chatMsg.getmsg_content());
        }
        context.startActivity(intent);
    }
}
