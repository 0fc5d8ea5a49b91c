/*
 * Names the launcher broadcast action that installs a home-screen shortcut, the "duplicate" extra
 * key and the shortcut data keys, alongside the inherited pageTag.
 */
package com.dorravex.OAConnect.Data.constants;

/**
 * archiveIdKey here holds "archiveId", not AppConstants' "ARCHIVEID", so always qualify it with
 * the class name.
 */
public class ShortcutConstants extends BaseKeys {

    /**
     * 安装快捷广播
     */
    public static final String installShortcutAction = "com.android.launcher.action.INSTALL_SHORTCUT";
    /**
     * 是否需要唯一 key
     */
    public static final String duplicateKey = "duplicate";
    /**
     * 我的群聊 key
     */
    public static final String wdqqzKey = "xx_txl_wdqqz";

    /**
     * 推荐好友 key
     */
    public static final String tjhyKey = "xx_txl_tjhy";

    /**
     * 存档id key
     */
    public static final String archiveIdKey = "archiveId";

}
