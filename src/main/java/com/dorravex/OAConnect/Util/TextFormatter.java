package com.dorravex.OAConnect.Util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows emoji names in text (the names of R.array.emoji_name_ch, e.g. "[微笑]") as their images:
 * the name at index i is the drawable ChatUtils.emojiResIds.get(i). Other text is kept as it is,
 * spans included.
 */
public class TextFormatter {

    private static final int DEFAULT_SIZE_DP = 20;
    private static TextFormatter instance;

    private final String[] emojiNames;
    private final Pattern emojiPattern;

    public static synchronized TextFormatter getInstance() {
        if (instance == null) {
            instance = new TextFormatter(GlobalApplication.globalContext);
        }
        return instance;
    }

    private TextFormatter(Context context) {
        emojiNames = context.getResources().getStringArray(R.array.emoji_name_ch);
        StringBuilder regex = new StringBuilder();
        for (String name : emojiNames) {
            if (regex.length() > 0) {
                regex.append('|');
            }
            regex.append(Pattern.quote(name));
        }
        emojiPattern = Pattern.compile(regex.length() == 0 ? "(?!)" : regex.toString());
    }

    /** The text with each emoji name drawn as its image, sizeDp high. */
    public CharSequence formatText(CharSequence text, int sizeDp) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = emojiPattern.matcher(text);
        Context context = GlobalApplication.globalContext;
        int size = DensityUtil.dpToPx(sizeDp);
        while (matcher.find()) {
            int index = indexOf(matcher.group());
            if (index < 0 || index >= ChatUtils.emojiResIds.size()) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, ChatUtils.emojiResIds.get(index));
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private int indexOf(String name) {
        for (int i = 0; i < emojiNames.length; i++) {
            if (emojiNames[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public CharSequence formatText(CharSequence text) {
        return formatText(text, DEFAULT_SIZE_DP);
    }

    public CharSequence format(CharSequence text) {
        return formatText(text, DEFAULT_SIZE_DP);
    }

    public CharSequence formatContent(CharSequence text) {
        return formatText(text, DEFAULT_SIZE_DP);
    }

    public CharSequence formatCommentText(CharSequence text) {
        return formatText(text, DEFAULT_SIZE_DP);
    }

    public CharSequence formatNoteText(CharSequence text) {
        return formatText(text, DEFAULT_SIZE_DP);
    }

    /** One emoji name, drawn as its image, to insert into an input box. */
    public CharSequence formatFace(String emojiName) {
        return formatText(emojiName, DEFAULT_SIZE_DP);
    }

    public CharSequence parseEmoji(String emojiName) {
        return formatText(emojiName, DEFAULT_SIZE_DP);
    }
}
