/*
 * Carries a chat message or a note model between screens, together with video path and duration
 * strings and an int event type. The class has no constructor arguments: senders fill it through
 * the setters, and eventType stays -1 until one is set.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.note.NoteAnyTimeModel;

/**
 * 消息的收发消息
 */
public class BaseChatMsgEvent extends ChatEventBase {

	private String videoPath;
	private String videoTime;

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}

	private int eventType = -1; //默认

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	/**
	 * These four codes are instance fields, not constants, so they are read from an event object
	 * and compared with getEventType().
	 */
	public int updateVideoPath = 1;//播放时用于更新数据库里面的videoPath
	public int passVideoInfo = 2;//录像结束后传递传递视频的信息
	public int jsVideoInfo = 3;
	public int updateNoteVideoPath = 4;//查看笔记视频后更新状态

	private BaseChatMessage chatMsg;

	public BaseChatMessage getChatMsg() {
		return chatMsg;
	}

	public void setChatMsg(BaseChatMessage chatMsg) {
		this.chatMsg = chatMsg;
	}

	private NoteAnyTimeModel noteModel;

	public NoteAnyTimeModel getNoteModel() {
		return noteModel;
	}

	public void setNoteModel(NoteAnyTimeModel noteModel) {
		this.noteModel = noteModel;
	}
}
