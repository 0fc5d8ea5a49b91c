/*
 * Function types inside message data, each holding a name and a numeric value. getEnum matches the
 * constant name only, case-sensitively, so "Comment" returns Comment while "comment" or "1" return
 * null.
 */
package com.dorravex.OAConnect.Data;

/*
 *data内部功能类型
 */
public enum MsgDataJsonDataFunctionEnum {
    other("other", 0), Comment("Comment", 1);

    String name = "";
    int value = 0;

    MsgDataJsonDataFunctionEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public String getName() {
        return this.name;
    }

    public static MsgDataJsonDataFunctionEnum getEnum(String value) {
        for (MsgDataJsonDataFunctionEnum mdjdfe : MsgDataJsonDataFunctionEnum.values()) {
            if (mdjdfe.toString().equals(value))
                return mdjdfe;
        }
        return null;
    }
}
