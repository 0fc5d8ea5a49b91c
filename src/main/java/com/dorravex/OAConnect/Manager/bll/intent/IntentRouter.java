/*
 * Launches one of the app's screens from the extras of an incoming Intent: routeChatIntent handles
 * the "chat" source and picks a chat screen by its MsgSource extra, while routeSourceIntent picks
 * a screen straight from the source value. Both copy an identifier out of the incoming extras,
 * under the key the target screen reads, and launch through startIntent; isSessionValid only asks
 * LoginManager whether a user is logged in.
 */
package com.dorravex.OAConnect.Manager.bll.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.UI.IM.GroupChatActivity;
import com.dorravex.OAConnect.UI.IM.PublicChatActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.other.B_UltrasoundGuideActivity;

public class IntentRouter {

    /**
     * 按消息来源打开对应的聊天界面
     */
    public static void routeChatIntent(Intent dataIntent, Context context) {
        Intent intent = null;
        String source = dataIntent.getStringExtra("source");
        // Only the exact source "chat" is handled; a null, empty or different source returns
        // without launching anything.
        if (!TextUtils.isEmpty(source) && source.equals("chat")) {
            String msgSource = dataIntent.getStringExtra("MsgSource");
            intent = new Intent();
            // Each branch renames the incoming key for its target screen (jid becomes toJid,
            // roomid becomes chatRoomID, publicid becomes accountId); a branch whose key is
            // absent, or a MsgSource matching none of the three, starts nothing.
            if (msgSource.equals("NewChat")) {
                //普通消息
                if (dataIntent.hasExtra("jid")) {
                    intent.setClass(context, ChatActivity.class);
                    intent.putExtra("toJid", dataIntent.getStringExtra("jid"));
                    startIntent(intent, context);
                }
            } else if (msgSource.equals("NewGroupChat")) {
                //群聊消息
                if (dataIntent.hasExtra("roomid")) {
                    intent.setClass(context, GroupChatActivity.class);
                    intent.putExtra("chatRoomID", dataIntent.getStringExtra("roomid"));
                    startIntent(intent, context);
                }
            } else if (msgSource.equals("NewPublicChat")) {
                //公共账号消息
                if (dataIntent.hasExtra("publicid")) {
                    intent.setClass(context, PublicChatActivity.class);
                    intent.putExtra("accountId", dataIntent.getStringExtra("publicid"));
                    startIntent(intent, context);
                }
            }
        }

    }

    /**
     * 跳转到不同Intent
     */
    public static void routeSourceIntent(Intent dataIntent, Context context) {
        Intent intent = null;
        String source = dataIntent.getStringExtra("source");
        // Unlike routeChatIntent, extras are passed on without a hasExtra check, so a missing
        // accountId or url reaches the target screen as null.
        if (!TextUtils.isEmpty(source)) {
            if (source.equals("PublicChat")) {
                intent = new Intent(context, PublicChatActivity.class);
                intent.putExtra("accountId", dataIntent.getStringExtra("accountId"));
                startIntent(intent, context);
            } else if (source.equals("webview")) {
                String url = dataIntent.getStringExtra("url");
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("from", 3);
                intent.putExtra("url", url);
                startIntent(intent, context);
            } else if (source.equals("B")) {
                intent = new Intent(context, B_UltrasoundGuideActivity.class);
                startIntent(intent, context);
            }
        }
    }

    /**
     * Every launch in this class goes through this one method.
     */
    private static void startIntent(Intent intent, Context context) {
        context.startActivity(intent);
    }

    /**
     * Builds a LoginManager for the given context on each call and returns its logged-in flag.
     */
    public static boolean isSessionValid(Context context) {
        return LoginManager.create(context).isLoggedIn();
    }

}
