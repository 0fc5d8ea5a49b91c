/*
 * Provides static helpers that each build an Intent with a fixed action string and extras, then
 * send it as a broadcast. Receivers must match these exact action strings and extra keys, since
 * nothing here shares them as constants. All but sendStartChatServerBroadcast send through the
 * caller's Context.
 */
package com.dorravex.OAConnect.cache;

import android.content.Context;
import android.content.Intent;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.SynchronousDataStateEnum;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.LogUtil;

public class BroadcastManager {
    public static void sendContactsChangedBroadcast(Context ctx, String contacts_type) {
        Intent intent = new Intent();
        // Carries two extras: the caller's contacts_type and a constant marker string under a
        // second, unrelated key.
        intent.setAction("com.nxin.tlw.Contacts_Broadcast");
        intent.putExtra("contacts_type", contacts_type);
        intent.putExtra("com.oatong.v2.contacts", "contacts_colleague_change");
        ctx.sendBroadcast(intent);
    }

    public static void sendUserInfoBroadcast(Context ctx){
        Intent intent = new Intent();
        intent.setAction("com.nxin.tlw.UserInfo_Broadcast");
        ctx.sendBroadcast(intent);
    }

    /**
     * Sends through the static GlobalApplication.globalContext instead of a caller's context, so
     * that field must be set before this runs.
     */
    public static void sendStartChatServerBroadcast( ) {
        Intent updateIntent = new Intent();
        updateIntent.setAction("com.nxin.tlw.ChatService.IMchatService");
        updateIntent.putExtra("com.nxin.tlw.ChatService.IMchatService", "startChatServer");
        GlobalApplication.globalContext.sendBroadcast(updateIntent);
    }

    public static void sendCoreServerBroadcast(Context ctx) {
        // Logs the sending context's toString so the caller of each core-service broadcast can be
        // traced.
        AppLog.info((Object) "BroadcastManager", ctx.toString()+"-sendCoreServerBroadcast");
        Intent updateIntent = new Intent();
        updateIntent.setAction("com.nxin.tlw.ChatService.CoreService");
        updateIntent.putExtra("com.nxin.tlw.ChatService.CoreService", "CoreServer");
        ctx.sendBroadcast(updateIntent);
    }

    public static void sendSyncDataBroadcast(Context ctx, SynchronousDataStateEnum state) {
        Intent updateIntent = new Intent();
        updateIntent.setAction("com.nxin.tlw.SynchronousDataBroadcast");
        // state must not be null; the enum is sent by its toString form, so renaming a constant
        // changes what receivers read.
        updateIntent.putExtra("SynchronousDataState", state.toString());
        ctx.sendBroadcast(updateIntent);
    }

    public static void sendChatRoomFileListBroadcast(Context ctx, int num) {
        Intent intent = new Intent();
        intent.setAction("com.nxin.tlw.GroupFileUpActivity.ChatRoomFileListRef");
        // The extra key is the same string as the action, and num travels as an int extra.
        intent.putExtra("com.nxin.tlw.GroupFileUpActivity.ChatRoomFileListRef", num);
        ctx.sendBroadcast(intent);
    }
    public static void sendDelFriendBroadcast(Context ctx) {
        LogUtil.info("delfriend-SendDelfriendBroadcast");
        Intent intent = new Intent();
        // The extra key again repeats the action string, with a constant value.
        intent.setAction("com.nxin.tlw.delfriend");
        intent.putExtra("com.nxin.tlw.delfriend", "delfriend");
        ctx.sendBroadcast(intent);
    }
    public static void sendCircleDetailsBroadcast(Context ctx, int position,String NoteID,
                                                  String dataType) {
        Intent intent = new Intent();
        intent.setAction("com.nxin.tlw.UI.Circle.CircleDetailsSupport");
        // Receivers read the position under the key "postion", exactly as written here, and NoteID
        // and dataType as strings.
        intent.putExtra("postion", position);
        intent.putExtra("NoteID",NoteID);
        intent.putExtra("dataType",dataType);
        ctx.sendBroadcast(intent);
    }
}
