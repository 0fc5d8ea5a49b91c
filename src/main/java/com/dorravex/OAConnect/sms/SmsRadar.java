package com.dorravex.OAConnect.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.sms.smsradar.SmsListener;
import com.dorravex.OAConnect.sms.smsradar.SmsMessage;

/**
 * Watches the phone's text messages (READ_SMS) so that a verification code can be filled in as
 * soon as it arrives. One listener at a time; each message is reported once.
 */
public class SmsRadar {

    private static final Uri SMS_URI = Uri.parse("content://sms");
    private static final int TYPE_INBOX = 1;
    private static final int TYPE_SENT = 2;

    private static ContentObserver observer;
    private static long lastId = -1;

    public static synchronized void initializeSmsRadarService(final Context context, final SmsListener listener) {
        stopSmsRadarService(context);
        final Context appContext = context.getApplicationContext();
        lastId = latestId(appContext);
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                report(appContext, listener);
            }
        };
        try {
            appContext.getContentResolver().registerContentObserver(SMS_URI, true, observer);
        } catch (SecurityException e) {
            LogUtil.warn("SmsRadar: " + e);
            observer = null;
        }
    }

    public static synchronized void stopSmsRadarService(Context context) {
        if (observer != null) {
            context.getApplicationContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    private static long latestId(Context context) {
        try (Cursor cursor = context.getContentResolver().query(SMS_URI, new String[]{"_id"}, null, null, "_id DESC")) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Reports the messages newer than the last one reported. */
    private static synchronized void report(Context context, SmsListener listener) {
        String[] projection = {"_id", "address", "body", "date", "type"};
        try (Cursor cursor = context.getContentResolver().query(SMS_URI, projection, "_id > ?",
                new String[]{String.valueOf(lastId)}, "_id ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                lastId = cursor.getLong(0);
                SmsMessage sms = new SmsMessage(cursor.getString(1), cursor.getString(2), cursor.getLong(3));
                int type = cursor.getInt(4);
                if (type == TYPE_INBOX) {
                    listener.onSmsReceived(sms);
                } else if (type == TYPE_SENT) {
                    listener.onSmsSent(sms);
                }
            }
        } catch (RuntimeException e) {
            LogUtil.warn("SmsRadar: " + e);
        }
    }
}
