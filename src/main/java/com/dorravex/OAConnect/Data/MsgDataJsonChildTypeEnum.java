/*
 * Child types of a message data payload; getEnum matches the exact constant name, so "file" gives
 * file and any other text gives null.
 */
package com.dorravex.OAConnect.Data;

/*
 * data内部查看类型
 * */
public enum MsgDataJsonChildTypeEnum {
    file,
    other;

    public static MsgDataJsonChildTypeEnum getEnum(String value) {
        for (MsgDataJsonChildTypeEnum mdjcte : MsgDataJsonChildTypeEnum.values()) {
            if (mdjcte.toString().equals(value))
                return mdjcte;
        }
        return null;
    }
}
