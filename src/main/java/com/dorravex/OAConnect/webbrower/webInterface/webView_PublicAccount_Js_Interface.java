/*
 * Commands a public-account page can issue: open a contact or account page, or send a command to a
 * public account. Ids are passed as strings.
 */
package com.dorravex.OAConnect.webbrower.webInterface;

public interface webView_PublicAccount_Js_Interface {
    /**
     * 打开联系人主页并传递联系人ｉｄ
     */
    public void jsUserinfo(String archiveId);

    /**
     * 打开公众号详情页并传递公众号ｉｄ
     */
    public void jsPublicAccountinfo(String accountId);

    /**
     * 打开移动OW主页
     */
    public void jsWebId();

    /**
     * 进入聊天界面
     */
    public void jsWebToInfoChatPublic(String customerId,String accountJid,String accountId);

    /**
     * 进入聊天界面
     */
    public void jsWebToRecordChatPublic(String content,String accountJid,String accountId);
}
