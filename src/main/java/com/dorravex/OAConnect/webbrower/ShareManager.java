package com.dorravex.OAConnect.webbrower;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dorravex.OAConnect.Data.constants.UiConstants;
import com.dorravex.OAConnect.Model.SharePublicAccountModel;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.webbrower.webInterface.ShareInterface;
import com.google.gson.JsonObject;

import java.io.File;

/**
 * Shares a page or a picture through another app: channel 0 WeChat friends, 1 WeChat moments,
 * 2 QQ, 3 QZone (each through its client app), 4 text message. A share that was handed on is
 * reported to the listener for the share reward (callShareHttpPost) and, for a page's own share
 * (fromJs), as the JS reply of jsShareNet.
 */
public class ShareManager {

    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";

    private final Context context;
    private ShareInterface share_interface;

    public ShareManager(Context context) {
        this.context = context;
    }

    public void setShareListener(ShareInterface listener) {
        this.share_interface = listener;
    }

    public ShareInterface getShare_interface() {
        return share_interface;
    }

    public void performShare(SharePublicAccountModel model, int channel, boolean fromJs) {
        Intent intent = channel == 4 ? smsIntent(model) : sendIntent(model);
        if (channel == 0 || channel == 1) {
            intent.setPackage(WECHAT);
        } else if (channel == 2 || channel == 3) {
            intent.setPackage(QQ);
        }
        if (intent.getPackage() != null && !isInstalled(intent.getPackage())) {
            reply(fromJs, 0, "-1", "未安装客户端");
            ToastUtil.showLong("未安装客户端");
            return;
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            reply(fromJs, 0, "-1", "分享失败");
            return;
        }
        if (share_interface != null) {
            JsonObject attrs = new JsonObject();
            attrs.addProperty("shareType", model.getShareType());
            attrs.addProperty("channel", channel);
            attrs.addProperty("url", model.geturl() == null ? "" : model.geturl());
            share_interface.callShareHttpPost(attrs);
        }
        reply(fromJs, 1, "", "");
    }

    private void reply(boolean fromJs, int r, String errorCode, String error) {
        if (fromJs && share_interface != null) {
            share_interface.sendShareHandler(r, errorCode, error, JSFunctionEnum.jsShareNet.toString(), 19008);
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String text(SharePublicAccountModel model) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{model.gettitle(), model.getcontent(), model.geturl()}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    private Intent smsIntent(SharePublicAccountModel model) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text(model));
        return intent;
    }

    /** A picture share (type 2, a local picture file) or a text share with title and link. */
    private Intent sendIntent(SharePublicAccountModel model) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String image = model.getimgurl();
        if (model.getShareType() == 2 && !TextUtils.isEmpty(image) && new File(image).isFile()) {
            File file = new File(image);
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, UiConstants.fileProviderAuthority, file)
                    : Uri.fromFile(file);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, model.gettitle());
            intent.putExtra(Intent.EXTRA_TEXT, text(model));
        }
        return intent;
    }
}
