/*
 * Fixed arrays of permission names, one array per feature, each requested together as a single
 * batch. Write-external-storage appears in five of the eight arrays.
 */
package com.dorravex.OAConnect.Manager.permissions;

import android.Manifest;

/**
 * 在此定义应用使用的权限列表
 */
class PermissionGroups {
    /**
     * The helper counts one result per name in a group and decides when the count matches. Each
     * name must therefore appear only once per array. Adding or removing a name also means
     * changing the expected count in the matching PermissionHelper method.
     */
    protected static final String[] CAMERA_STORAGE = new String[]{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    protected static final String[] AUDIO_STORAGE = new String[]{ Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    protected static final String[] CONTACTS = new String[]{ Manifest.permission.READ_CONTACTS };
    protected static final String[] LOCATION_STORAGE_PHONE = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION };
    protected static final String[] SMS = new String[]{ Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS };
    protected static final String[] CALL_PHONE = new String[]{ Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE };
    protected static final String[] STORAGE = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE };
    protected static final String[] VIDEO = new String[]{ Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
}
