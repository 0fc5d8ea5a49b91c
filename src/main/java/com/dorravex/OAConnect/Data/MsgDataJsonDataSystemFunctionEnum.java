/*
 * System function types inside message data, each holding a name and a numeric code; the codes run
 * 1 to 7, then 9 and 10, with no constant for 8.
 */
package com.dorravex.OAConnect.Data;

/*
 *system内部功能类型(1通知，2点赞 3精选 4推荐，5承接点赞，6签到)
 */
public enum MsgDataJsonDataSystemFunctionEnum {
    notice("notice", 1),
    praises("praises", 2),
    jing("jing", 3),
    dian("dian", 4),
    praises2("praises2", 5),
    qiandao("qiandao", 6),
    upgrade("upgrade", 7),
    groupAuth("groupAuth", 9),
    organizationAuth("organizationAuth", 10);

    String name = "";
    int value = 0;

    MsgDataJsonDataSystemFunctionEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Matches the numeric code written as text, not the name: "6" gives qiandao, while "8",
     * "notice" or null find nothing and fall back to notice.
     */
    public static MsgDataJsonDataSystemFunctionEnum getEnum(String value) {
        for (MsgDataJsonDataSystemFunctionEnum msgDataJsonEnum : MsgDataJsonDataSystemFunctionEnum.values()) {
            if ((msgDataJsonEnum.getValue()+"").equals(value))
                return msgDataJsonEnum;
        }
        return notice;
    }
}
