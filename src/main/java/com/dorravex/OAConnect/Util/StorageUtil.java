/*
 * Reports whether external storage is mounted with read-write access.
 */
package com.dorravex.OAConnect.Util;

import android.os.Environment;

public class StorageUtil {
    public static boolean isExternalStorageMounted(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
