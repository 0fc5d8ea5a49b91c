/*
 * UI helpers that each stand alone. One shows a confirm dialog for QR content that was not
 * handled, offering to open it as a URL. One fills a verification code from an incoming SMS into
 * an EditText. Others read integer resource IDs from the manifest's application meta-data. The
 * last resizes the tabs inside a TabLayout by reaching its internal strip through reflection.
 */
package com.dorravex.OAConnect.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.sms.smsradar.SmsMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;

import java.lang.reflect.Field;

public class UiUtils {

    /**
     * 二维码扫描失败,打开提示窗口
     *
     * @param result 链接URL
     */
    public static void showQrCodeError(final Context mContext, final String result) {
        // The message is the tip text followed by the raw scanned result. Only the confirm button
        // gets a callback, which opens result through DensityUtil.openUrl.
        DialogHelper.showConfirmDialog(mContext, mContext.getString(R.string.text_qrcode_error_tips) + result, R.string.openurl,
                R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
                        DensityUtil.openUrl(mContext, result);
                    }
                });
    }

    /**
     * 填充短信验证码
     *
     * @param mContext context
     * @param et       输入框
     * @param sms      验证码sms
     */
    public static void fillSmsCode(Context mContext, EditText et, SmsMessage sms) {
        try {
            if (sms != null && sms.getBody() != null) {
                String verification_code_key = String.format(mContext.getString(R.string.verification_code_key), mContext.getString(R.string.app_name));
                String company = mContext.getString(R.string.company);
                // The body must contain both the company string and the verification key, which is
                // formatted with the app name, before any code is extracted.
                if (sms.getBody().contains(company) && sms.getBody().contains(verification_code_key)) {
                    // Only the text before the first full-width comma "，" is passed to
                    // extractCode. If that comma is missing, indexOf returns -1, substring throws,
                    // and the catch leaves the EditText unchanged.
                    String sms_content = sms.getBody().substring(0, sms.getBody().indexOf("，"));
                    String sms_code = StringUtils.extractCode(sms_content);
                    et.setText(sms_code);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取桌面图标ID,AndroidManifest.xml中预先配置好
     *
     * @param mContext context
     * @return 图标ID
     */
    public static int getIconResId(Context mContext) {
        // These names must match meta-data keys declared in the manifest; how a missing key or
        // missing meta-data is handled is set in getMetaDataInt.
        return getMetaDataInt(mContext, "IMAGE_ICON");
    }

    /**
     * 获取小型桌面图标ID,AndroidManifest.xml中预先配置好
     *
     * @param mContext context
     * @return 图标ID
     */
    public static int getIconSmallResId(Context mContext) {
        return getMetaDataInt(mContext, "IMAGE_ICON_SMALL");
    }

    /**
     * 获取闪屏图片ID,AndroidManifest.xml中预先配置好
     *
     * @param mContext context
     * @return 图片ID
     */
    public static int getSplashResId(Context mContext) {
        return getMetaDataInt(mContext, "IMAGE_SPLASH");
    }

    /**
     * 获取AndroidManifest.xml中meta-data标签中的资源ID
     *
     * @param mContext context
     * @return resID
     */
    public static int getMetaDataInt(Context mContext, String name) {
        // Stays -1 only when the lookup throws, including when the app declares no meta-data at
        // all (metaData is null). A missing key yields 0 from Bundle.getInt.
        int resId = -1;
        try {
            ApplicationInfo appInfo =
                    mContext.getApplicationContext().getPackageManager().getApplicationInfo
                            (mContext.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            resId = appInfo.metaData.getInt(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    /**
     * MaterialTabLayout 设置TAB横线的宽度
     *
     * @param tab tab
     * @param leftMargin  left margin
     * @param rightMargin right margin
     */
    public static void setTabMargins(TabLayout tab, int leftMargin, int rightMargin) {
        try {
            // getDeclaredField searches only the exact runtime class. A subclass of TabLayout, or
            // a TabLayout without "mTabStrip", throws NoSuchFieldException, which is caught, and
            // the tabs stay as they were.
            Field field = tab.getClass().getDeclaredField("mTabStrip");
            field.setAccessible(true);
            LinearLayout ll_tab = (LinearLayout) field.get(tab);
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                View child = ll_tab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 makes every tab take an equal share of the strip; the
                // margins passed in are treated as dp and converted to pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = DensityUtil.dpToPx(leftMargin);
                params.rightMargin = DensityUtil.dpToPx(rightMargin);
                child.setLayoutParams(params);
                child.invalidate();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


    }
}
