/*
 * Top-level types of message data; getEnum returns the constant whose name equals the given text
 * exactly, e.g. "system_notice", and null otherwise, including for null input.
 */
package com.dorravex.OAConnect.Data;

/*
 * 数据类型
 * */
public enum MsgDataJsonEnum {
    /*
     * 通知
     * */
    notice,
    /*
     * 推送
     * */
    push,
    /*
     * 名片
     * */
    card,
    /*
     * 转发
     * */
    forwarding,
    /*
     * html
     * */
    html,
    /*
     * system
     * */
    system,

    system_notice,
    system_praises,
    recommend_contact_interest;

    public static MsgDataJsonEnum getEnum(String value) {
        for (MsgDataJsonEnum msgDataJsonEnum : MsgDataJsonEnum.values()) {
            if (msgDataJsonEnum.toString().equals(value))
                return msgDataJsonEnum;
        }
        return null;
    }
}
