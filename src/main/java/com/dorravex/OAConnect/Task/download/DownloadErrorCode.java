/*
 * Integer codes that onDownloadFailed receives to tell I/O failures from HTTP failures.
 */
package com.dorravex.OAConnect.Task.download;

public class DownloadErrorCode {
    public static int IO_ERROR = 0;
    public static int HTTP_ERROR = 1;
}
