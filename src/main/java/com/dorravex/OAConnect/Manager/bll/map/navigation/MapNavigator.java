/*
 * Contract for starting navigation to a MapNavigationModel's destination in one map app.
 */
package com.dorravex.OAConnect.Manager.bll.map.navigation;

import android.content.Context;

import com.dorravex.OAConnect.Model.map.MapNavigationModel;

public interface MapNavigator {
    void navigate(Context mContext, MapNavigationModel mapNavigationModel);
}
