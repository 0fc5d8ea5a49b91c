package com.dorravex.OAConnect.Util;

import android.content.Intent;
import android.text.TextUtils;

import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.UI.WebViewActivity;

/**
 * 聊天中文章跳转的方式
 */
public class ChatJumpUtil {

    public static void openWithOrigin(final String strURL, final String originId, String originName, String originImg, String resourceId, boolean isCollect) {
        try {
            Intent intent = new Intent(GlobalApplication.globalContext, WebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String url;
            if (!strURL.toLowerCase().trim().contains("http")) {
                url = "http://" + strURL;
            } else {
                url = strURL;
            }
            intent.putExtra("url", url);

            // The lookup runs before the branch but is used only when resourceId is empty. A
            // non-empty resourceId wins (from 7) even for a public account; otherwise a found
            // account gives from 4 with its id and menu, and anything else gives from 2.
            PublicAccountModel accountModel = PublicAccountDal.getInstance().getByJid(originId);
            if (!TextUtils.isEmpty(resourceId)) {
                intent.putExtra("from", 7);
                intent.putExtra("resourceId", resourceId);
            } else if (accountModel != null) {//公共号
                intent.putExtra("accountId", accountModel.getaccount_accountid());
                intent.putExtra("i9", accountModel.getaccount_attachMenu());
                intent.putExtra("from", 4);
            } else {
                //单双聊界面跳转
                intent.putExtra("from", 2);
            }
            // The origin fields and isCollect are sent in every branch.
            intent.putExtra("originId", originId);
            intent.putExtra("originName", originName);
            intent.putExtra("originImg", originImg);
            intent.putExtra("isCollect", isCollect);
            GlobalApplication.globalContext.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as a null URL or a failed lookup or start, is only printed and the
            // caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * 直接跳转到页面
     */
    public static void openUrl(final String strURL) {
        try {
            Intent intent = new Intent(GlobalApplication.globalContext, WebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String url;
            if (!strURL.toLowerCase().trim().contains("http")) {
                url = "http://" + strURL;
            } else {
                url = strURL;
            }
            intent.putExtra("url", url);
            // Unlike openWithOrigin, this sends no origin extras, only the url and from 1.
            intent.putExtra("from", 1);
            GlobalApplication.globalContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
