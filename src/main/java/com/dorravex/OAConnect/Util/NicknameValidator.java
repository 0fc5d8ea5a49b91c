package com.dorravex.OAConnect.Util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Checks on nicknames and other user input, and on the links found in chat text.
 */
public class NicknameValidator {

    /** A web address as Android's autolink finds it. */
    public static final Pattern URL_PATTERN = Patterns.WEB_URL;

    private static final Pattern SPECIAL = Pattern.compile("[!@#$%^&*()~`+=|{}\\[\\]:;\"'<>,?/\\\\]");

    // ---------------------------------------------------------------- nicknames

    public static boolean containsSpace(String text) {
        return StringUtils.containsSpace(text);
    }

    public static boolean containsBlank(String text) {
        return containsSpace(text);
    }

    public static boolean containsSpecialChar(String text) {
        return text != null && SPECIAL.matcher(text).find();
    }

    public static boolean containsSpecialCharacter(String text) {
        return containsSpecialChar(text);
    }

    /** Not empty, and neither blanks nor special characters. */
    public static boolean isValid(String text) {
        return !TextUtils.isEmpty(text) && !containsSpace(text) && !containsSpecialChar(text);
    }

    /**
     * True when the nickname is still the one given at registration: the phone number itself or
     * the number with its middle four digits masked ("138****5678").
     */
    public static boolean isDefaultNickname(String nickname, String phone) {
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(phone)) {
            return false;
        }
        if (nickname.equals(phone)) {
            return true;
        }
        return phone.length() == 11
                && nickname.equals(phone.substring(0, 3) + "****" + phone.substring(7));
    }

    public static boolean isInvalid(String nickname, String phone) {
        return isDefaultNickname(nickname, phone);
    }

    public static boolean isNicknamePhone(String nickname, String phone) {
        return isDefaultNickname(nickname, phone);
    }

    public static boolean isPhoneNickname(String nickname, String phone) {
        return isDefaultNickname(nickname, phone);
    }

    public static boolean isSameAsPhone(String nickname, String phone) {
        return isDefaultNickname(nickname, phone);
    }

    public static boolean isMobileNumber(String text) {
        return StringUtils.isMobileNumber(text);
    }

    public static boolean isPhoneNumber(String text) {
        return StringUtils.isMobileNumber(text);
    }

    // ---------------------------------------------------------------- links

    public static boolean isUrl(String text) {
        return text != null && URL_PATTERN.matcher(text).find();
    }

    public static boolean isHttpUrl(String text) {
        return StringUtils.isHttpUrl(text);
    }

    /** A link to this device or the local network (localhost, 127.*, 10.*, 192.168.*) or a file. */
    public static boolean isLocalUrl(String text) {
        if (text == null) {
            return false;
        }
        Uri uri = Uri.parse(text.trim());
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return true;
        }
        String host = uri.getHost();
        return host != null && (host.equalsIgnoreCase("localhost") || host.startsWith("127.")
                || host.startsWith("10.") || host.startsWith("192.168."));
    }
}
