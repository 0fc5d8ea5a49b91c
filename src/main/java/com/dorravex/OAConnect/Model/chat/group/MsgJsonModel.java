/*
 * Mirrors a message payload as public fields without accessors: a type string and a nested
 * DataBean holding room, id, content, two int status fields, url, nickname, time and title.
 */
package com.dorravex.OAConnect.Model.chat.group;

import com.dorravex.OAConnect.Model.base.BaseModel;

public class MsgJsonModel extends BaseModel {


    public DataBean data;
    public String type;

    public static class DataBean {

        public String roomId;
        public String id;  //通知消息ID
        public String function;
        public String content ;
        public int authStatus  ;
        public int autyType  ;
        public String url;
        public String nickName;
        public String time;
        public String title;
    }
}
