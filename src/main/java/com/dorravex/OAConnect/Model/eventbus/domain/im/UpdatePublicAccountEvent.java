/*
 * Holds one boolean flag, isUpdate, that starts false and has no constructor.
 */
package com.dorravex.OAConnect.Model.eventbus.domain.im;

import com.dorravex.OAConnect.Model.eventbus.domain.ChatEventBase;

public class UpdatePublicAccountEvent extends ChatEventBase {

    public boolean isUpdate = false;
}
