/*
 * Uploads a local video through VideoUploader, which calls back into this class, then saves and
 * sends the video message over XMPP. uploadData keeps the caller's message as pendingMessage and
 * starts the upload. On success that message gets the video and thumbnail URLs and is saved and
 * sent; without a pending message a new one is built from videoFilePath and videoTimer. On failure
 * a failure event is posted. getInstance shares one instance per chat type, and sendMessage clears
 * the pending state after each send.
 */
package com.dorravex.OAConnect.im.message.sender;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.eventbus.domain.SendChatMsgEvent;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.im.video.VideoUploader;

public class VideoMessageUploader extends MessageSender implements VideoUploader.VideoUploadCallback {
	
	public String persistentId = "";
	
	private BaseChatMessage pendingMessage;
	
	private String videoFilePath;
	
	private String videoTimer;
	
	private static VideoMessageUploader instance;
	
	/**
	 * The shared instance is rebuilt whenever a call asks for a different chat type.
	 */
	public static VideoMessageUploader getInstance(BaseChatEnumType chatType){
		// A request for another chat type replaces the shared instance, and the pending message
		// and persistentId of the old instance go with it.
		if (null == instance || instance.chatType != chatType) {
			instance = new VideoMessageUploader(chatType);
		}
		
		return instance;
	}
	
	public VideoMessageUploader(BaseChatEnumType chatType) {
		super(chatType);
	}
	
	public VideoMessageUploader(String videoFilePath,String videoTimer,
			String to,String PublicAttributeID,BaseChatEnumType BaseChatType) {
		super(to, PublicAttributeID);
		this.videoFilePath = videoFilePath;
		this.videoTimer = videoTimer;
		this.chatType = BaseChatType;
	}
	
	@Override
	public void prepareContent() {
		
	}

	@Override
	public void uploadData(BaseChatMessage chatMessage) {
		// Kept so the upload callbacks update this message instead of building a new one.
		pendingMessage = chatMessage;
		// The message's stored gif path is passed to the upload as its id.
		uploadVideo(chatMessage.getmsg_gifPath());
	}
	
	@Override
	public void sendMessage(BaseChatMessage chatMessage) {
		sendXmppMessage(chatMessage, "", "");
		// Cleared so the next upload on the shared instance starts without the last id or message.
		persistentId = "";
		pendingMessage = null;
	}
	
	public void uploadVideo(String qiniuId){
        VideoUploader videoToQiNiuBll = new VideoUploader();
        videoToQiNiuBll.setCallback(this);
        // videoFilePath is set only by the five-argument constructor; the one-argument constructor
        // used by getInstance leaves it null.
        videoToQiNiuBll.upload(GlobalApplication.globalContext, videoFilePath,qiniuId);
	}

    public BaseChatMessage buildMessage(String videoImgUrl,String videoUrl){
    	// Builds a video-type message from the two URLs, with the duration and local path given at
    	// construction; after a failure both URLs are empty.
    	BaseChatMessage chatMessage = createMessage(videoImgUrl, NxinChatMessageTypeEnum.video, videoUrl, 
    			videoTimer, videoFilePath, "");
		return chatMessage;
	}

	@Override
	public String getGifPath() {
		// Holds the id from the last failed upload and is "" again once a message is sent.
		return persistentId;
	}
	
	@Override
	public void onUploadFailure(String errMsg,String persistentId) {
		this.persistentId = persistentId;
		BaseChatMessage chatMessage = buildMessage("","");
		if (null == chatMessage) {
			ToastUtil.show("封装的MessageModel为空");
			return;
		}
		
		LogUtil.info(getTag()+"-----onUploadFailure--persistentId:"+persistentId+"----errMsg:"+errMsg);
		// Without a pending message, the freshly built message is saved and then reported as
		// failed. With one, only a failure event is posted for it, and it is dropped without being
		// saved here.
		if (null == pendingMessage) {
			saveMessage(chatMessage);
			postSendEvent(SendChatMsgEvent.sendFailureType, chatMessage);
		} else {
			postSendEvent(SendChatMsgEvent.sendFailureType, pendingMessage);
			pendingMessage = null;
        }
	}

	@Override
	public void onUploadSuccess(String videoUrl, String videoImgUrl) {
		BaseChatMessage chatMessage = buildMessage(videoImgUrl, videoUrl);
		if (null == chatMessage) {
			ToastUtil.show("封装的MessageModel为空");
			return;
		}
		
		LogUtil.info(getTag()+"-----onUploadSuccess--videoUrl:"+videoUrl+"----videoImgUrl:"+videoImgUrl);
        if (null == pendingMessage) {
        	saveMessage(chatMessage);
			sendMessage(chatMessage);
		} else {
			// The pending message gets the uploaded video URL and the thumbnail URL in its content
			// before it is saved and sent.
			pendingMessage.setmsg_url(videoUrl);
			pendingMessage.setmsg_content(videoImgUrl);
			saveMessage(pendingMessage);//待发送的消息不是最新的消息，收到永久路径后更新发送文本
            sendMessage(pendingMessage);
        }
	}
}
