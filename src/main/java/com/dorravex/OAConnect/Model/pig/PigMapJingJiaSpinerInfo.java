/*
 * Text/value pair. The no-argument constructor leaves both fields empty, and the other one stores
 * both arguments as given.
 */
package com.dorravex.OAConnect.Model.pig;

public class PigMapJingJiaSpinerInfo {
    public String text = "";
    public String value = "";

    public PigMapJingJiaSpinerInfo() {
    }

    public PigMapJingJiaSpinerInfo(String text, String value) {
        this.text = text;
        this.value = value;
    }
}
