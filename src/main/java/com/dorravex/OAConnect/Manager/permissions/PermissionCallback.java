package com.dorravex.OAConnect.Manager.permissions;

/**
 * The single result of a permission request: every permission granted, or the first one denied.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied(String permission);
}
