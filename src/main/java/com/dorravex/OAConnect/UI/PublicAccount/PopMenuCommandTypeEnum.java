/*
 * Declares four command-type constants for pop-up menu entries.
 */
package com.dorravex.OAConnect.UI.PublicAccount;

public enum PopMenuCommandTypeEnum {

    function,send,url,dialog
}
