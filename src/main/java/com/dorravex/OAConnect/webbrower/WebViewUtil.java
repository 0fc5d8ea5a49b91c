/*
 * Static helpers that route the web layer into other screens and push the user's stored cookies
 * into the WebView cookie store. Each navigation helper builds an Intent and starts it from the
 * caller's Context. The targets are a public account chat or detail screen, the in-app web view,
 * the system browser, or a full-screen image viewer. webviewSyncCookie splits the saved cookie
 * string and writes each cookie for the given URL under its own domain. When the URL's host ends
 * with one of three fixed suffixes, it writes the cookies again under that shared parent domain.
 */
package com.dorravex.OAConnect.webbrower;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Manager.logic.UserCookieManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.UI.IM.PublicChatActivity;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountDetailActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.image.ImageShowBigActivity;
import com.dorravex.OAConnect.Util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WebViewUtil {


    public static void ToPublicChatNew(String publicid, Context mContext) {
        // An empty id does nothing. A known account opens the chat screen when its state is 1 and
        // the detail screen when its state is 2. Any other state, or a null model, starts nothing.
        // An unknown account always goes to the detail screen.
        if (!TextUtils.isEmpty(publicid)) {
            //true 公共号存在
            if (PublicAccountDal.getInstance().hasAccount(publicid)) {
                //状态为1进入聊天界面，状态为2进入详情界面
                PublicAccountModel model = PublicAccountDal.getInstance().getByAccountId(publicid);
                if (model != null) {
                    if (model.getaccount_state() == 1) {
                        Intent in = new Intent(mContext,
                                PublicChatActivity.class);
                        in.putExtra("accountId", publicid);
                        mContext.startActivity(in);
                    } else if (model.getaccount_state() == 2) {
                        Intent in = new Intent(mContext,
                                PublicAccountDetailActivity.class);
                        in.putExtra("accountId", publicid);
                        mContext.startActivity(in);
                    }
                }
            } else {//没公共号去公共号详情界面
                Intent in = new Intent(mContext,
                        PublicAccountDetailActivity.class);
                in.putExtra("accountId", publicid);
                mContext.startActivity(in);
            }
        }

    }

    /**
     * 在应用内的WebViewActivity中打开url
     *
     * @param strURL
     */
    public static void toWebViewActivity(String strURL, Context mContext) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", strURL);
        // This helper always passes from=1 along with the URL.
        intent.putExtra("from", 1);
        mContext.startActivity(intent);
    }

    /**
     * 系统默认浏览器跳转外部url
     *
     * @param strURL
     */
    public static void toWebBrower(String strURL, Context mContext) {
        Uri uri = Uri.parse(strURL);
        // The parsed URI goes to whatever app handles ACTION_VIEW for it. If no app does,
        // startActivity throws ActivityNotFoundException.
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(browseIntent);

    }

    /**
     * 同步web上的cookie
     */
    public static void webviewSyncCookie(String url) {
        String cookie = UserCookieManager.getInstance().getCookieString();
        // A null or empty stored cookie string writes nothing.
        if (cookie != null && !cookie.equals("")) {
            String[] cookies = cookie.split(",");
            for (String s : cookies) {
                // Indexes 0 to 2 are read, so every comma-separated entry must split into at least
                // three parts. For parts "sid", "abc" and "host", the written cookie is
                // "sid=abc;domain=host;path=/".
                String[] values = UserCookieManager.splitEntry(s);
                String url_cookies = values[0] + "=" + values[1] + ";domain=" + values[2] + ";path=/";
                CookieSyncManager.createInstance(GlobalApplication.globalContext);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // Every cookie is set against the passed URL, and its domain attribute decides
                // which hosts receive it. The store is synced after each write.
                cookieManager.setCookie(url, url_cookies);
                AppLog.debug(GlobalApplication.globalContext, url_cookies);
                CookieSyncManager.getInstance().sync();
            }
            // This second pass rewrites the same cookies with the parent domain, so sibling hosts
            // under this suffix share them. The suffix includes the leading dot, so a host equal
            // to the bare domain does not match.
            if (hostEndsWith(url, ".portal-one.example")) {
                for (String s : cookies) {
                    String[] values = UserCookieManager.splitEntry(s);
                    String url_cookies = values[0] + "=" + values[1] + ";domain=.portal-one.example" + ";path=/";
                    LogUtil.debug(values[0]);
                    CookieSyncManager.createInstance(GlobalApplication.globalContext);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.setCookie(url, url_cookies);
                    CookieSyncManager.getInstance().sync();
                }

            }
            if (hostEndsWith(url, ".portal-two.example")) {
                for (String s : cookies) {
                    String[] values = UserCookieManager.splitEntry(s);
                    String url_cookies = values[0] + "=" + values[1] + ";domain=.portal-two.example" + ";path=/";
                    LogUtil.debug(values[0]);
                    CookieSyncManager.createInstance(GlobalApplication.globalContext);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.setCookie(url, url_cookies);
                    CookieSyncManager.getInstance().sync();
                }
            }
            if (hostEndsWith(url, ".partner.example")) {
                for (String s : cookies) {
                    String[] values = UserCookieManager.splitEntry(s);
                    // Unlike the other two passes, the domain attribute written here has no
                    // leading dot.
                    String url_cookies = values[0] + "=" + values[1] + ";domain=" + "partner.example" + ";path=/";
                    LogUtil.debug(values[0]);
                    CookieSyncManager.createInstance(GlobalApplication.globalContext);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.setCookie(url, url_cookies);
                    CookieSyncManager.getInstance().sync();
                }
            }
        }
    }
    /**
     * A case-insensitive suffix test on the URL's host, lowercased with Locale.US. A URL without a
     * host, such as a relative path, yields false.
     */
    private static boolean hostEndsWith(String url, String suffix) {
        String host = Uri.parse(url).getHost();
        return host != null && host.toLowerCase(Locale.US).endsWith(suffix);
    }

    public static void toBrowseImage(Context mContext,String position,List<String> imageUrls){
        Intent intent = new Intent(mContext,
                ImageShowBigActivity.class);
        intent.putExtra("type", "h5");
        // position is an index given as a decimal string. A non-numeric value throws
        // NumberFormatException, and an out-of-range one throws IndexOutOfBoundsException.
        String imageUri = imageUrls.get(Integer.parseInt(position));
        intent.putExtra("imageUri", imageUri);
        // The cast requires imageUrls to be an ArrayList at runtime; any other List type throws
        // ClassCastException.
        intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) imageUrls);
        mContext.startActivity(intent);
    }
}
