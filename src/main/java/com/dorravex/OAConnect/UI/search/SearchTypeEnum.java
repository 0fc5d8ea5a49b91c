/*
 * Maps each search mode to the int code that SearchActivity reads from the "from" extra and
 * compares through getValue.
 */
package com.dorravex.OAConnect.UI.search;

public enum SearchTypeEnum {

    All(0)//全部
    , Contacts(1)//联系人
    , Room(2)//讨论组
    , PublicAccount(3)//公众讯息号
    ,Chat(4)
    ,GroupChat(5)
    ,PublicAccountChat(6)
    ,Blend_Contacts_Room(7);// 联系人，讨论组（通讯录模糊搜索）
    int _value = 0;

    SearchTypeEnum(int _value){
        this._value = _value;
    }

    public int getValue() {
        return _value;
    }

}
