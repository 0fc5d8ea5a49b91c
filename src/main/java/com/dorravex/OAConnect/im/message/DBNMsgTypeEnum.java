/*
 * Lists the message kinds written as the msgType attribute for msg chats, with the same string
 * lookups as the chat type enum.
 */
package com.dorravex.OAConnect.im.message;

/**
 * 功能：消息类型
 */
public enum DBNMsgTypeEnum {
    //音频、文本、图片、表情、地理位置、通知、自定义
    audio,    //音频
    text,     //文本
    img,      //图片
    emoji,    //表情
    location, //地理位置
    notify,   //通知
    json;    //自定义

    //返回枚举对应的值
    public static DBNMsgTypeEnum getEnum(String value){
        // Scans in declaration order and matches the exact name, so "Text" or null gives null.
        DBNMsgTypeEnum[] DBNMsgTypeEnumList = DBNMsgTypeEnum.values();
        for(DBNMsgTypeEnum dbntme:DBNMsgTypeEnumList){
            if(dbntme.toString().equals(value)){
                return dbntme;
            }
        }
        return null;
    }

    //判断是否是DBNMsgTypeEnum中的一个值
    public static boolean isEnum(String value){
        // Same test as getEnum, reported as a boolean.
        boolean bres = false;
        DBNMsgTypeEnum[] DBNMsgTypeEnumList = DBNMsgTypeEnum.values();
        for(DBNMsgTypeEnum dbntme:DBNMsgTypeEnumList){
            if(dbntme.toString().equals(value)){
                bres = true;
                break;
            }
        }
        return bres;
    }
}
