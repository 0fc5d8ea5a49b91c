/*
 * Wraps one boolean, updateAuth, set through the constructor, as a ChatEventBase event.
 */
package com.dorravex.OAConnect.Model.eventbus.domain.im;

import com.dorravex.OAConnect.Model.eventbus.domain.ChatEventBase;

public class GroupAuthEvent extends ChatEventBase {

    public boolean updateAuth;
    public GroupAuthEvent(boolean updateAuth) {
        this.updateAuth = updateAuth;
    }
}
