/*
 * Tracks outgoing chat messages by packet ID, using a singleton timer that ticks every 500 ms
 * after a 200 ms delay. Adding a message sends it immediately and starts the timer if it is not
 * already running. Each tick marks a message successful when its ID appears in
 * GlobalApplication.receivedMap, and failed once more than 30 s have passed since its creation.
 * Any other message is resent if at least 10 s have passed since its last send. Finished IDs are
 * removed only after the loop, because removing from a HashMap while iterating its key set throws.
 */
package com.dorravex.OAConnect.Task;

import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.im.message.PendingMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageSendTaskManager extends BaseTimerTaskManager {

    private static ChatMessageSendTaskManager instance;

    /**
     * Monitor shared by addMessageSender and executeTask, so the map is never changed while a tick
     * iterates it.
     */
    final byte[] lock = new byte[1];

    private String tag = "ChatMessageSendTaskManager";

    public static synchronized ChatMessageSendTaskManager getInstance() {
        if (instance == null)
            instance = new ChatMessageSendTaskManager(new TimerTaskBuilder().setPeriod(500l).setStartDelay(200l));
        return instance;
    }

    //消息缓存对象,key消息ID，value消息封装对象
    private Map<String, PendingMessage> messageSenders = new HashMap<>();

    private List<String> packetIDsToRemove = new ArrayList<>();


    public ChatMessageSendTaskManager(TimerTaskBuilder builder) {
        super(builder);
    }

    //处理消息发送
    public void addMessageSender(String packetID, PendingMessage messageSender) {
        synchronized (lock) {
            messageSenders.put(packetID, messageSender);
            messageSender.send();
            try {
                start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void executeTask() {
        synchronized (lock) {
            for (String packetID : messageSenders.keySet()) {
                if (GlobalApplication.receivedMap.containsKey(packetID)) {//消息发送成功
                    markForRemoval(packetID);
                    messageSenders.get(packetID).markSuccess();
                    LogUtil.log("==========================消息发送成功");
                    continue;
                }
                //消息发送失败
                long currentTime = System.currentTimeMillis();
                Long createTime = messageSenders.get(packetID).getCreateTime();
                // For example, a message created at t=0 and never acknowledged is resent around
                // t=10 s and t=20 s. It is then marked failed on the first tick after t=30 s.
                if (currentTime - createTime > 30000) {
                    LogUtil.log("==========================消息发送失败");
                    markForRemoval(packetID);
                    messageSenders.get(packetID).markFailure();
                    continue;
                }

                if (messageSenders.get(packetID) != null && (currentTime - messageSenders.get(packetID).getSendTime() >= 10000)) { //重新发送消息
                    messageSenders.get(packetID).send();
                    LogUtil.log("==========================消息重新尝试发送=" + packetID);
                }
            }

            for (String packetID : packetIDsToRemove) {
                messageSenders.remove(packetID);
            }
            packetIDsToRemove.clear();
        }
    }

    /**
     * Also deletes the ID from receivedMap, so each acknowledgement is consumed only once.
     */
    private synchronized void markForRemoval(String packetID) {
        packetIDsToRemove.add(packetID);
        if (GlobalApplication.receivedMap.containsKey(packetID)) {
            GlobalApplication.receivedMap.remove(packetID);
        }
    }

}
