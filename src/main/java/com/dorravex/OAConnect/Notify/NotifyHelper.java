/*
 * Builds and posts Android status-bar notifications. Chat messages go through notifyNewMessage,
 * which sits behind a global message switch. Its tap opens ChatNotifationIntermediate with the
 * source and conversation id, and it posts under one fixed id so a newer chat notification
 * replaces the older one. notifyWithIntent targets any activity class with caller-given extras and
 * id. Both paths apply the stored bell sound and vibration settings through a shared helper and
 * keep the last manager passed in a static field.
 */
package com.dorravex.OAConnect.Notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.UiUtils;
import com.dorravex.System.System_ConfigManager;

import java.util.HashMap;
import java.util.Iterator;

public class NotifyHelper {
    /**
     * Every chat notification uses this id, so only the latest chat notification is shown at a
     * time.
     */
    public static final int CHAT_NOTIFY_ID = 1233214588;

    /**
     * Overwritten with the caller's manager on each post.
     */
    public static NotificationManager notificationManager;
    /**
     * Incremented before each PendingIntent so each one gets a new request code. With
     * FLAG_UPDATE_CURRENT, a shared code would overwrite the extras of an earlier notification's
     * intent.
     */
    static int requestCounter = 0;

    public static void notifyNewMessage(Context context,
                                        NotificationManager manager, String msgContent, String MsgSource,
                                        String id) {

        // The title is fixed and the content comes from the caller.
        sendChatNotification(context, manager, "新的消息", msgContent, MsgSource,
                id);
    }

    public static void notifyWithIntent(Context context,
                                        NotificationManager manager, int notificationId, String title,
                                        String msgContent, Class<?> cls,
                                        HashMap<String, String> extras) {

        showNotification(context, manager, notificationId, title, msgContent,
                cls, extras);
    }

    /**
     * Does nothing when cls is null. Unlike the chat path, it posts even when applySoundAndVibrate
     * returns false, so the notification then appears without sound or vibration.
     */
    private static void showNotification(Context context,
                                         NotificationManager manager, int notificationId, String title,
                                         String msgContent, Class<?> cls,
                                         HashMap<String, String> extras) {

        requestCounter++;
        notificationManager = manager;

        Intent notificationIntent = new Intent();
        if (cls != null) {

            notificationIntent.setClass(context, cls);
            // extras must be non-null whenever cls is non-null.
            if (extras.size() > 0) {
                Iterator<String> itor = extras.keySet().iterator();
                while (itor.hasNext()) {
                    String key = itor.next();
                    notificationIntent.putExtra(key, extras.get(key));
                }
            }

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The intent carries every caller extra, and auto-cancel removes the notification once
            // it is tapped.
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    requestCounter, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                    context)
                    .setSmallIcon(UiUtils.getIconSmallResId(context))
                    .setContentTitle(title).setTicker("新的消息")
                    .setContentText(msgContent)
                    .setContentIntent(contentIntent);

            Notification notification = notificationBuilder.build();

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;

            NotifyHelper.applySoundAndVibrate(notification);
            notificationManager.notify(notificationId, notification);
            AppLog.debug("提醒通知提醒-监听:" + notificationId + ";title:" + title);
        }
    }

    private static void sendChatNotification(Context context,
                                             NotificationManager manager, String title, String msgContent,
                                             String MsgSource, String id) {
        // getSystemMsgConfig(0) gates all chat notifications; indexes 1 and 2 are read below as
        // the sound and vibration switches.
        if (System_ConfigManager.getSystemMsgConfig(0)) {
            notificationManager = manager;

            requestCounter++;
            LogUtil.debug("chat---ChatNotify---setChatNotify--id:" + id);

            Intent notificationIntent = new Intent();
            notificationIntent.setClass(context,
                    ChatNotifationIntermediate.class);

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.putExtra("Source", MsgSource);
            // Only the three chat sources get an id extra, under the key
            // ChatNotifationIntermediate reads for that source. Other sources carry only Source.
            if (MsgSource.equals("NewChat")) {
                notificationIntent.putExtra("jid", id);
            }
            if (MsgSource.equals("NewGroupChat")) {
                notificationIntent.putExtra("roomid", id);

            }

            if (MsgSource.equals("NewPublicChat")) {
                notificationIntent.putExtra("publicid", id);
            }

            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    requestCounter, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                    context)
                    .setSmallIcon(UiUtils.getIconSmallResId(context))
                    .setContentTitle(title).setTicker("新的消息")
                    .setContentText(msgContent)
                    .setContentIntent(contentIntent);

            Notification notification = notificationBuilder.build();

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;

            // A chat notification is posted only when a bell config exists and sound or vibration
            // is on; otherwise it is dropped rather than shown silently.
            if (applySoundAndVibrate(notification)) {
                notificationManager.notify(CHAT_NOTIFY_ID, notification);
            }
        }

    }

    // 设置通知的声音
    private static boolean applySoundAndVibrate(Notification notification) {
        // Returns false when no bell_name config exists or when both the sound and vibration
        // switches are off. The stored bell value is parsed as the sound URI. With both on, the
        // notification gets that sound plus default vibration and lights; with sound only, sound
        // and default lights; with vibration only, default vibration alone.
        boolean isNotify = true;

        System_ConfigManager sc = System_ConfigManager.getInstance();
        System_Config_Model bellConfig = sc.getModel("bell_name");
        if (bellConfig == null) {
            isNotify = false;
        } else {
            boolean audio_bol = System_ConfigManager.getSystemMsgConfig(1);
            boolean vibrate_bol = System_ConfigManager.getSystemMsgConfig(2);
            if (vibrate_bol && audio_bol) {
                notification.sound = Uri.parse(bellConfig.getSystem_Value());
                notification.defaults = Notification.DEFAULT_VIBRATE
                        | Notification.DEFAULT_LIGHTS;
            }
            // If audio is enabled, set the notification sound
            else if (audio_bol) {
                notification.sound = Uri.parse(bellConfig.getSystem_Value());
                notification.defaults = Notification.DEFAULT_LIGHTS;
            }
            // 如果振动信息有打开，则设初振动
            else if (vibrate_bol) {
                notification.defaults = Notification.DEFAULT_VIBRATE;
            } else {
                isNotify = false;
            }
            // 设立一个通知灯
            notification.ledARGB = Color.BLUE;
            // The LED colour and 5000 ms on-time are set whenever a bell config exists, even when
            // false is returned.
            notification.ledOnMS = 5000;
        }
        return isNotify;
    }

    /**
     * Clears every notification this app posted, using a freshly fetched manager rather than the
     * static field.
     */
    public static void cancelAll(Context context) {
        NotificationManager notifyManager = (NotificationManager) context
                .getSystemService(Service.NOTIFICATION_SERVICE);
        notifyManager.cancelAll();
    }

}
