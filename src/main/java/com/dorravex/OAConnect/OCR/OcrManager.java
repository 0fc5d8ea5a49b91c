package com.dorravex.OAConnect.OCR;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountDetailActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;

/**
 * Opens what a scanned code points at: a web page, a public account or a person.
 */
public class OcrManager {

    private static OcrManager instance;

    public static synchronized OcrManager getInstance() {
        if (instance == null) {
            instance = new OcrManager();
        }
        return instance;
    }

    /**
     * A link opened as it is; the app's user and public account code links
     * (scanUserInfo.action, scanPublicAccount.action) are resolved by the server first.
     */
    public boolean isDirectUrl(String url) {
        return url != null && !url.contains("scanUserInfo.action") && !url.contains("scanPublicAccount.action");
    }

    /** Opens the url in the web page screen with the title and the page's "from". */
    public void openUrl(Context context, String title, String url, int from) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url == null ? "" : url.trim());
        intent.putExtra("title", title);
        intent.putExtra("from", from);
        start(context, intent);
    }

    public void openPublicAccount(Context context, String accountId) {
        Intent intent = new Intent(context, PublicAccountDetailActivity.class);
        intent.putExtra("accountId", accountId);
        start(context, intent);
    }

    /** The person's card, by archive id. */
    public void openPersonInfo(Context context, String archiveId) {
        Intent intent = new Intent(context, Contacts_UserInfo_V2.class);
        intent.putExtra("archiveId", archiveId);
        start(context, intent);
    }

    public void openPersonCard(Context context, String archiveId) {
        openPersonInfo(context, archiveId);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
