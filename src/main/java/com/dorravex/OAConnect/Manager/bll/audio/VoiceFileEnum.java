/*
 * Maps a clip name to the number SoundPlayer uses as its soundIds key, with empty (-1) meaning no
 * clip matched.
 */
package com.dorravex.OAConnect.Manager.bll.audio;

import com.dorravex.OAConnect.Util.LogUtil;

public enum VoiceFileEnum {
    empty(-1),
    zjsvoice1(1),
    zjsvoice11(2),
    zjsvoice82(3),
    zjsvoice101(4),
    zjsvoice112(5),
    zjsvoice117(6);


    private VoiceFileEnum(int value) {
        this._value = value;
    }

    int _value = 0;

    public int getValue() {
        return this._value;
    }

    /**
     * Example: "zjsvoice117.ogg" starts with zjsvoice1, zjsvoice11 and zjsvoice117. The longest of
     * these wins, giving value 6. A name matching no constant returns empty.
     */
    public static VoiceFileEnum getVoceFileEnum(String value) {
        VoiceFileEnum[] vfes = values();
        VoiceFileEnum best = empty;
        for (VoiceFileEnum candidate : vfes) {
            LogUtil.log("VoiceFileEnum:" + candidate.toString() + "====" + value);
            // 取最长的匹配前缀，避免zjsvoice1误匹配zjsvoice11等
            if (value.startsWith(candidate.toString())
                    && (best == empty || candidate.toString().length() > best.toString().length())) {
                best = candidate;
            }
        }
        return best;
    }
}
