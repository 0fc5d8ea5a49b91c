/*
 * Names of pop-up menu commands; the detail activity matches a command value against the text of
 * senddesktop, clear and cancel.
 */
package com.dorravex.OAConnect.UI.PublicAccount;

public enum PopMenuCommandEnum {

    info,forward,share,open,url, html, userinfo, chat, copy, addblack, cancel ,clear,senddesktop,removeblack,sharecircle,collection
}
