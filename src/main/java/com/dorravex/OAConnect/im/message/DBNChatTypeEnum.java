/*
 * Lists the chat type names used as the type attribute of the chat extension, with lookups from a
 * string back to a constant.
 */
package com.dorravex.OAConnect.im.message;

/**
 * 功能：聊天类型
 */
public enum DBNChatTypeEnum {
    empty,
    verified,
    nonfriend,
    command,
    menu,
    create,
    update,
    dismiss,
    updateICO,
    notify,
    webQuit,
    verifyuser,
    delfriend,
    quit,
    kick,
    error,
    invite,
    msg;

    //返回枚举对应的值
    public static DBNChatTypeEnum getEnum(String value){
        // Lookup is by exact, case-sensitive constant name. Unknown text or null returns null,
        // instead of throwing as valueOf would.
        DBNChatTypeEnum[] DBNChatTypeEnumList = DBNChatTypeEnum.values();
        for(DBNChatTypeEnum dbncte:DBNChatTypeEnumList){
            if(dbncte.toString().equals(value)){
                return dbncte;
            }
        }
        return null;
    }

    //判断是否是DBNChatTypeEnum中的一个值
    public static boolean isEnum(String value){
        // True exactly when getEnum would return a constant.
        boolean bres = false;
        DBNChatTypeEnum[] DBNChatTypeEnumList = DBNChatTypeEnum.values();
        for(DBNChatTypeEnum dbncte:DBNChatTypeEnumList){
            if(dbncte.toString().equals(value)){
                bres = true;
                break;
            }
        }
        return bres;
    }

}
