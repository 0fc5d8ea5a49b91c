/*
 * Renders a received voice message in a chat list and plays its clip when the row is tapped.
 * getLayout handles layout type 6: it inflates or reuses the row, shows the unread dot and the
 * playing or static icon, then has playrAudio set the duration label and click handler. On a tap
 * the handler stops any current playback and marks the message read. It then plays the cached
 * clip, or downloads it first when the file is missing. The player, animation, current-playing id,
 * icon and side live in the base class, so a tap on one row also resets state that another row
 * left behind.
 */
package com.dorravex.OAConnect.Adapter.chat.layout.receiver;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Adapter.chat.BaseInterfaceMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.BaseMessage;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.GroupChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountChatMessageManager;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Task.download.DownloadConfiguration;
import com.dorravex.OAConnect.Task.download.DownloadManager2;
import com.dorravex.OAConnect.Task.download.DownloadTask;
import com.dorravex.OAConnect.Task.listener.DownloadCallback;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.ChatUtils;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.System.System_ConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReceiveAudioMessage extends BaseMessage implements BaseInterfaceMessage {

    private String tag = "ReceiveAudioMessage";
    /**
     * Directory for cached voice clips; the file name appended to it keeps its leading slash, so
     * the two join without an extra separator.
     */
    private String voicePath = AppConstants.mediaDir;//语音文件路径
    // 是否已读
    private InterfaceUpdateIsRead callbackInter;
    /**
     * Ids of messages tapped through this instance; only contains is ever consulted, so an id
     * added twice, on tap and again after download, does no harm.
     */
    private List<String> tagMsgRead = new ArrayList<String>();
    /**
     * Icon of the row bound most recently by getLayout; the completion and error handlers in
     * playAudioFile reset this view.
     */
    private ImageView plyer_chat_video_icon;

    private ReceiveAudioMessage(Context mContext, BaseChatEnumType chatTalkType, Handler mHandler, Map<String, String> headIconMap) {
        super(mContext, chatTalkType, mHandler, headIconMap);
        // Configures the shared download manager with file type 0 on every construction, before
        // any download in the click handler can run.
        DownloadManager2.getInstance(mContext).init(new DownloadConfiguration.Builder(mContext).setFileType(0).build());
    }

    public static ReceiveAudioMessage getInstance(Context mContext, BaseChatEnumType chatTalkType, Handler mHandler, Map<String, String> headIconMap) {
        return new ReceiveAudioMessage(mContext, chatTalkType, mHandler, headIconMap);
    }

    @Override
    public View getLayout(View convertView, final BaseChatMessage chatMsg, int LayoutType) {
        // Only layout type 6 is handled; any other type gets convertView back untouched, which may
        // be null.
        if (6 == LayoutType) {
            final ChatViewHolder holder;
            if (convertView == null) {
                holder = new ChatViewHolder();
                convertView = View.inflate(mContext, R.layout.chat_item_from_voice, null);
                holder.videoLinear = (LinearLayout) convertView.findViewById(R.id.chat_video_linear);
                holder.notifBar = (ProgressBar) convertView.findViewById(R.id.chat_notif_bar);
                holder.sendError = (TextView) convertView.findViewById(R.id.chat_unread_msg);
                holder.content = (TextView) convertView.findViewById(R.id.chat_video_times);
                holder.avatar = (ImageView) convertView.findViewById(R.id.chat_avatar);
                holder.nickname = (TextView) convertView.findViewById(R.id.chat_friend_nickname);
                holder.img = (ImageView) convertView.findViewById(R.id.chat_video_icon);
                convertView.setTag(holder);
            } else {
                holder = (ChatViewHolder) convertView.getTag();
            }

            // Binding goes on only when every looked-up view exists; the nickname view is checked
            // on its own further down.
            if (CommonUtils.isNotNull(holder.videoLinear)) {
                if (CommonUtils.isNotNull(holder.notifBar)) {
                    if (CommonUtils.isNotNull(holder.sendError)) {
                        if (CommonUtils.isNotNull(holder.content)) {
                            if (CommonUtils.isNotNull(holder.avatar)) {
                                if (CommonUtils.isNotNull(holder.img)) {
                                    if (CommonUtils.isNotNull(holder.img)) {
                                        showUnreadMsg(holder, chatMsg);
                                        /* UI */
                                        if (getAudioPlayerId() != null && !getAudioPlayerId().equals(chatMsg.getmsg_msgid())) {
                                            holder.img.setImageResource(R.drawable.chatfrom_voice_playing_3);
                                        } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                            if (getAudioPlayingIv() != null) {
                                                holder.img.setImageResource(R.drawable.anim_voice_from_icon_anim);
                                                animationDrawable = (AnimationDrawable) holder.img.getDrawable();
                                                animationDrawable.start();
                                                animationDrawable.setOneShot(false);
                                            }
                                        }
                                        /* UI */
                                        playrAudio(holder, chatMsg);
                                        setViewRecAudioWH(holder, chatMsg);

                                        /* listener */
                                        if (CommonUtils.isNotNull(holder.videoLinear)) {
                                            avtarIntentType = 2;

                                            if (CommonUtils.isNotNull(holder.nickname)) {
                                                showNickName(holder, chatMsg);
                                            }

                                            plyer_chat_video_icon = holder.img;
                                            regAvatarListener(chatMsg, holder);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return convertView;
    }

    private void playrAudio(final ChatViewHolder holder, final BaseChatMessage chatMsg) {
        // Only URLs starting with http get the duration label and click handler; for any other URL
        // the row has neither.
        final String audioPath = chatMsg.getmsg_url();
        if (audioPath.startsWith("http")) {
            final String fileName = audioPath.substring(audioPath.lastIndexOf("/"), audioPath.length());

            final File voiceFile = new File(voicePath + fileName);
            // A cached clip hides the progress bar; a missing one leaves the bar as it is until a
            // tap starts the download.
            if (voiceFile.exists()) {
                holder.notifBar.setVisibility(View.GONE);
            }
            final ImageView audioIcon = holder.img;
            // The parsed msg_property is shown with two quote marks, so 12 becomes 12''.
            final int time = StringUtils.toInt(chatMsg.getmsg_property());

            holder.content.setText(time + "''");

            holder.videoLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a stored flag of exactly 0 after trimming persists the read state, so
                    // later taps do not write again.
                    if (chatMsg.getmsg_isRead().trim().equals("0")) {
                        updateIsRead(chatMsg);
                    }
                    // Recording the id makes showUnreadMsg hide the dot on later rebinds, whatever
                    // the message's flag says.
                    holder.sendError.setVisibility(View.GONE);
                    tagMsgRead.add(chatMsg.getmsg_msgid());

                    if (mediaPlayer != null) {

                        // Returns the previously playing icon to its static image; audio type 0
                        // picks the sent-side drawable and 1 the received-side one.
                        if (getAudioPlayingIv() != null) {
                            getAudioPlayingIv().clearAnimation();
                            if (getAudioType().endsWith("0")) {
                                getAudioPlayingIv().setImageResource(R.drawable.chatto_voice_playing_3);
                            } else if (getAudioType().endsWith("1")) {
                                getAudioPlayingIv().setImageResource(R.drawable.chatfrom_voice_playing_3);
                            }
                        }

                        /**
                         * 正在播放
                         */
                        if (mediaPlayer.isPlaying()) {

                            // Stopping sends audio back to the speaker; if the clip tapped is the
                            // one playing, the id is cleared and the handler ends, so a second tap
                            // works as stop.
                            ChatUtils.setSpeakerMode(mContext);
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            audioIcon.clearAnimation();
                            audioIcon.setImageResource(R.drawable.chatfrom_voice_playing_3);

                            if (getAudioPlayerId().equals(chatMsg.getmsg_msgid())) {
                                setAudioPlayerId("");
                                return;
                            }
                        }
                        // Reset puts the player back in its idle state, which setDataSource in
                        // playAudioFile needs.
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        }
                        // Any animation left from an earlier row is stopped and dropped before
                        // this row's drawable is captured.
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                            animationDrawable = null;
                        }

                        audioIcon.clearAnimation();
                        audioIcon.setImageResource(R.drawable.anim_voice_from_icon_anim);
                        // The animation is captured here but only started in playAudioFile() once
                        // prepare and start succeed.
                        animationDrawable = (AnimationDrawable) audioIcon.getDrawable();
                        // The system message setting read with key 3 selects earpiece output;
                        // otherwise playback goes to the speaker.
                        if (System_ConfigManager.getSystemMsgConfig(3))
                            ChatUtils.setEarpieceMode(mContext);
                        else
                            ChatUtils.setSpeakerMode(mContext);

                        // Records this icon and the received side, type 1, so the next tap on any
                        // row can reset it.
                        setAudioPlayingIv(audioIcon);
                        setAudioType("1");

                        // A missing clip is fetched under its file name and plays only in the
                        // success callback; a failed download shows a toast instead.
                        if (!voiceFile.exists()) {
                            holder.notifBar.setVisibility(View.VISIBLE);
                            DownloadManager2.getInstance(mContext).download(fileName, fileName, audioPath, new DownloadCallback() {
                                @Override
                                public void onDownloadFailed(DownloadTask task, int errorType, String msg) {
                                    // 这里可以做一些失败后的其他处理，比如提示用户等
                                    Toast.makeText(mContext, "语音下载失败.", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onDownloadSucc(DownloadTask task, File outFile) {
                                    // After download the message state is set to 0 in the store
                                    // that matches the chat type, then the clip plays from the
                                    // cache path.
                                    updateState(chatMsg);
                                    playAudioFile(fileName, chatMsg.getmsg_msgid());

                                    tagMsgRead.add(chatMsg.getmsg_msgid());
                                    holder.notifBar.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            try {
                                playAudioFile(fileName, chatMsg.getmsg_msgid());
                            } catch (Exception e) {
                                e.printStackTrace();
                                setAudioPlayerId("");
                                ChatUtils.setSpeakerMode(mContext);
                                Toast.makeText(mContext, "语音下载中...", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                }
            });


        }
    }

    /**
     * The dot shows when the read flag ends in 0, but any id tapped through this instance hides it
     * again.
     */
    private void showUnreadMsg(ChatViewHolder holder, BaseChatMessage chatMsg) {
        if (chatMsg.getmsg_isRead().endsWith("0")) {
            holder.sendError.setVisibility(View.VISIBLE);
        } else holder.sendError.setVisibility(View.GONE);
        if (tagMsgRead.contains(chatMsg.getmsg_msgid())) {
            holder.sendError.setVisibility(View.GONE);
        }
    }

    /**
     * Writes read = 1 to the store chosen by the chat type's name. An unmatched type writes
     * nothing but still updates the message in memory and calls the callback, which must already
     * be set through setUpdateIsReadCallBack.
     */
    private void updateIsRead(BaseChatMessage chatMsg) {
        if (BaseChatEnumType.chat.toString().equals(chatTalkType.toString()))
            ChatMessageManager.getInstance().updateIsRead(chatMsg.getmsg_msgid(), 1);
        if (BaseChatEnumType.groupchat.toString().equals(chatTalkType.toString()))
            GroupChatMessageManager.getInstance().updateIsRead(chatMsg.getmsg_msgid(), 1);
        if (BaseChatEnumType.publicchat.toString().equals(chatTalkType.toString()))
            PublicAccountChatMessageManager.getInstance().updateIsRead(chatMsg.getmsg_msgid(), 1);

        chatMsg.setmsg_isRead("1");
        callbackInter.updateIsRead(chatMsg);
    }

    /**
     * Writes state 0 for the message to the store that matches the chat type; other types write
     * nothing.
     */
    private void updateState(BaseChatMessage chatMsg) {
        if (BaseChatEnumType.chat.toString().equals(chatTalkType.toString()))
            ChatMessageManager.getInstance().updateState(chatMsg.getmsg_msgid(), 0);
        if (BaseChatEnumType.groupchat.toString().equals(chatTalkType.toString()))
            GroupChatMessageManager.getInstance().updateState(chatMsg.getmsg_msgid(), 0);
        if (BaseChatEnumType.publicchat.toString().equals(chatTalkType.toString()))
            PublicAccountChatMessageManager.getInstance().updateState(chatMsg.getmsg_msgid(), 0);
    }

    /**
     * Lets the owner learn that a tap marked a message read.
     */
    public interface InterfaceUpdateIsRead {
        public void updateIsRead(BaseChatMessage chatMsg);
    }

    public void setUpdateIsReadCallBack(InterfaceUpdateIsRead callbackInter) {
        this.callbackInter = callbackInter;
    }

    /**
     * prepare runs synchronously on the caller's thread. The player id is set and the captured
     * animation started only after start succeeds, so a failed file leaves no row marked as
     * playing.
     */
    private void playAudioFile(String fileName, final String msgid) {
        try {
            mediaPlayer.setDataSource(voicePath + fileName);
            mediaPlayer.prepare();
            mediaPlayer.start();

          /* UI */
            setAudioPlayerId(msgid);
            animationDrawable.start();
            animationDrawable.setOneShot(false);

            // On completion the player is reset for the next clip, audio returns to the speaker
            // and the id is cleared, so no row shows as playing.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayer != null)
                        mediaPlayer.reset();
                    if (animationDrawable != null)
                        animationDrawable.stop();
                    ChatUtils.setSpeakerMode(mContext);
                    plyer_chat_video_icon.clearAnimation();
                    plyer_chat_video_icon.setImageResource(R.drawable.chatfrom_voice_playing_3);
                    setAudioPlayerId("");
                }
            });
        } catch (Exception e) {
            // Any failure to set up or start playback clears the id, restores speaker output and
            // the static icon, and shows a toast.
            e.printStackTrace();
            setAudioPlayerId("");
            ChatUtils.setSpeakerMode(mContext);
            plyer_chat_video_icon.setImageResource(R.drawable.chatfrom_voice_playing_3);
            Toast.makeText(mContext, "语音下载中...", Toast.LENGTH_SHORT).show();
        }
    }
}
