/*
 * Group tags that SearchManager writes, by name, into each result row.
 */
package com.dorravex.OAConnect.Manager.bll.search;

public enum SearchGroupEnum {
    room,
    user,
    publicAccount,
    chat,
    groupchat,
    publicAccountchat,
    organization
}
