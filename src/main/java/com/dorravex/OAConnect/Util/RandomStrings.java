/*
 * Builds random strings of a given length by drawing each character independently and uniformly
 * from a source alphabet, with presets for digits, letters, upper case, lower case and
 * alphanumeric characters. Every preset goes through the two randomFromChars overloads, which
 * return null for an unusable source or a negative length.
 */
package com.dorravex.OAConnect.Util;

import java.util.Random;

public class RandomStrings {
    public static final String ALPHANUMERIC = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String DIGITS = "0123456789";
    public static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String UPPER_CASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String LOWER_CASE = "abcdefghijklmnopqrstuvwxyz";
    private static final int DEFAULT_LENGTH = 10;

    public static String randomAlphanumeric(){
        return randomFromChars(ALPHANUMERIC,DEFAULT_LENGTH);
    }
    public static String randomAlphanumeric(int length){
        return randomFromChars(ALPHANUMERIC, length);
    }
    public static String randomDigits(int length){
        return randomFromChars(DIGITS, length);
    }
    public static String randomLetters(int length){
        return randomFromChars(LETTERS, length);
    }
    public static String randomUpperCase(int length){
        return randomFromChars(UPPER_CASE, length);
    }
    public static String randomLowerCase(int length){
        return randomFromChars(LOWER_CASE, length);
    }

    public static String randomFromChars(String source, int length){
        // A source that StringUtil.isEmpty rejects gives null without drawing anything.
        return StringUtil.isEmpty(source) ? null : randomFromChars(source.toCharArray(),length);
    }
    public static String randomFromChars(char[] sourceChar, int length){
        String result = null;
        // A null or empty array, or a negative length, returns null; a length of 0 returns "".
        if(sourceChar != null && sourceChar.length != 0 && length >= 0){
            StringBuilder builder = new StringBuilder(length);
            Random random = new Random();
            for(int i = 0; i < length; i++){
                // nextInt(n) picks an index from 0 to n-1, so with DIGITS (n = 10) each position
                // is one of '0' to '9'.
                builder.append(sourceChar[random.nextInt(sourceChar.length)]);
            }
            result = builder.toString();
        }
        return result;
    }

}
