/*
 * Plays one video full screen: each time the screen resumes it plays the local file if it exists,
 * and otherwise downloads the url with OkHttp into the app's video directory and plays the result.
 * Download callbacks run off the main thread and report back through the Handler with code 200 for
 * a finished file and 404 for a failure, which closes the screen; code 300 only shows a toast.
 * Once a download finishes and the file exists, an EventBus event carries the new local path to
 * the note or chat message that opened the screen. A connectivity receiver, registered in onCreate
 * and removed in onDestroy, calls checkAndPlay again whenever the network changes while the screen
 * is in the foreground. Menu clicks from the player lead to sharing, a save hint or collecting;
 * the collect request's reply comes back through networkCallBack with result code 1.
 */
package com.dorravex.OAConnect.UI.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.dao.CollectionManager;
import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.Model.collection.CollectionModel;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.BaseChatMsgEvent;
import com.dorravex.OAConnect.Model.note.NoteAnyTimeModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.IM.ShiftSendListActivity_V2;
import com.dorravex.OAConnect.Util.FileUtil2;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.video.PlayVideoView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述：视频播放页面
 */
public class VideoPlayActivity extends BaseNetWorkActivity {
    /**
     * Chat kind from the intent; collectVideo checks it only for "group", to look the sender up
     * among the room's members.
     */
    private String type = "";
    /**
     * Remote address of the video, used as the download source and as the address that is shared
     * or collected.
     */
    private String url;
    /**
     * Local file path; after a successful download it is replaced by the absolute path of the
     * downloaded file.
     */
    private String videoPath;
    private String previewImage;
    private String fromJId;
    private String roomId;
    private BaseChatMessage chatMessage;
    // 读取属于note
    private NoteAnyTimeModel noteModel;
    /**
     * Player duration string; if still empty when a menu click arrives it is read back from the
     * player, and sharing and collecting both need it.
     */
    private String property;
    private String size;
    private String ratio;

    private PlayVideoView videoView;

    private ConnectivityReceiver networkReceiver;

    /**
     * One model per screen, filled field by field in collectVideo and stored locally only after
     * the server accepts the collect request.
     */
    private CollectionModel collectionModel = new CollectionModel();

    private boolean isCollect;
    private boolean flag;

    private OkHttpClient httpClient = new OkHttpClient();

    /**
     * Stops playVideo from setting up the player twice; onPause and automatic completion clear it
     * so the next checkAndPlay starts playback again.
     */
    boolean isStarted = false;
    /**
     * True between onResume and onPause, so connectivity changes only act while the screen is visible.
     */
    private boolean isForeground = false;
    /**
     * Set when a download is enqueued and not cleared anywhere in this class, so at most one
     * download request is made per activity instance, even if onResume and the network receiver
     * both call downloadVideo.
     */
    boolean isDownloading = false;

    /**
     * If a note came in, the note gets the new path and the event type updateNoteVideoPath;
     * otherwise the chat message gets it, and an empty ChatMessage is created when none was passed
     * in.
     */
    private void sendVideoEvent() {
        BaseChatMsgEvent event = new BaseChatMsgEvent();
        // 判断是不是需要更新便签对象
        if (noteModel != null) {
            event.setEventType(event.updateNoteVideoPath);
            noteModel.videoPath = videoPath;
            event.setNoteModel(noteModel);
        } else {
            if (chatMessage == null) {
                chatMessage = new ChatMessage();
            }
            chatMessage.setmsg_path(videoPath);
            event.setEventType(event.updateVideoPath);
            event.setChatMsg(chatMessage);
        }

        EventBus.getDefault().post(event);

    }

    /**
     * Created when the activity is built, so its messages are handled on the main thread; the
     * OkHttp callbacks post here instead of touching views or starting playback from their own
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    // Marks the player's Wi-Fi warning as already shown, so the freshly downloaded
                    // local file plays without that prompt.
                    JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
                    if (FileUtil2.fileExists(videoPath)) {
                        playVideo();
                        //  将视频地址更新到便签对象中
                        sendVideoEvent();
                    }
                    break;
                case 300:
                    ToastUtil.showToast("视频已存至" + AppConstants.videoDir + "目录下");
                    break;
                case 404:
                    ToastUtil.showToast("视频下载失败");
                    // With no file there is nothing to show, so the screen closes right after the
                    // toast.
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play_layout);
        Intent intent = getIntent();
        type = getIntent().getStringExtra("type");
        fromJId = getIntent().getStringExtra("fromJId");
        roomId = getIntent().getStringExtra("roomId");
        url = getIntent().getStringExtra("url");
        isCollect = getIntent().getBooleanExtra("isCollect", false);
        flag = getIntent().getBooleanExtra("flag", false);
        previewImage = intent.getStringExtra("perImg");
        size = intent.getStringExtra("size");
        property = intent.getStringExtra("property"); // 播放时长 时-分-秒
        ratio = intent.getStringExtra("ratio");
        videoPath = intent.getStringExtra("path");
        // Both serialized extras may be absent; sendVideoEvent decides what to update by which one
        // is non-null.
        chatMessage = (BaseChatMessage) intent.getSerializableExtra("chatMsg");
        noteModel = (NoteAnyTimeModel) intent.getSerializableExtra("intent_note_tag_key");
        // A passed chat message's own ratio wins over the "ratio" extra.
        if (chatMessage != null) {
            ratio = chatMessage.getMsg_videoRatio();
        }

        videoView = (PlayVideoView) findViewById(R.id.video_view);
        videoView.setVideoRatio(ratio);
        LogUtil.log(initTag() + "-----Ratio:" + ratio + "--url:" + url + "--videoPath:" + videoPath + "--property:" + property);

        networkReceiver = new ConnectivityReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 注册网络状态接收器
        registerReceiver(networkReceiver, iFilter);
        // The start button stays disabled until playVideo runs with a ready file, so the user
        // cannot start playback before it exists.
        videoView.startButton.setClickable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Runs on every resume; because onPause resets isStarted, returning to the screen sets up
        // the player and starts from the beginning.
        checkAndPlay();
    }

    /**
     * Enables the start button, then, only when not already started and a path is present, hands
     * the local file to the player and clicks start so playback begins on its own.
     */
    private void playVideo() {
        videoView.startButton.setClickable(true);
        if (!isStarted) {
            videoView.setProgressBarVisible(View.GONE);
            // 空判断 视频路径
            if (!TextUtils.isEmpty(videoPath)) {
                videoView.setFlag(flag);
                videoView.setCollect(isCollect);
                videoView.isPlaying = false;
                videoView.setVideoTime(property);
                videoView.setUp(videoPath, 0, "");// 播放本地视频 设置空白 防止显示视频名称
                // Simulates pressing start so playback begins without a tap.
                videoView.startButton.performClick();
                isStarted = true;
            }
            // The click listener is installed whenever playVideo runs while not started, even when
            // the path is empty and no video was set up.
            videoView.setListener(new PlayVideoView.OnVideoClickListener() {
                @Override
                public void onClick(String click) {
                    // 如果未主动获取视频 时长，播放完成时获取
                    if (TextUtils.isEmpty(property)) {
                        property = videoView.getVideoTime();
                    }
                    if (click.equals("finish")) {// 结束播放
                        finish();
                    } else if (click.equals("发送给朋友")) {// 分享朋友
                        // Sharing needs url, preview image and duration; if any is empty the click
                        // is silently ignored.
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(previewImage) && !TextUtils.isEmpty(property)) {
                            shareToFriend();
                        }
                    } else if (click.equals("保存至手机")) {// 提示视频所在目录
                        // No file is copied here; the click only posts code 300, whose toast names
                        // the video directory, and only when a url exists.
                        if (!TextUtils.isEmpty(url))
                            handler.obtainMessage(300).sendToTarget();
                    } else if (click.equals("收藏")) {// 收藏视频
                        collectVideo();
                    } else if (click.equals("onCompletion")) {// 播放完成后的回调

                    } else if (click.equals("onAutoCompletion")) {// 自动结束回调
                        // Clearing the flag lets the next playVideo call set up and start the
                        // video again.
                        isStarted = false;
                        if (!TextUtils.isEmpty(previewImage)) {
                        }
                    } else if (click.equals("onError")) {// 播放失败后的回调
                        LogUtil.log(initTag() + "--PlayVideoView----onError--");
                        finish();
                    }
                }
            });
        }
    }

    /**
     * A local file that exists plays at once; otherwise a download starts if the network is up,
     * and without network the screen shows an error and closes.
     */
    private void checkAndPlay() {
        if (!TextUtils.isEmpty(videoPath) && FileUtil2.fileExists(videoPath)) {
            JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
            playVideo();
        } else {
            // 已联网则下载视频
            if (NetworkUtil.getInstance().isConnected()) {
                downloadVideo();
            } else {
                ToastUtil.showToast(getString(R.string.net_error));
                finish();
            }
        }
    }

    // 分享到好友
    private void shareToFriend() {
        LogUtil.log(initTag() + "----sendMsg--url:" + url + "--property:" + property);
        // Passes the preview image as the content plus the url, size and duration, so the
        // forwarded video message can point at the remote file without re-uploading it.
        Intent mIntent = new Intent(mContext, ShiftSendListActivity_V2.class);
        mIntent.putExtra("keyShifType", NxinChatMessageTypeEnum.video.toString());
        mIntent.putExtra("keyShiftContent", previewImage);
        mIntent.putExtra("videoUrl", url);
        mIntent.putExtra("videoSize", size);
        mIntent.putExtra("videoProperty", property);
        mContext.startActivity(mIntent);
    }

    // 下载视频
    private void downloadVideo() {
        // The isDownloading guard keeps overlapping calls from starting a second request; the
        // network is checked again since the receiver can call in after a change.
        if (!isDownloading) {
            if (NetworkUtil.getInstance().isConnected()) {
                isDownloading = true;
                final Request req = new Request.Builder().url(url).build();
                httpClient.newCall(req).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network-level failures are posted to the main thread as 404, which ends
                        // the screen.
                        handler.obtainMessage(404).sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        // 储存下载文件的目录
                        try {
                            // A non-2xx HTTP status is treated like a failure, and no file is
                            // created.
                            if (!response.isSuccessful()) {
                                handler.obtainMessage(404).sendToTarget();
                                return;
                            }
                            is = response.body().byteStream();
                            long total = response.body().contentLength();
                            // The name is the current time in milliseconds plus ".mp4", so each
                            // download gets a new file in the video directory.
                            File file = new File(AppConstants.videoDir, System.currentTimeMillis() + ".mp4");
                            fos = new FileOutputStream(file);
                            long sum = 0;

                            // Copies the body in 2048-byte chunks until read returns -1 at end of
                            // stream.
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                int progress = (int) (sum * 1.0f / total * 100);
                            }
                            fos.flush();
                            // 下载完成
                            videoPath = file.getAbsolutePath();
                            LogUtil.log(initTag() + "downloadVideo-----getAbsolutePath----" + videoPath);
                            handler.obtainMessage(200).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.obtainMessage(404).sendToTarget();
                        } finally {
                            // The two streams are closed in separate try blocks so a failure
                            // closing the input still lets the output be closed.
                            try {
                                if (is != null)
                                    is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                ToastUtil.showToast(getString(R.string.net_error));
                finish();
            }

        }
    }

    // 收藏视频
    private void collectVideo() {
        // Builds the request body {"collect":[item]} and copies each value into collectionModel,
        // so the local copy saved after success matches what was sent.
        if (NetworkUtil.getInstance().isConnected()) {
            int collectType = 4;// 收藏内容类型 4视频
            JsonObject object = new JsonObject();
            JsonArray jsonArray = new JsonArray();
            JsonObject collectObject = new JsonObject();
            // 收藏id
            String collectID = UUID.randomUUID().toString().replace("-", "");
            collectObject.addProperty("collectID", collectID);
            collectionModel.collectID = collectID;
            // 收藏类型
            collectObject.addProperty("collectType", collectType);
            collectionModel.collectType = collectType;
            // 好友id
            collectObject.addProperty("originId", fromJId);
            collectionModel.originId = fromJId;
            // 好友昵称、头像
            if (fromJId.equals(LoginConfigManager.loadLoginConfig().getJID())) {
                collectObject.addProperty("originName", LoginConfigManager.loadLoginConfig().getNickname());
                collectionModel.originName = LoginConfigManager.loadLoginConfig().getNickname();
                collectObject.addProperty("originImg", LoginConfigManager.loadLoginConfig().getUserLogoPath());
                collectionModel.originImg = LoginConfigManager.loadLoginConfig().getUserLogoPath();
            } else {
                Contacts_Model contacts = ContactsManager.getInstance().findByJid(fromJId);
                if (contacts != null) {
                    collectObject.addProperty("originName", contacts.getContacts_showName());
                    collectionModel.originName = contacts.getContacts_showName();
                    collectObject.addProperty("originImg", contacts.getHeadIcon());
                    collectionModel.originImg = contacts.getHeadIcon();
                } else if (type.equals("group")) {
                    ChatRoomMemberModel chatRoomMemberModel = GroupMemberManager.getInstance().findMember(roomId, fromJId);
                    if (chatRoomMemberModel != null) {
                        String name = chatRoomMemberModel.getmember_name();
                        String logo = chatRoomMemberModel.getmember_headico();
                        collectObject.addProperty("originName", name);
                        collectionModel.originName = name;
                        collectObject.addProperty("originImg", logo);
                        collectionModel.originImg = logo;
                    }
                }
            }

            // When no source gave either a name or an avatar, the logged-in user's profile fills
            // both.
            if (StringUtils.isEmpty(collectionModel.originName) && StringUtils.isEmpty(collectionModel.originImg)) {
                collectObject.addProperty("originName", LoginConfigManager.loadLoginConfig().getNickname());
                collectionModel.originName = LoginConfigManager.loadLoginConfig().getNickname();
                collectObject.addProperty("originImg", LoginConfigManager.loadLoginConfig().getUserLogoPath());
                collectionModel.originImg = LoginConfigManager.loadLoginConfig().getUserLogoPath();
            }
            // 收藏时间
            String dateTime = System.currentTimeMillis() + "";
            collectObject.addProperty("datetime", dateTime);
            collectionModel.datetime = dateTime;
            // 收藏内容
            JsonObject data = new JsonObject();
            JsonObject msgData = new JsonObject();
            data.addProperty("msgType",5);
            // All four of preview, url, duration and size must be present; if one is empty the
            // method returns with no request and no message to the user.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(previewImage) && !TextUtils.isEmpty(property) && !TextUtils.isEmpty(size)) {
                msgData.addProperty("preImg", previewImage);
                msgData.addProperty("url", url);
                msgData.addProperty("property", property);
                msgData.addProperty("size", size);
                msgData.addProperty("ratio", ratio);
                msgData.addProperty("path", videoPath);
            } else {
                return;
            }
            data.add("data",msgData);
            collectObject.add("data", data);
            jsonArray.add(collectObject);
            object.add("collect",jsonArray);
            collectionModel.data = data.toString();
            // Request id 1 routes the server reply to case 1 of networkCallBack.
            httpPost(1, null, JsonCodec.buildRequest("026001", 2, null, object));

            LogUtil.log("" + JsonCodec.buildRequest("026001", 2, null, object));
        } else {
            ToastUtil.showToast(getResources().getString(R.string.net_error));
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                // A response code of 0 means success: the model is marked as synced and inserted
                // into the local collection store; any other code shows the server's message.
                if (message.response.code == 0) {
                    collectionModel.isSync = 1;
                    CollectionManager.getInstance().insert(collectionModel);
                    // 收藏后跳出toast
                    ToastUtil.showToast("收藏成功");
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
            default:
                break;
        }
    }

    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Changes that arrive while the screen is paused are ignored; onResume calls
            // checkAndPlay anyway.
            if (isForeground && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                checkAndPlay();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases the player whenever the screen leaves the foreground, and the flags
        // make the next resume set it up again.
        JCVideoPlayer.releaseAllVideos();
        isStarted = false;
        isForeground = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
