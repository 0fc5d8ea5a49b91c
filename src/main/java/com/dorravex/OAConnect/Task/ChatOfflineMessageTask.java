/*
 * Buffers incoming offline messages and, once they stop arriving, shows a notification and saves
 * the cache. Each addOfflineMessage puts a cache model into OfflineMessageCache, keeps the latest
 * message's fields for the notification and stamps lastActivityTime. It then makes sure a check
 * timer is running. That timer fires at once and then every second. When more than 500 ms have
 * passed since the last add, stopFlushTimers notifies the user, saves the cache to the database
 * and cancels the timer, so a burst yields a single notification for its last message.
 */
package com.dorravex.OAConnect.Task;

import com.dorravex.OAConnect.Manager.cache.OfflineMessageCache;
import com.dorravex.OAConnect.Manager.dao.TaggedBase;
import com.dorravex.OAConnect.Model.chat.ChatOfflineMessageCacheModel;
import com.dorravex.OAConnect.Notify.ChatNotificationManager;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 离线消息的缓存处理Task
 */
public class ChatOfflineMessageTask extends TaggedBase {
    private static ChatOfflineMessageTask instance;

    /**
     * Static, so the task and timer are shared by the whole class; both are reset to null on stop,
     * because a cancelled TimerTask cannot be scheduled again and the next add needs fresh
     * objects.
     */
    private static FlushTask flushTask;
    private static Timer timer;

    public static synchronized ChatOfflineMessageTask getInstance() {
        if (instance == null)
            instance = new ChatOfflineMessageTask();

        return instance;
    }

    String msgSource;
    NxinChatMessageTypeEnum msgType;
    String roomID;
    private String content = "";
    private String fromJid = "";
    // 最后活动时间
    long lastActivityTime;

    /**
     * Taken both by addOfflineMessage and by FlushTask, so lastActivityTime and the notification
     * fields are read and written under the same lock.
     */
    final byte[] addLock = new byte[1];

    final byte[] notifyLock = new byte[2];

    public void addOfflineMessage(String msgSource, NxinChatMessageTypeEnum msgType, String publicID, String fromJID, String toJID, String content, Object message) {
        synchronized (addLock) {
            // Each call overwrites these fields with the latest message, and notifyUser reports
            // only that message.
            this.msgSource = msgSource;
            this.msgType = msgType;
            this.roomID = publicID;
            this.fromJid = fromJID;
            this.content = content;

            ChatOfflineMessageCacheModel cacheModel = new ChatOfflineMessageCacheModel();
            cacheModel.setContent(content);
            cacheModel.setFromJID(fromJID);
            cacheModel.setToJID(toJID);
            cacheModel.setMsgSource(msgSource);
            cacheModel.setMsgType(msgType);
            cacheModel.setRoomID(publicID);

            cacheModel.setObject(message);

            //添加至缓存
            OfflineMessageCache.getInstance().addMessage(cacheModel);

            //最后活动时间
            lastActivityTime = System.currentTimeMillis();

            startFlushTimer();
        }
    }

    private class FlushTask extends TimerTask {
        @Override
        public void run() {
            synchronized (addLock) {
                long currentTime = System.currentTimeMillis();
                // Example: the last add happens at t=0. The tick at t=0 sees 0 ms elapsed and
                // keeps going, and the tick at t=1000 sees 1000 ms, which is more than 500, so it
                // stops.
                if (currentTime - lastActivityTime > 500) {//500毫秒内没有新消息，则停止
                    // Called while addLock is held, so no new message can be added between the
                    // notification, the database save and the cancellation.
                    stopFlushTimers();
                }
            }
        }
    }

    public void startFlushTimer() {
        // Schedules only when no timer exists, so adds during an active burst just push back the
        // stop through lastActivityTime.
        if (flushTask == null) {
            flushTask = new ChatOfflineMessageTask.FlushTask();
        }

        if (timer == null) {
            timer = new Timer();
            timer.schedule(flushTask, 0, 1000);
        }
    }

    public void notifyUser() {
        // The notification is shown only when the app is in the background or the screen is locked.
        if (CommonUtils.isAppInBackground(GlobalApplication.globalContext)) {
            try {
                ChatNotificationManager.create(GlobalApplication.globalContext).notifyWithContent(msgSource, msgType, roomID, fromJid, content);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void stopFlushTimers() {
        synchronized (notifyLock) {
            //显示通知
            notifyUser();

            //保存在数据库中
            OfflineMessageCache.getInstance().saveToDatabase();

            if (flushTask != null) {
                flushTask.cancel();
                flushTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }
}
