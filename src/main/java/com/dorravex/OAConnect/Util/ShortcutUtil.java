package com.dorravex.OAConnect.Util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.dorravex.OAConnect.UI.LauncherSwitchActivity;

/**
 * Home screen shortcuts. A launcher cannot be asked which shortcuts it holds, so the names of
 * those requested here are remembered in MainPrefs.
 */
public class ShortcutUtil {

    private static final String KEY_PREFIX = "shortcut_";

    public static boolean hasShortcut(Context context, String name) {
        return MainPrefs.getBoolean(KEY_PREFIX + name, false);
    }

    /**
     * Asks the launcher for a shortcut that opens the industry page of the given label levels
     * (LauncherSwitchActivity, i1 = 5, i2..i4 = levels 1..3).
     */
    public static void addShortcut(Bitmap icon, Context context, String name, int level1, int level2, int level3) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, LauncherSwitchActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("i1", 5);
        intent.putExtra("i2", level1);
        intent.putExtra("i3", level2);
        intent.putExtra("i4", level3);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "label_" + level1 + "_" + level2 + "_" + level3)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithBitmap(icon))
                .setIntent(intent)
                .build();
        if (ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)) {
            MainPrefs.putBoolean(KEY_PREFIX + name, true);
        }
    }
}
