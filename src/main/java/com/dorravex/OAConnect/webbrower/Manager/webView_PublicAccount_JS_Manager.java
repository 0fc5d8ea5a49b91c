/*
 * Handles public-account and contact commands from a WebView: opening a profile or account page,
 * or sending a command message to a public account and then closing the page. Profile and account
 * requests are Intents with the id as an extra. The chat commands build an
 * NxinChatMessagePacketPublic from the logged-in user's JID to the account's JID and send it
 * through MessageSender. They then close the hosting Activity through webView_Public_JS_Manager,
 * so ctx must be an Activity for those calls.
 */
package com.dorravex.OAConnect.webbrower.Manager;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountDetailActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.im.message.MessageSender;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessagePacketPublic;
import com.dorravex.OAConnect.webbrower.webInterface.webView_PublicAccount_Js_Interface;

public class webView_PublicAccount_JS_Manager implements webView_PublicAccount_Js_Interface {
    Context ctx;

    public static webView_PublicAccount_JS_Manager getInstract(Context ctx) {
        return new webView_PublicAccount_JS_Manager(ctx);
    }

    public webView_PublicAccount_JS_Manager(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * 打开联系人主页并传递联系人ｉｄ
     */
    @Override
    public void jsUserinfo(String archiveId) {
        // The signed-in user's own id opens the self profile, which needs no extra; any other id
        // opens the contact profile with archiveId attached. archiveId must be non-null, since
        // equals is called on it.
        if (archiveId.equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
            Intent in = new Intent(ctx, Me_UserInfo_V2.class);
            ctx.startActivity(in);
        } else {
            Intent in = new Intent(ctx, Contacts_UserInfo_V2.class);
            in.putExtra("archiveId", archiveId);
            ctx.startActivity(in);
        }
    }

    /**
     * 打开公众号详情页并传递公众号ｉｄ
     */
    @Override
    public void jsPublicAccountinfo(String accountId) {
        Intent in = new Intent(ctx, PublicAccountDetailActivity.class);
        in.putExtra("accountId", accountId);
        ctx.startActivity(in);
    }

    @Override
    public void jsWebId() {
    }

    @Override
    public void jsWebToInfoChatPublic(String customerId, String accountJid, String accountId) {
        NxinChatMessagePacketPublic PublicAccount_msg_model = new NxinChatMessagePacketPublic();
        LoginConfig logconfig = LoginConfigManager.loadLoginConfig();
        PublicAccount_msg_model.setFrom(logconfig.getJID());
        PublicAccount_msg_model.setTo(accountJid);
        PublicAccount_msg_model.setMessageType(NxinChatMessageTypeEnum.command);
        // The command text is fixed apart from the customer id, e.g. customerId 42 gives
        // jyInfoDetail;42;1;0;oa.
        PublicAccount_msg_model.setContent("jyInfoDetail;" + customerId + ";1;0;oa");
        PublicAccount_msg_model.setPublicId(accountId);
        // A send failure is only logged and shown as a toast; the page is still closed below.
        try {
            MessageSender.sendMessage(PublicAccount_msg_model);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, "发送指令失败", Toast.LENGTH_SHORT).show();
        }
        webView_Public_JS_Manager.getInstract(ctx).jsBack();
    }

    @Override
    public void jsWebToRecordChatPublic(String content, String accountJid, String accountId) {
        NxinChatMessagePacketPublic PublicAccount_msg_model = new NxinChatMessagePacketPublic();
        LoginConfig logconfig = LoginConfigManager.loadLoginConfig();
        PublicAccount_msg_model.setFrom(logconfig.getJID());
        PublicAccount_msg_model.setTo(accountJid);
        PublicAccount_msg_model.setMessageType(NxinChatMessageTypeEnum.command);
        // Unlike the info command, the page's content is sent through StringUtils.formatContent
        // rather than wrapped in a fixed template.
        PublicAccount_msg_model.setContent(StringUtils.formatContent(content));
        PublicAccount_msg_model.setPublicId(accountId);
        try {
            MessageSender.sendMessage(PublicAccount_msg_model);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, "发送指令失败", Toast.LENGTH_SHORT).show();
        }
        // A new webView_Public_JS_Manager is made for ctx only to finish the Activity.
        webView_Public_JS_Manager.getInstract(ctx).jsBack();
    }

}
