/*
 * Turns a tapped link inside a public-account chat message into an action. onClick hands the
 * non-blank url to runCommandLink, which strips the bridge wrapper. parseCommandModel then either
 * opens the text as a web address or reads a JSON command from it. The resulting command goes to
 * PopMenuCommandHandler, together with the message's sender, its public id and the stored login
 * config. Any exception along this path is caught and printed, so a bad link leaves the screen
 * unchanged.
 */
package com.dorravex.OAConnect.UI.PublicAccount;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.PublicAccountMessageCommandModel;
import com.dorravex.OAConnect.Model.chat.PublicAccount_ChatMessage;
import com.dorravex.OAConnect.Util.ChatJumpUtil;
import com.dorravex.OAConnect.Util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageLinkSpan extends ClickableSpan {

    // 点击区域跳转的目标url
    private String url;

    // 被点击的消息
    private PublicAccount_ChatMessage chatMessage;

    //上下文
    private Context context;

    public MessageLinkSpan(String url, PublicAccount_ChatMessage ChatMessageModel, Context ctx) {
        this.url = url;
        this.context = ctx;
        this.chatMessage = ChatMessageModel;
    }

    @Override
    public void onClick(View widget) {
        try {
            // A null url throws here and is caught below; a blank or all-space url does nothing.
            if(!this.url.trim().equals("")){
                runCommandLink(this.url);
            }
        } catch(Exception ext){
            ext.printStackTrace();
        }
    }

    /**
     * 解析跳转链接
     */
    private void runCommandLink(String value) {
        // Removes every occurrence of the wrapper name and of both parentheses, not only the outer
        // ones: oatongMsgJsbridge({"type":"1"}) becomes {"type":"1"}, but a parenthesis inside a
        // JSON value is dropped as well.
        String function = value.replace("oatongMsgJsbridge","");
        function = function.replace("(","");
        function = function.replace(")","");
        PublicAccountMessageCommandModel commandModel = parseCommandModel(function);

        LoginConfig loginconfig = LoginConfigManager.loadLoginConfig();
        // Runs after both branches of parseCommandModel; when a web address was opened instead,
        // the model it receives has none of its fields set.
        PopMenuCommandHandler.createWithPublicId(context, chatMessage.getmsg_from(), chatMessage.getmsg_publicid(), loginconfig)
                .handleCommand(commandModel.getType(), commandModel.getCommandName(), commandModel.getCommandValue(), commandModel.getTitle(), commandModel.getCommandType());
    }

    /**
     * 解析跳转链接返回的结果，可能是一个链接，也可能是一个Json，需要进行提取
     * @param strResult 去掉函数包装后的链接内容
     */
    private PublicAccountMessageCommandModel parseCommandModel(String strResult)
    {
        PublicAccountMessageCommandModel model = new PublicAccountMessageCommandModel();
        try {

            Pattern p = Pattern.compile("^(((ht|f)tp(s?))\\://)?(www.|[a-zA-Z].)[a-zA-Z0-9\\-\\.]+\\.(com|cn|edu|gov|mil|net|org|biz|info|name|museum|us|ca|uk).*$");
            Matcher m = p.matcher(strResult);

            if (m.find()) {
                ChatJumpUtil.openUrl(strResult);
            }
            else
            {
                // Throws JSONException when the text is neither a matching address nor valid JSON;
                // the catch then returns the model as filled so far.
                JSONObject PublicAccountMessageCommandlJSONObject = new JSONObject(strResult);

                // Each of the five keys is copied only when present and non-empty per
                // StringUtil.isNotEmpty, so absent keys leave the model's defaults in place.
                if(PublicAccountMessageCommandlJSONObject.has("type") && StringUtil.isNotEmpty(PublicAccountMessageCommandlJSONObject.getString("type"))){
                    model.setType(PublicAccountMessageCommandlJSONObject.getString("type"));
                }

                if(PublicAccountMessageCommandlJSONObject.has("commandName") && StringUtil.isNotEmpty(PublicAccountMessageCommandlJSONObject.getString("commandName"))){
                    model.setCommandName(PublicAccountMessageCommandlJSONObject.getString("commandName"));
                }

                if(PublicAccountMessageCommandlJSONObject.has("commandValue") && StringUtil.isNotEmpty(PublicAccountMessageCommandlJSONObject.getString("commandValue"))){
                    model.setCommandValue(PublicAccountMessageCommandlJSONObject.getString("commandValue"));
                }

                if(PublicAccountMessageCommandlJSONObject.has("title") && StringUtil.isNotEmpty(PublicAccountMessageCommandlJSONObject.getString("title"))){
                    model.setTitle(PublicAccountMessageCommandlJSONObject.getString("title"));
                }

                if(PublicAccountMessageCommandlJSONObject.has("commandType") && StringUtil.isNotEmpty(PublicAccountMessageCommandlJSONObject.getString("commandType"))){
                    model.setCommandType(PublicAccountMessageCommandlJSONObject.getString("commandType"));
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return model;
    }
}
