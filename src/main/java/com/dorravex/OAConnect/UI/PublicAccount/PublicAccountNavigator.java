/*
 * Starts public-account screens from a caller-supplied Context, passing account data as Intent
 * extras. Most methods build one Intent to the given class and start it. openWithVersion first
 * sends a command message to the account over the chat channel. openPublicAccount instead picks
 * the screen from the account's locally stored state.
 */
package com.dorravex.OAConnect.UI.PublicAccount;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.UI.IM.PublicChatActivity;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessagePacketPublic;
import com.dorravex.OAConnect.im.message.nxin.NxinMessageUtil;

public class PublicAccountNavigator {

    private Context context;

    public PublicAccountNavigator(Context context) {
        this.context = context;
    }

    /**
     * Puts accountId, versionType and level as extras; openWithVersionLevel below sets the same
     * three extras in the same way.
     */
    public void openWithLevel(Class<?> toClass, String accountId, String versionType, String level) {
        Intent in = new Intent(context, toClass);
        in.putExtra("accountId", accountId);
        in.putExtra("versionType", versionType);
        in.putExtra("level", level);
        context.startActivity(in);
    }

    public void openWithVersionLevel(Class<?> toClass, String accountId, String versionType, String level) {
        Intent in = new Intent(context, toClass);
        in.putExtra("accountId", accountId);
        in.putExtra("versionType", versionType);
        in.putExtra("level", level);
        context.startActivity(in);
    }

    /**
     * Besides the account id, jid and type, adds the fixed extra from = public_fragment, which no
     * other method here sets.
     */
    public void openWithType(Class<?> toClass, String accountId, String accountJid, String type) {
        Intent in = new Intent(context, toClass);
        in.putExtra("accountId", accountId);
        in.putExtra("type", type);
        in.putExtra("accountJid", accountJid);
        in.putExtra("from", "public_fragment");
        context.startActivity(in);
    }


    /**
     * Sends value as a command-type message from the logged-in user's JID to accountJid, then
     * opens toClass with accountId, type and accountJid. The screen opens whether or not the send
     * succeeded; a failed send only shows a short toast first.
     */
    public void openWithVersion(Class<?> toClass, String accountId, String accountJid, String type, String value) {
        //发送指令消息给公众号
        NxinChatMessagePacketPublic PublicAccount_msg_model = new NxinChatMessagePacketPublic();
        LoginConfig logconfig = LoginConfigManager.loadLoginConfig();
        PublicAccount_msg_model.setFrom(logconfig.getJID());
        PublicAccount_msg_model.setTo(accountJid);
        PublicAccount_msg_model.setMessageType(NxinChatMessageTypeEnum.command);
        PublicAccount_msg_model.setContent(value);
        PublicAccount_msg_model.setPublicId(accountId);
        boolean issendsucess = NxinMessageUtil.sendMessage(PublicAccount_msg_model);

        if(!issendsucess){
            Toast.makeText(this.context, "发送指令失败", Toast.LENGTH_SHORT).show();
        }

        Intent in = new Intent(context, toClass);
        in.putExtra("accountId", accountId);
        in.putExtra("type", type);
        in.putExtra("accountJid", accountJid);
        context.startActivity(in);
    }

    /**
     * Passes only the account id and the url as extras, with no checks on either.
     */
    public void openWithUrl(Class<?> toClass, String accountId, String url) {
        Intent in = new Intent(context, toClass);
        in.putExtra("accountId", accountId);
        in.putExtra("url", url);
        context.startActivity(in);
    }

    /**
     * 打开公众号界面
     */
    public void openPublicAccount(String publicid) {

        // A null or empty id starts nothing. For an account found locally, state 1 opens the chat
        // screen and state 2 the detail screen; any other state, or a null model, starts nothing.
        // An id not stored locally opens the detail screen so the account can be viewed.
        if (!TextUtils.isEmpty(publicid)) {
            if (PublicAccountDal.getInstance().hasAccount(publicid)) {
                PublicAccountModel model = PublicAccountDal.getInstance().getByAccountId(publicid);
                if (model != null && model.getaccount_state() == 1) {
                    Intent in = new Intent(context, PublicChatActivity.class);
                    in.putExtra("accountId", publicid);
                    context.startActivity(in);
                } else if (model != null && model.getaccount_state() == 2) {
                    Intent in = new Intent(context, PublicAccountDetailActivity.class);
                    in.putExtra("accountId", publicid);
                    context.startActivity(in);
                }
            } else {
                Intent in = new Intent(context, PublicAccountDetailActivity.class);
                in.putExtra("accountId", publicid);
                context.startActivity(in);
            }
        }
    }
}
