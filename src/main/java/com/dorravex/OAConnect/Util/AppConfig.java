package com.dorravex.OAConnect.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorravex.OAConnect.Manager.bll.label.UserLabelCache;
import com.dorravex.OAConnect.Model.industry.UserLabelModel;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.google.gson.JsonObject;

/**
 * What this build of the app is, read from the manifest's meta-data:
 * APP_TYPE (int): the industry (level-1 label) a single-industry build is made for, 0 for all;
 * SPECIAL_EDITION (boolean): the enterprise edition (contacts tab in place of services);
 * LOGO_URL (string): the app logo shown with shared links.
 */
public class AppConfig {

    private static Bundle metaData() {
        Context context = GlobalApplication.globalContext;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static int getAppType() {
        return metaData().getInt("APP_TYPE", 0);
    }

    /** A build made for one industry: its label is fixed and checked, and no industry shortcuts are made. */
    public static boolean isValidBuild() {
        return getAppType() > 0;
    }

    public static boolean isSpecialEdition() {
        return metaData().getBoolean("SPECIAL_EDITION", false);
    }

    /** The enterprise edition shows contacts in their own tab, not in the message list. */
    public static boolean isContactsEntryHidden() {
        return isSpecialEdition();
    }

    public static String getLogoUrl() {
        return metaData().getString("LOGO_URL", "");
    }

    /** Adds the user's label levels ("label1".."label3") to the request attributes and returns them. */
    public static JsonObject addUserLabelLevels(JsonObject attrs) {
        if (attrs == null) {
            attrs = new JsonObject();
        }
        UserLabelModel label = UserLabelCache.getUserLabel();
        if (label != null) {
            attrs.addProperty("label1", label.getLevel1());
            attrs.addProperty("label2", label.getLevel2());
            attrs.addProperty("label3", label.getLevel3());
        }
        return attrs;
    }
}
