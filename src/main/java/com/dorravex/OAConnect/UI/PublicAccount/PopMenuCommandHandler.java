/*
 * Turns a public-account pop-up menu command into an action, but only while the network is
 * connected. handleCommand picks a branch by command type, given either as an enum name or as the
 * digit "1" to "4". Function commands open account, profile or chat screens; send commands post a
 * command packet to the account's chat; url commands open the in-app web view; dialog commands
 * open a dialog screen. The factory methods decide which of toJid and publicId get set, and the
 * send and url branches read both, so only createWithPublicId sets up every branch.
 */
package com.dorravex.OAConnect.UI.PublicAccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.UI.DialogActivity;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessagePacketPublic;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinMessageUtil;

public class PopMenuCommandHandler {
    LoginConfig loginConfig;
    /**
     * JID of the account's chat, empty unless a JID-taking constructor was used; it is the
     * recipient of sent commands and is passed to the web view.
     */
    private String toJid="";
    private Context context;
    /**
     * Public account id, set only by the four-argument constructor and otherwise null; it tags
     * sent command packets and is the key for the account lookup before a web page opens.
     */
    public String publicId;


    public PopMenuCommandHandler(Context ctx,LoginConfig loginconfig)
    {
        context = ctx;
        loginConfig = loginconfig;
    }

    public PopMenuCommandHandler(Context ctx,String toJID, LoginConfig loginconfig)
    {
        context = ctx;
        toJid=toJID;
        loginConfig = loginconfig;
    }

    public PopMenuCommandHandler(Context ctx,String toJID, LoginConfig loginconfig, String publicid)
    {
        context = ctx;
        toJid=toJID;
        loginConfig = loginconfig;
        publicId = publicid;
    }


    public static  PopMenuCommandHandler createWithJid(Context context,String toJID, LoginConfig loginconfig)
    {
        return new PopMenuCommandHandler(context, toJID, loginconfig);
    }

    public static PopMenuCommandHandler createWithPublicId(Context context,String toJID,String publicid, LoginConfig loginconfig)
    {
        return new PopMenuCommandHandler(context, toJID, loginconfig, publicid);
    }


    public static PopMenuCommandHandler create(Context context, LoginConfig loginconfig)
    {
        return new PopMenuCommandHandler(context, loginconfig);
    }

    /**
     * Type, CommandName and CommandType are compared with equals, so each must be non-null when
     * its branch reaches it. Example: Type "3" opens CommandValue in the web view titled Title,
     * whatever CommandName holds.
     */
    public void handleCommand(String Type,String CommandName,String CommandValue,String Title,String CommandType)
    {
        // Every command depends on the connection; when offline, the warning toast in the else
        // branch is all that happens.
        if(NetworkUtil.getInstance().isConnected())
        {//网络连接正常
            // Type "function" or "1": CommandName is tested against each menu command in separate
            // ifs rather than an else-if chain.
            if(Type.equals(PopMenuCommandTypeEnum.function.toString())||Type.equals("1")) {

                if (CommandName.equals(PopMenuCommandEnum.info.toString())) {
                    openAccountDetail(Title);
                }

                if (CommandName.equals(PopMenuCommandEnum.forward.toString())) {
                    forward(CommandValue);
                }

                if (CommandName.equals(PopMenuCommandEnum.share.toString())) {
                    share();
                }

                if (CommandName.equals(PopMenuCommandEnum.userinfo.toString())) {

                    if (CommandType.equals(PopMenuCommandEnum.info.toString())) {
                    	// CommandValue is compared with the encoded archive id from a freshly
                    	// loaded login config, not from the loginConfig field, so tapping the
                    	// user's own entry opens the personal profile instead of a contact card.
                    	if(CommandValue.equals(StringUtils.encode(LoginConfigManager.loadLoginConfig().getArchiveId()))){
                    		openSelfUserInfo();
                    	}else{
                    		openUserInfo(CommandValue);
                    	}
                    }
                    if (CommandType.equals(PopMenuCommandEnum.open.toString())) {
                    }
                    //俺要说话
                    if (CommandType.equals(PopMenuCommandEnum.chat.toString())) {
                    	if(CommandValue.equals(StringUtils.encode(LoginConfigManager.loadLoginConfig().getArchiveId()))){
                    		
                    		openSelfUserInfo();
                    		
                    	}else{
                    		// A known contact opens a chat using the JID resolved from the archive
                    		// id; an archive id missing from the contacts opens the profile screen
                    		// instead.
                    		if(ContactsManager.getInstance().existsByArchiveId(CommandValue)){
                        		String jid = ContactsManager.getInstance().getJidByArchiveId(CommandValue);
                        		openChat(jid);
                        	}else{
                        		openUserInfo(CommandValue);
                        	}
                    	}
                    }
                }
            }else if(Type.equals(PopMenuCommandTypeEnum.send.toString())||Type.equals("2")) {
                // The sender is the logged-in user's JID and the command value becomes the message
                // content; sendCommandMessage returns nothing, so the toast follows every send
                // attempt.
                sendCommandMessage(loginConfig.getJID(), publicId, CommandValue);
                Toast.makeText(context,"消息已发送",Toast.LENGTH_SHORT).show();
            }else if(Type.equals(PopMenuCommandTypeEnum.url.toString())||Type.equals("3")) {
                if (CommandName.equals(PopMenuCommandEnum.open.toString())) {
                    openWebPage(CommandValue, Title);
                } else {
                    openWebPage(CommandValue, Title);
                }
            }else if(Type.equals(PopMenuCommandTypeEnum.dialog.toString())||Type.equals("4"))
            {
                showDialog(context,CommandValue,Title);
            }
        }else{
            Toast.makeText(context, "现在未联网，导致公共帐号部分功能无法使用", Toast.LENGTH_SHORT).show();
        }

    }

    //2系列执行
    private void sendCommandMessage(String from,String publicId,String CommandValue) {
        // Builds a command-type packet addressed to toJid and tagged with publicId, with a fresh
        // id so each send is a separate packet.
        NxinChatMessagePacketPublic msg = new NxinChatMessagePacketPublic();
        msg.setPacketID(newPacketId());
        msg.setFrom(from);
        msg.setTo(toJid);
        msg.setMessageType(NxinChatMessageTypeEnum.command);
        msg.setPublicId(publicId);

        msg.setContent(CommandValue);

        boolean result = NxinMessageUtil.sendMessage(msg);

        if (result){

        }
    }

    /**
     * Packet ids come from NxinMessageUtil.newMessageId().
     */
    private String newPacketId() {
        return NxinMessageUtil.newMessageId();
    }

    //3系列执行
    //打开网页
    private void openWebPage(String CommandValue, String title) {
        // The stored account supplies the attach menu passed on as "i9", so nothing opens when
        // publicId has no stored record.
        PublicAccountModel model = PublicAccountDal.getInstance().getByAccountId(publicId);
        if (model != null) {
            // The context is cast to Activity for startActivityForResult with request code 50101,
            // so this branch needs an Activity context.
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("accountId", publicId);
            intent.putExtra("url", CommandValue);
            intent.putExtra("title", title);
            intent.putExtra("menu_name", title);
            intent.putExtra("accountJid", toJid);
            intent.putExtra("from", 4);
            intent.putExtra("i9", model.getaccount_attachMenu());
            ((Activity) context).startActivityForResult(intent, 50101);
        }
    }

    //4系列执行
    //弹出框
    private void showDialog(Context context, String url, String title) {
        LogUtil.log("PopMenuCommand---showPwdDialog--url:" + url);

        // Only the url reaches DialogActivity, under the key "i1"; the title is not passed on.
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("i1", url);
        context.startActivity(intent);
    }

    //1系列执行
    private void openAccountDetail(String title){
        // Opens the account detail screen with empty jid and id extras, so only the title is set.
        Intent intent = new Intent(context,PublicAccountDetailActivity.class);
        intent.putExtra("jid","");
        intent.putExtra("pubicid","");
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
    //分享
    private void share() {

    }
    //转发
    private void forward(String CommandValue) {
        // Forwarding reuses the detail screen, marked with type "forward" and carrying the command
        // value as data.
        Intent intent = new Intent(context, PublicAccountDetailActivity.class);
        intent.putExtra("type","forward");
        intent.putExtra("data", CommandValue);
        context.startActivity(intent);
    }
    
    /**
     * Contact profile keyed by archive id, with the jid extra left empty.
     */
    private void openUserInfo(String CommandValue){
    	Intent intent = new Intent(context,Contacts_UserInfo_V2.class);
        intent.putExtra("archiveId",CommandValue);
        intent.putExtra("jid","");
        context.startActivity(intent);
    }
    
    private void openSelfUserInfo(){
    	Intent intent = new Intent(context,Me_UserInfo_V2.class);
        context.startActivity(intent);
    }
    
    /**
     * The parameter holds a JID here, already resolved from the archive id by handleCommand.
     */
    private void openChat(String CommandValue){
    	Intent intent = new Intent(context, ChatActivity.class);
    	intent.putExtra("toJid",CommandValue);
        context.startActivity(intent);
    }
}
