/*
 * String keys for group-room data: room identity, joining requests, host and introduction details,
 * and member lists. There are also two contact keys, and pageTag is inherited from BaseKeys.
 */
package com.dorravex.OAConnect.Data.constants;

public class ChatRoomKeys extends BaseKeys{

    public static final String chatListModelKey = "chatListModel_fragmentMsg_key";

    public static final String groupRoomModelKey = "group_room_model_key";

    /**
     * Values follow no single pattern, since some end in _key and others do not. Use the constant
     * rather than deriving the string from the field name.
     */
    public static final String roomIdKey = "roomId";

    public static final String joinTypeKey = "joinType";

    public static final String joinContentKey = "joinContent_key";

    public static final String joinJidKey = "joinJid_key";

    public static final String applyAlreadyJoinKey = "apply_already_join_key";

    public static final String isHostKey = "isHost";

    public static final String chatRoomIntroduction = "chatroom_introduction";

    public static final String chatRoomIntroductionUpdateTime = "chatroom_introduction_updatetime";

    public static final String chatRoomHostJid = "chatroom_hostjid";

    public static final String chatRoomNoticeId = "chatroom_noticeID";

    public static final String chatRoomDesc = "chatroom_desc";

    public static final String groupJoinDialogKey = "group_join_dialog_key";

    public static final String chatGroupName = "chat_group_name";

    public static final String groupMemberListKey = "group_member_list_key";

    public static final String contactShopKey="contact_shop";

    public static final String contactBusinessKey="contact_business";

}
