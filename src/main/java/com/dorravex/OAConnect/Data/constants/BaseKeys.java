/*
 * Holds the page-tag key that AppConstants, ChatRoomKeys, ShortcutConstants and UiConstants
 * inherit.
 */
package com.dorravex.OAConnect.Data.constants;

public class BaseKeys {

    /**
     * 页面标签
     */
    public static final String pageTag = "page_tag";
}
