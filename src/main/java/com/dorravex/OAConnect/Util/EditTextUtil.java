package com.dorravex.OAConnect.Util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Input filters for edit boxes. Each call adds its filter to those already set.
 */
public class EditTextUtil {

    /** Rejects emoji and other characters outside the basic plane (surrogates) and symbols. */
    private static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int type = Character.getType(c);
                boolean emoji = Character.isSurrogate(c) || type == Character.OTHER_SYMBOL;
                if (emoji && kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                } else if (!emoji && kept != null) {
                    kept.append(c);
                }
            }
            return kept;
        }
    };

    private static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        addFilter(editText, new InputFilter.LengthFilter(maxLength));
    }

    public static void disableEmoji(EditText editText) {
        addFilter(editText, EMOJI_FILTER);
    }

    public static void restrictInput(EditText editText) {
        disableEmoji(editText);
    }

    public static void setup(EditText editText) {
        disableEmoji(editText);
    }

    public static void initEditText(EditText editText) {
        disableEmoji(editText);
    }
}
