package com.dorravex.OAConnect.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;

import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.System.Encrypt.Encrypt;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers: empty checks, the wire encoding (Base64 of the UTF-8 bytes), JID forms, SQL
 * escaping, validation and keyword highlighting.
 */
public class StringUtils {

    private static final String HIGHLIGHT_COLOR = "#ff6600";
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
    private static final Pattern BASE64 = Pattern.compile("^[A-Za-z0-9+/]+={0,2}$");
    private static final Pattern CODE = Pattern.compile("\\d{4,8}");

    /**
     * Null, an empty (or blank) text, a JSON null, an empty collection, map or array count as
     * empty. Numbers and other objects are empty only when null.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return value.toString().trim().length() == 0;
        }
        if (value instanceof JsonElement) {
            JsonElement element = (JsonElement) value;
            if (element.isJsonNull()) {
                return true;
            }
            if (element.isJsonObject()) {
                return element.getAsJsonObject().size() == 0;
            }
            if (element.isJsonArray()) {
                return element.getAsJsonArray().size() == 0;
            }
            return element.getAsString().length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof Object[]) {
            return ((Object[]) value).length == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    /** Null or the text "null" (as some servers send it) or a blank text. */
    public static boolean isNull(String value) {
        return value == null || value.trim().length() == 0 || "null".equalsIgnoreCase(value.trim());
    }

    public static boolean isNotNull(Object value) {
        if (value instanceof String) {
            return !isNull((String) value);
        }
        return value != null;
    }

    /** A JSON value that is present and not JSON null. */
    public static boolean isValid(JsonElement element) {
        return element != null && !element.isJsonNull();
    }

    /** A JSON object that holds at least one member. */
    public static boolean hasContent(JsonObject object) {
        return object != null && object.size() > 0;
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String toSafeString(String value) {
        return value == null ? "" : value.trim();
    }

    public static String trimValue(String value) {
        return value == null ? "" : value.trim();
    }

    /** Null becomes "" and surrounding white space is removed. */
    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }

    public static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String join(String[] parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (part != null) {
                    builder.append(part);
                }
            }
        }
        return builder.toString();
    }

    // ---------------------------------------------------------------- wire encoding

    /** Base64 (NO_WRAP) of the UTF-8 bytes; null gives "". */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Inverse of {@link #encode}; null gives "". Throws IllegalArgumentException on bad input. */
    public static String decode(String value) {
        if (value == null) {
            return "";
        }
        return new String(Base64.decode(value.trim(), Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** True when the text has the form of the wire encoding (and so is not plain JSON or a path). */
    public static boolean isEncoded(String value) {
        if (value == null) {
            return false;
        }
        String text = value.trim();
        if (text.length() == 0 || text.length() % 4 != 0 || !BASE64.matcher(text).matches()) {
            return false;
        }
        try {
            Base64.decode(text, Base64.NO_WRAP);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** An XML attribute value of a chat packet: encoded like the request body. */
    public static String toAttributeValue(String value) {
        return encode(nullToEmpty(value));
    }

    /** Decrypts a value the server or the store sent encrypted; throws when it is not. */
    public static String decrypt(String value) {
        return Encrypt.decrypt(value);
    }

    /** Hex MD5 of the text: a file key of fixed length for uploads. */
    public static String buildKey(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(nullToEmpty(value).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- JIDs

    /**
     * The bare JID: the resource after "/" is removed, as the database keeps JIDs (e.g.
     * "u1@host/Smack" gives "u1@host").
     */
    public static String getJidUser(String jid) {
        if (jid == null) {
            return "";
        }
        String user = jid.trim();
        int slash = user.indexOf('/');
        if (slash >= 0) {
            user = user.substring(0, slash);
        }
        return user;
    }

    public static String getBareJid(String jid) {
        return getJidUser(jid);
    }

    public static String extractJid(String jid) {
        return getJidUser(jid);
    }

    public static String normalizeJid(String jid) {
        return getJidUser(jid);
    }

    public static String formatJid(String jid) {
        return getJidUser(jid);
    }

    public static String clean(String jid) {
        return getJidUser(jid);
    }

    // ---------------------------------------------------------------- text

    /** Turns the escaped line breaks that servers send ("\\n") into real ones; null gives "". */
    public static String formatText(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\r\\n", "\n").replace("\\n", "\n").replace("\r\n", "\n");
    }

    public static String formatContent(String value) {
        return formatText(value);
    }

    public static String toDisplayText(String value) {
        return formatText(value).trim();
    }

    /** Unescapes the HTML entities of a text received in a JSON card. */
    public static String unescapeText(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /** Doubles single quotes so the value can stand in a quoted SQL literal. */
    public static String escapeSql(String value) {
        return nullToEmpty(value).replace("'", "''");
    }

    public static String unescapeSql(String value) {
        return value == null ? null : value.replace("''", "'");
    }

    public static String escape(String value) {
        return escapeSql(value);
    }

    public static String unescape(String value) {
        return unescapeSql(value);
    }

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    /** First run of 4 to 8 digits in the text (a verification code), or "". */
    public static String extractCode(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = CODE.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    public static String getString(int resId) {
        return GlobalApplication.globalContext.getString(resId);
    }

    // ---------------------------------------------------------------- spelling

    public static String toPinyin(String value) {
        return PinyinUtil.getFullSpell(value);
    }

    public static String toFullSpell(String value) {
        return PinyinUtil.getFullSpell(value);
    }

    public static String getFullSpell(String value) {
        return PinyinUtil.getFullSpell(value);
    }

    /** Upper-case full spelling, used to sort and group names by initial. */
    public static String toSortString(String value) {
        return PinyinUtil.getFullSpell(value).toUpperCase();
    }

    // ---------------------------------------------------------------- checks

    public static boolean containsSpace(String value) {
        return value != null && Pattern.compile("\\s").matcher(value).find();
    }

    public static boolean containsSpecialChar(String value) {
        return CommonUtils.containsSpecialChar(value);
    }

    public static boolean isChinese(String value) {
        return value != null && CHINESE.matcher(value).matches();
    }

    /** A name of Chinese characters only. */
    public static boolean matchesNamePattern(String value) {
        return isChinese(value);
    }

    public static boolean isEmail(String value) {
        return value != null && EMAIL.matcher(value.trim()).matches();
    }

    /** Mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNumber(String value) {
        return value != null && MOBILE.matcher(value.trim()).matches();
    }

    public static boolean isMobilePhone(String value) {
        return isMobileNumber(value);
    }

    public static boolean isPhoneNumber(String value) {
        return isMobileNumber(value);
    }

    public static boolean isValidPhone(String value) {
        return isMobileNumber(value);
    }

    public static boolean isHttpUrl(String value) {
        if (value == null) {
            return false;
        }
        String lower = value.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    // ---------------------------------------------------------------- highlighting

    /** The text as HTML with every occurrence of keyword (ignoring case) in the highlight colour. */
    public static String highlightKeyword(String text, String keyword) {
        if (text == null) {
            return "";
        }
        String html = TextUtils.htmlEncode(text);
        if (TextUtils.isEmpty(keyword)) {
            return html;
        }
        Matcher matcher = Pattern.compile(Pattern.quote(keyword),
                Pattern.CASE_INSENSITIVE).matcher(text);
        StringBuffer buffer = new StringBuffer();
        int last = 0;
        while (matcher.find()) {
            buffer.append(TextUtils.htmlEncode(text.substring(last, matcher.start())));
            buffer.append("<font color=\"" + HIGHLIGHT_COLOR + "\">"
                    + TextUtils.htmlEncode(matcher.group()) + "</font>");
            last = matcher.end();
        }
        buffer.append(TextUtils.htmlEncode(text.substring(last)));
        return buffer.toString();
    }

    /** tips (plain text) followed by the text with keyword highlighted. */
    public static Spanned highlightText(String text, String keyword, String tips) {
        return Html.fromHtml(TextUtils.htmlEncode(nullToEmpty(tips)) + highlightKeyword(text, keyword));
    }

    public static Spanned highlight(String text, String keyword, String tips) {
        return highlightText(text, keyword, tips);
    }

    // ---------------------------------------------------------------- device

    /** The device id sent at login as "imei" (a kick naming it concerns this device). */
    public static String getDeviceId() {
        return DensityUtil.getImei();
    }

    /** "OAConnect/<versionName> (Android <release>; <model>)". */
    public static String getUserAgent() {
        String version = "";
        try {
            Context context = GlobalApplication.globalContext;
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            LogUtil.error("getUserAgent: " + e);
        }
        return "OAConnect/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * The installed version name. AppConstants keeps it as versionName, which the update check sends
     * as "versionId" and compares with the server's newVersion. "" before the application is set up.
     */
    public static String getVersionName() {
        return GlobalApplication.globalContext == null ? "" : DensityUtil.getVersionName();
    }
}
