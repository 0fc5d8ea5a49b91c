/*
 * Gives each subclass the stored login config and the global application context, both captured
 * once when the subclass instance is constructed.
 */
package com.dorravex.OAConnect.Manager.logic;

import android.content.Context;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.UI.GlobalApplication;

public abstract class BaseManager {
    public LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
    Context context = GlobalApplication.globalContext;

}
