package com.dorravex.OAConnect.Util;

import android.net.Uri;
import android.text.TextUtils;

import com.dorravex.OAConnect.Data.constants.ServerConfig;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Checks on paths and links: the user's picture (a link or a local file), web addresses and the
 * app's own pages.
 */
public class FileUtil {

    // ---------------------------------------------------------------- links

    public static boolean isHttpUrl(String path) {
        return StringUtils.isHttpUrl(path);
    }

    public static boolean isHttpLink(String path) {
        return isHttpUrl(path);
    }

    public static boolean isNetPath(String path) {
        return isHttpUrl(path);
    }

    public static boolean isUrl(String path) {
        return isHttpUrl(path);
    }

    /** The whole text matches the regular expression. */
    public static boolean matches(String text, String regex) {
        return text != null && Pattern.compile(regex).matcher(text).matches();
    }

    /** The host of a link; a text that is no link is returned as it is. */
    public static String getHost(String url) {
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url.trim()).getHost();
        return TextUtils.isEmpty(host) ? url : host;
    }

    /**
     * A link to the app's own sites: its host is the public site's host (ServerConfig.zntDomain)
     * or lies in the same domain.
     */
    public static boolean isAppUrl(String url) {
        if (!isHttpUrl(url)) {
            return false;
        }
        String host = Uri.parse(url.trim()).getHost();
        String appHost = Uri.parse(ServerConfig.zntDomain.trim()).getHost();
        if (host == null || appHost == null) {
            return false;
        }
        if (host.equalsIgnoreCase(appHost)) {
            return true;
        }
        int dot = appHost.indexOf('.');
        String domain = dot >= 0 && appHost.indexOf('.', dot + 1) >= 0 ? appHost.substring(dot + 1) : appHost;
        return host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase());
    }

    /** Pages where the web screen offers article comments: the app's own pages. */
    public static boolean isSupportedUrl(String url) {
        return isAppUrl(url);
    }

    // ---------------------------------------------------------------- picture paths

    /** A usable picture: a web link or an existing local file. */
    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && (isHttpUrl(path) || new File(path).exists());
    }

    public static boolean isValid(String path) {
        return isValidPath(path);
    }

    public static boolean isValidFile(String path) {
        return isValidPath(path);
    }

    public static boolean isValidImagePath(String path) {
        return isValidPath(path);
    }

    public static boolean fileExists(String path) {
        return isValidPath(path);
    }

    public static boolean isFileExist(String path) {
        return isValidPath(path);
    }
}
