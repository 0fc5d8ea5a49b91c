/*
 * Enumerates five activity kinds, each with a display title and a string code from "1" to "5".
 */
package com.dorravex.OAConnect.Model.circle;

public enum circle_trend_TypeEnum {
    NoteToComment("评论了", "1"),
    NoteToPraise("赞了", "2"),
    CommentToReply("赞了", "3"),
    CommentToPraise("回复了", "4"),
    ReplyToReply("回复了", "5");

    private circle_trend_TypeEnum(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    String title =  "";
    String value =  "";

    /**
     * Scans values() in declaration order for a matching code; any unknown or null code falls back
     * to NoteToPraise, e.g. fromValue("9") returns the constant whose code is "2".
     */
    public static circle_trend_TypeEnum fromValue(String code) {
        for (circle_trend_TypeEnum type : circle_trend_TypeEnum.values()) {
            if (type.getValue().equals(code))
                return type;
        }
        return NoteToPraise;
    }
}
