/*
 * Builds and binds the list row for an outgoing voice message, and ties its tap to playback
 * through the MediaPlayer held by BaseMessage. getLayout inflates or reuses the row and restores
 * the animated icon when this message is the one playing. It then passes the row to playsAudio,
 * showNotifBar and setViewSendAudioWH. Playback state lives in base-class members that every row
 * shares: mediaPlayer, animationDrawable, the playing icon, its audio type and the id of the
 * playing message. A tap on any row first stops what is playing, and a new clip records its id so
 * later binds and taps can tell which row owns the sound.
 */
package com.dorravex.OAConnect.Adapter.chat.layout.send;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Adapter.chat.BaseInterfaceMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.BaseMessage;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.ChatUtils;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.System.System_ConfigManager;

import java.util.Map;

/**
 * 发送的音频消息
 */
public class SendAudioMessage extends BaseMessage implements BaseInterfaceMessage {

    private SendAudioMessage(Context mContext, BaseChatEnumType chaMsgType, Handler mHandler, Map<String, String> headIconMap) {
        super(mContext, chaMsgType, mHandler, headIconMap);
    }

    /**
     * Each call builds a new object; the constructor is private, so this is the only way to create
     * one.
     */
    public static SendAudioMessage getInstance(Context mContext, BaseChatEnumType chaMsgType, Handler mHandler, Map<String, String> headIconMap) {
        return new SendAudioMessage(mContext, chaMsgType, mHandler, headIconMap);
    }

    /**
     * 组织聊天的条目内容布局
     */
    @Override
    public View getLayout(View convertView, final BaseChatMessage chaMsg, int LayoutType) {
        // Only layout type 5 is bound; any other type returns convertView as passed, which may be
        // null.
        if (5 == LayoutType) {
            final ChatViewHolder holder;
            // A fresh row inflates the voice layout once and caches its child views in a
            // ChatViewHolder kept as the view tag; a recycled row reads it back, so that tag must
            // be a ChatViewHolder.
            if (convertView == null) {
                holder = new ChatViewHolder();
                convertView = View.inflate(mContext, R.layout.chat_item_to_voice, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.chat_avatar);
                holder.notifBar = (ProgressBar) convertView.findViewById(R.id.chat_notif_bar);
                holder.sendError = (TextView) convertView.findViewById(R.id.chat_send_error);
                holder.videoLinear = (LinearLayout) convertView.findViewById(R.id.chat_video_linear);
                holder.content = (TextView) convertView.findViewById(R.id.chat_video_times);
                holder.img = (ImageView) convertView.findViewById(R.id.chat_video_icon);
                convertView.setTag(holder);
            } else {
                holder = (ChatViewHolder) convertView.getTag();
            }

            if (CommonUtils.isNotNull(holder.avatar) && CommonUtils.isNotNull(holder.notifBar) && CommonUtils.isNotNull(holder.sendError) && CommonUtils.isNotNull(holder.videoLinear) && CommonUtils.isNotNull(holder.content) && CommonUtils.isNotNull(holder.img)) {

                if (CommonUtils.isNotNull(holder.img)) {
                    // The animated icon is shown only when the player is playing, a playing icon
                    // is recorded, and the recorded id is either null or this message's id; a row
                    // for any other message is set to the static frame.
                    if (getAudioPlayerId() == null || getAudioPlayerId().equals(chaMsg.getmsg_msgid())) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            if (getAudioPlayingIv() != null) {
                                holder.img.setImageResource(R.drawable.anim_voice_to_icon_anim);
                                // getDrawable returns the drawable just loaded from the resource,
                                // so the cast holds only while that resource is an animation
                                // drawable.
                                animationDrawable = (AnimationDrawable) holder.img.getDrawable();
                                animationDrawable.start();
                                animationDrawable.setOneShot(false);
                            }
                        }
                    } else {
                        holder.img.setImageResource(R.drawable.chatto_voice_playing_3);
                    }
                    playsAudio(holder, chaMsg);
                    showNotifBar(holder, chaMsg);
                    setViewSendAudioWH(holder, chaMsg);
                }

            /* 头像跳转类型 */
                avtarIntentType = 1;

                /** 监听头像 */
                regAvatarListener(chaMsg, holder);
            }
        }
        return convertView;
    }

    /**
     * 音频的点击操作
     */
    private void playsAudio(final ChatViewHolder holder, final BaseChatMessage chaMsg) {
        final String audioPath = chaMsg.getmsg_path();
        // The duration comes from the message property; for example, "7" is shown as 7''.
        int time = StringUtils.toInt(chaMsg.getmsg_property());
        holder.content.setText(time + "''");
        final ImageView audioIcon = holder.img;
        holder.videoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When there is no player, the tap does nothing.
                    if (mediaPlayer != null) {
                        // The icon of the previously playing row goes back to its static frame: an
                        // audio type ending in "0" gets the chatto frame and one ending in "1"
                        // gets the chatfrom frame.
                        if (getAudioPlayingIv() != null) {
                            getAudioPlayingIv().clearAnimation();
                            if (getAudioType().endsWith("0")) {
                                getAudioPlayingIv().setImageResource(R.drawable.chatto_voice_playing_3);
                            } else if (getAudioType().endsWith("1")) {
                                getAudioPlayingIv().setImageResource(R.drawable.chatfrom_voice_playing_3);
                            }
                        }
                        // If this message is the one playing, the tap stops it, clears the id and
                        // returns. If another message is playing, the code falls through and
                        // starts this clip. Example: A is playing and B is tapped; A stops, id A
                        // differs from B, B starts and the id becomes B. Tapping B again finds a
                        // match, so B stops and the id is cleared.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            ChatUtils.setEarpieceMode(mContext);

                            audioIcon.setImageResource(R.drawable.chatto_voice_playing_3);
                            if (getAudioPlayerId().equals(chaMsg.getmsg_msgid())) {
                                setAudioPlayerId("");
                                return;
                            }
                        }
                        // reset returns the player to its idle state, which MediaPlayer requires
                        // before setDataSource.
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                            animationDrawable = null;
                        }
                        // Config 3 (receiver) selects the earpiece, as for received audio;
                        // otherwise playback goes to the speaker.
                        if (System_ConfigManager.getSystemMsgConfig(3)) {
                            ChatUtils.setEarpieceMode(mContext); // 切换到听筒播放模式
                        } else {
                            ChatUtils.setSpeakerMode(mContext); // 切换到免提播放模式
                        }
                        // The icon and type "0" are recorded before playback starts, so the next
                        // tap on any row can put this icon back to the chatto frame.
                        setAudioPlayingIv(audioIcon);
                        setAudioType("0");
                        mediaPlayer.setDataSource(audioPath);
                        // prepare is synchronous and runs on the UI thread. If it or setDataSource
                        // throws, the catch restores the icon and the earpiece, and this message's
                        // id is not recorded.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        audioIcon.setImageResource(R.drawable.anim_voice_to_icon_anim);
                        animationDrawable = (AnimationDrawable) audioIcon.getDrawable();

                        animationDrawable.start();
                        animationDrawable.setOneShot(false);
                        // When the clip ends on its own, the handler resets the player, stops the
                        // animation, returns output to the earpiece, shows the static frame and
                        // clears the id, so the next bind shows the row as idle.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.reset();
                                }
                                if (animationDrawable != null) {
                                    animationDrawable.stop();
                                }
                                ChatUtils.setEarpieceMode(mContext);
                                audioIcon.setImageResource(R.drawable.chatto_voice_playing_3);
                                setAudioPlayerId("");
                            }
                        });
                        // The id is recorded last, only after start has run without an exception.
                        setAudioPlayerId(chaMsg.getmsg_msgid());
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    ChatUtils.setEarpieceMode(mContext);
                    audioIcon.setImageResource(R.drawable.chatto_voice_playing_3);
                }
            }
        });
    }
}
