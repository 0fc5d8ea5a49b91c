/*
 * Checks the delivery state of batches of chat messages every 5 s, after a 5 s delay, and reports
 * the results to ChatMessageStateUpdater as one map per tick. addChatMessages registers and sends
 * a batch, but the timer runs only once startRunTimer has been called. Each tick records Success
 * for IDs found in GlobalApplication.receivedMap and Failure for messages older than 30 s. Other
 * messages are left pending without being resent. flushMessageStates then removes finished IDs,
 * passes on the collected states and clears both buffers.
 */
package com.dorravex.OAConnect.Task;

import com.dorravex.OAConnect.Manager.bll.message.ChatMessageStateUpdater;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.im.message.PendingMessage;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageStateEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageStateTaskManager extends BaseTimerTaskManager {
    private static ChatMessageStateTaskManager instance;

    final byte[] lock = new byte[1];

    //消息缓存对象,key消息ID，value消息封装对象
    private Map<String, PendingMessage> messageSenders = new HashMap<>();

    private List<String> packetIDsToRemove = new ArrayList<>();

    /**
     * Per-tick buffer of results; it is cleared right after the updater call returns, so the same
     * map instance is reused on every tick.
     */
    private HashMap<String, NxinChatMessageStateEnum> messageStates = new HashMap<>();

    public ChatMessageStateTaskManager(TimerTaskBuilder builder) {
        super(builder);
    }

    public static synchronized ChatMessageStateTaskManager getInstance() {
        if (instance == null)
            instance = new ChatMessageStateTaskManager(new TimerTaskBuilder().setPeriod(5000l).setStartDelay(5000l));
        return instance;
    }


    //处理消息发送
    public void addChatMessages(Map<String, PendingMessage> pendingMessages) {
        synchronized (lock) {
            //添加要发送的对象
            messageSenders.putAll(pendingMessages);
            if (pendingMessages.size() > 0) {
                for (String packetID : pendingMessages.keySet()) {
                    pendingMessages.get(packetID).send();
                }
            }
            LogUtil.log("==========================addChatMessage");
        }
    }

    public void startRunTimer() {
        try {
            start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log("==========================startRunTimer");
    }

    @Override
    public void executeTask() {
        synchronized (lock) {
            // Read once per tick, so every message in the map is judged against the same instant.
            long currentTime = System.currentTimeMillis();
            for (String packetID : messageSenders.keySet()) {
                if (GlobalApplication.receivedMap.containsKey(packetID)) { //消息发送成功
                    markForRemoval(packetID);
                    putMessageState(packetID, NxinChatMessageStateEnum.Success);
                    LogUtil.log("==========================消息发送成功");
                    continue;
                }
                //消息发送失败

                Long createTime = messageSenders.get(packetID).getCreateTime();
                // With 5 s ticks, a message created at t=0 is marked failed at the first tick
                // after t=30 s, e.g. at t=35 s when the ticks fall on multiples of 5 s.
                if (currentTime - createTime > 30000) {
                    LogUtil.log("==========================消息发送失败");
                    markForRemoval(packetID);
                    putMessageState(packetID, NxinChatMessageStateEnum.Failure);
                    continue;
                }

                LogUtil.log("==========================消息重新尝试发送");
            }

            flushMessageStates();
        }
    }

    private synchronized void putMessageState(String packetID, NxinChatMessageStateEnum state) {
        messageStates.put(packetID, state);
    }

    /**
     * Removal happens here, after executeTask's loop has finished, so messageSenders is never
     * changed during iteration; the updater is called even when no states were collected.
     */
    private synchronized void flushMessageStates() {
        for (String packetID : packetIDsToRemove) {
            messageSenders.remove(packetID);
        }

        ChatMessageStateUpdater.getInstance().updateStatesByMap(messageStates);
        messageStates.clear();

        packetIDsToRemove.clear();
    }

    private synchronized void markForRemoval(String packetID) {
        // Also deletes the ID from receivedMap, so each acknowledgement is consumed only once.
        packetIDsToRemove.add(packetID);
        if (GlobalApplication.receivedMap.containsKey(packetID)) {
            GlobalApplication.receivedMap.remove(packetID);
        }
    }
}
