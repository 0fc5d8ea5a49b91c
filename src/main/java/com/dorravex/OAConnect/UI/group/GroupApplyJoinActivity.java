/*
 * Shows a group's details before the user joins it, and sends the join request. On start it reads
 * the room and up to eight members from local storage and draws them. It then posts a room info
 * request; the reply (result code 1) updates the room, rewrites the stored members if the room is
 * stored locally, and redraws the screen. Pressing join either opens the confirmation screen or
 * posts a join request (result code 2), and a successful join opens the group chat. joinConfirm
 * stays empty until a room info reply arrives, so a press before that only repeats the info
 * request.
 */
package com.dorravex.OAConnect.UI.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat2.GroupChatMsgAdapter;
import com.dorravex.OAConnect.Manager.contact.ChatRoomMemberParser;
import com.dorravex.OAConnect.Manager.contact.ChatRoomParser;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.Control.ScrollView_GridView;
import com.dorravex.OAConnect.UI.IM.GroupChatActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description :申请加入群
 */
public class GroupApplyJoinActivity extends BaseNetWorkActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GroupChatMsgAdapter.UserClickListener {
    // 1:搜索  3：二维码
    private int joinType;
    /**
     * Read from the "roomId" extra; it keys every local lookup and every request this screen
     * makes.
     */
    private String roomId = "";
    /**
     * Members from the "add" array of the last room info reply; null until that reply arrives, and
     * passed as-is to the member list screen.
     */
    private List<ChatRoomMemberModel> addedMembers;
    private Button joinButton;
    private ScrollView_GridView memberGridView;
    /**
     * One map per shown member with keys user_name, user_jid and user_ico; the grid adapter draws
     * it and grid clicks index into it by position.
     */
    private List<Map<String, String>> memberData;
    private TextView descText, authText, allMemberText;
    private RelativeLayout authStatusLayout, allMemberLayout;
    private LinearLayout descLayout;
    private ChatRoomModel room;
    /**
     * JIDs already placed in memberData, used to skip duplicate members while the list is built.
     */
    private List<String> memberJids;
    private GroupChatMsgAdapter memberAdapter;
    /**
     * Shown in the title and the all-members row; a value of 500 or more disables the join button.
     */
    private int memberCount;
    /**
     * The room's join-confirm value from the server reply; "1" sends a join press to the
     * confirmation screen instead of posting the request.
     */
    private String joinConfirm;
    //群成员显示个数
    private int previewMemberCount = 8;
    //申请文案
    private String pendingContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_join_group_activity);
        initTitleBar(R.string.apply_join_group, null);
        Intent intent = getIntent();
        roomId = intent.getStringExtra("roomId");
        joinType = intent.getIntExtra("joinType", 0);
        initViews();
        initData();
    }

    private void initViews() {
        joinButton = findViewById(R.id.group_apply_join_btn);
        memberGridView = findViewById(R.id.group_apply_join_gv);
        descText = findViewById(R.id.group_desc_tv);
        authText = findViewById(R.id.group_apply_auth_tv);
        allMemberText = findViewById(R.id.group_all_member_tv);
        authStatusLayout = findViewById(R.id.group_apply_authStatus_rl);
        allMemberLayout = findViewById(R.id.group_all_member_rl);
        descLayout = findViewById(R.id.group_apply_desc_ll);
    }

    private void initData() {
        memberData = new ArrayList<>();
        memberJids = new ArrayList<>();
        // The local load runs first so cached data is visible while the request is pending; the
        // reply later redraws the same views.
        loadRoomData();
        requestRoomInfo();

        allMemberLayout.setOnClickListener(this);
        bar_left.setOnClickListener(this);
        memberGridView.setOnItemClickListener(this);
        descLayout.setOnClickListener(this);
    }

    //加载本地 部分群头像
    private void loadRoomData() {
        // room is null when the group is not stored locally; showMembers and refreshUi then return
        // early and the screen waits for the server reply.
        room = ChatRoomDAL.getInstance().getByRoomId(roomId);
        List<ChatRoomMemberModel> chatRoomMemberList = GroupMemberManager.getInstance().getMembersWithLimit(roomId, 0, previewMemberCount);//默认8条
        LogUtil.log(initTag() + "----chatRoomMemberList:" + chatRoomMemberList.size());
        showMembers(chatRoomMemberList);
        LogUtil.log(initTag() + "----listData:" + memberData.size());
        memberCount = GroupMemberManager.getInstance().countMembers(roomId);
        refreshUi();
    }

    /**
     * Moves the room creator to the front of the given list (this changes the caller's list), then
     * rebuilds memberData and memberJids. For example, [A, B, C] with creator C becomes [C, A, B].
     * If room is null, the previous grid data is left untouched.
     */
    private void showMembers(List<ChatRoomMemberModel> chatRoomMemberList) {
        if (chatRoomMemberList == null || room == null)
            return;

        ChatRoomMemberModel model_temp;
        for (int i = 0; i < chatRoomMemberList.size(); i++) {
            model_temp = chatRoomMemberList.get(i);
            if (model_temp.getmember_JID().equals(room.getroom_createuser())) {
                chatRoomMemberList.remove(i);
                chatRoomMemberList.add(0, model_temp);
                break;
            }
        }
        memberData.clear();
        memberJids.clear();
        for (ChatRoomMemberModel roomMemberModel : chatRoomMemberList) {
            // Fills at most eight entries. A member whose JID is already present is skipped and
            // does not count, so ten members with one repeat yield the first eight distinct ones.
            if (memberData.size() < 8) {
                if (!memberJids.contains(roomMemberModel.getmember_JID())) {
                    Map<String, String> map;
                    map = new HashMap<>();
                    map.put("user_name", roomMemberModel.getmember_name());
                    map.put("user_jid", roomMemberModel.getmember_JID());
                    map.put("user_ico", roomMemberModel.getmember_headico());
                    memberData.add(map);
                    memberJids.add(roomMemberModel.getmember_JID());
                }
            } else {
                return;
            }
        }
    }

    /**
     * Redraws everything from room and memberCount, creating a new grid adapter on each call; it
     * does nothing while room is null.
     */
    private void refreshUi() {
        if (room == null)
            return;
        // For example, topic "Team" with 12 members gives the title "Team(12)".
        String title = room.getroom_topic() + "(" + memberCount + ")";
        initTitleBarBtn(title, null);

        // An empty description leaves the text the view already shows.
        if (!TextUtils.isEmpty(room.getRoom_desc())) {
            descText.setText(room.getRoom_desc());
        }

        // The auth row stays visible only when authStatus is "2" and authType is "1" (general) or
        // "2" (official); every other combination hides it.
        if (!room.getRoom_authStatus().equals("2")) {
            authStatusLayout.setVisibility(View.GONE);
        } else {
            String authType = room.getRoom_authType();
            if (authType.equals("1")) {
                authText.setText(getString(R.string.general_auth_group));
            } else if (authType.equals("2")) {
                authText.setText(getString(R.string.official_auth_group));
            } else {
                authStatusLayout.setVisibility(View.GONE);
            }
        }

        // The adapter gets the current user's JID and the creator's JID. Add and delete options
        // are turned off, so the grid shows members only.
        memberAdapter = new GroupChatMsgAdapter(mContext, memberData, LoginConfigManager.loadLoginConfig().getJID(), room.getroom_createuser(), roomId);
        memberAdapter.setAddUserOption(false, R.drawable.user_add);//控制是否已经添加'+'
        memberAdapter.setDeleteUserOption(false, 0);
        memberGridView.setAdapter(memberAdapter);

        allMemberText.setText(getString(R.string.group_all_member) + "(" + memberCount + ")");
        memberAdapter.setUserClickListener(this);

        //设置加入按钮状态
        joinButton.setOnClickListener(this);
        // The 500 limit is checked against memberCount: 499 members still allows joining, 500
        // shows the group-full text.
        if (memberCount < 500) {
            setJoinButton(true, getString(R.string.apply_join_group));
        } else {
            setJoinButton(false, getString(R.string.group_already_full));
        }
    }

    /**
     * A disabled state means both not clickable and grey text; an enabled state means clickable
     * and black text.
     */
    private void setJoinButton(boolean isClick, String text) {
        joinButton.setText(text);
        if (isClick) {
            joinButton.setClickable(true);
            joinButton.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        } else {
            joinButton.setTextColor(ContextCompat.getColor(mContext, R.color.cl_line_gray1));
            joinButton.setClickable(false);
        }
    }

    /**
     * Sends roomId and memberVersion with result code 1 and a loading message; networkCallBack
     * case 1 handles the reply.
     */
    private void requestRoomInfo() {
        String memberVersion = "";
        if(room != null) {
            room.getMemberVersion();
        }
        JsonObject attrsObject = new JsonObject();
        attrsObject.addProperty("roomId", roomId);
        attrsObject.addProperty("memberVersion", memberVersion);
        httpPost(1, "正在加载...", JsonCodec.buildRequest("040001", 1, attrsObject, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // resultCode echoes the first httpPost argument: 1 for room info, 2 for the join request.
        switch (message.resultCode) {
            case 1:
                if (message.response.code != 0) {
                    ToastUtil.show(message.response.msg);
                    // Response code 2 on the info request disables joining with the
                    // group-not-found text; other nonzero codes only show the message.
                    if (message.response.code == 2) {
                        setJoinButton(false, getString(R.string.group_has_no_exist));
                    }
                } else {
                    JsonObject roomObject = message.response.domains.getAsJsonObject("room");
                    JsonObject memberObject = message.response.domains.getAsJsonObject("member");
                    // Parses the reply's "add" member array and binds each member to roomId.
                    addedMembers = ChatRoomMemberParser.getInstance().parseList(memberObject.getAsJsonArray("add"), roomId);
                    String memberVersion = memberObject.get("memberVersion").getAsString();
                    List<ChatRoomMemberModel> deleteMemberList = new ArrayList<>();

                    LogUtil.log(initTag() + "--networkCallBack--memberVersion:" + memberVersion);
                    //不论本地有无数据，都更新信息
                    room = ChatRoomParser.getInstance().parseModel(roomObject, room);
                    joinConfirm = room.getRoom_joinConfirm();

                    // For a stored room, the new member version and the room are saved, the stored
                    // members are replaced with the reply's list, and the first eight and the
                    // count are read back from storage.
                    if (ChatRoomDAL.getInstance().existsByRoomId(roomId)) {//如果本地有这个房间，直接刷新
                        room.setMemberVersion(memberVersion);
                        ChatRoomDAL.getInstance().update(room);
                        if ((addedMembers != null && addedMembers.size() != 0) || deleteMemberList != null) {
                            GroupMemberManager.getInstance().replaceRoomMembers(addedMembers, roomId);
                            List<ChatRoomMemberModel> chatRoomMemberList = GroupMemberManager.getInstance().getMembersWithLimit(roomId, 0, previewMemberCount);
                            LogUtil.log(initTag() + "--networkCallBack--" + "addMemberList:" + addedMembers.size() + "--deleteMemberList:" + deleteMemberList.size());
                            LogUtil.log(initTag() + "--networkCallBack--chatRoomMemberList:" + chatRoomMemberList.size());
                            showMembers(chatRoomMemberList);
                            memberCount = GroupMemberManager.getInstance().countMembers(roomId);
                        }
                    } else {//若本地没有这个房间，显示接口返回的群成员
                        showMembers(addedMembers);
                        memberCount = addedMembers.size();
                    }
                    refreshUi();
                }
                break;
            case 2:
                // Any unlisted nonzero code makes the button clickable again, because
                // submitJoinRequest disabled it before posting.
                if (message.response.code != 0) {
                    ToastUtil.show(message.response.msg);
                    if (message.response.code == -1) {//群已满
                        setJoinButton(false, getString(R.string.group_already_full));
                    } else if (message.response.code == -2) {//群不存在
                        setJoinButton(false, getString(R.string.group_has_no_exist));
                    } else if (message.response.code == -4) {//群需要验证
                        // Forwards pendingContent, the text that submitJoinRequest saved for this
                        // attempt.
                        goJoinConfirm(pendingContent);
                    } else {
                        joinButton.setClickable(true);
                    }
                } else {
                    // On success the chat opens and this screen finishes, so Back does not return
                    // to the join page.
                    Intent intent = new Intent(mContext, GroupChatActivity.class);
                    intent.putExtra("chatRoomID", roomId);
                    intent.putExtra("chat_group_name", room.getroom_topic());
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.group_all_member_rl:
                Intent intent2 = new Intent(mContext, ChatRoomMemberActivity.class);
                intent2.putExtra("chatRoomID", roomId);
                // addedMembers is null if the room info reply has not arrived yet.
                intent2.putExtra("group_member_list_key", (Serializable) addedMembers);
                startActivity(intent2);
                break;
            case R.id.group_apply_desc_ll://群简介
                // The introduction opens only when the room is loaded and has a non-empty
                // description.
                if (room != null && !TextUtils.isEmpty(room.getRoom_desc())) {
                    Intent intent = new Intent(mContext, GroupIntroductionActivity.class);
                    // isHost is true when the signed-in user is the room's creator.
                    intent.putExtra("isHost", room.getroom_createuser().equals(LoginConfigManager.loadLoginConfig().getJID()));
                    intent.putExtra("chatRoomID", roomId);
                    intent.putExtra("chatroom_introduction", room.getRoom_desc());
                    intent.putExtra("chatroom_introduction_updatetime", room.getRoom_descUpdateTime());
                    intent.putExtra("chatroom_hostjid", room.getroom_createuser());
                    startActivity(intent);
                }
                break;
            case R.id.group_apply_join_btn://申请加入群
                if (TextUtils.isEmpty(joinConfirm)) {//没验证好群的验证信息前，点击加入按钮，请求一次群信息
                    requestRoomInfo();
                } else {
                    // content stays null for any joinType other than 1 or 3.
                    String content = null;
                    if (1 == joinType) {
                        content = "\"" + LoginConfigManager.loadLoginConfig().getNickname() + "\"通过搜索加入";
                    } else if (3 == joinType) {
                        content = "\"" + LoginConfigManager.loadLoginConfig().getNickname() + "\"通过扫描二维码加入";
                    }
                    // Any joinConfirm other than "1" posts the request directly. The button is
                    // disabled first so repeated presses cannot send it twice before the reply.
                    if (joinConfirm.equals("1")) {
                        goJoinConfirm(content);
                    } else {
                        joinButton.setClickable(false);
                        submitJoinRequest(content);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the confirmation screen with the same JID:nickname target and join text that a direct
     * request would send, then finishes this screen.
     */
    private void goJoinConfirm(String content) {
        String toJid = LoginConfigManager.loadLoginConfig().getJID() + ":" + LoginConfigManager.loadLoginConfig().getNickname();
        Intent intent = new Intent(mContext, GroupJoinConfirmActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("joinType", joinType);
        intent.putExtra("joinJid_key", toJid);
        intent.putExtra("joinContent_key", content);
        startActivity(intent);
        finish();
    }

    /**
     * Stores the join text before posting, so that a -4 reply in networkCallBack can pass it on to
     * the confirmation screen; the reply arrives as result code 2.
     */
    private void submitJoinRequest(String content) {
        this.pendingContent = content;
        JsonObject attrsObject = new JsonObject();
        attrsObject.addProperty("roomId", roomId);
        attrsObject.addProperty("joinType", joinType);
        attrsObject.addProperty("toJID", LoginConfigManager.loadLoginConfig().getJID() + ":" + LoginConfigManager.loadLoginConfig().getNickname());
        attrsObject.addProperty("content", content);
        httpPost(2, getString(R.string.loading_public) + "uncancel", JsonCodec.buildRequest("040004", 2, attrsObject, null));
    }

    @Override
    public void onUserClick(String JID) {
        openUserInfo(JID);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes memberData, which holds the same items in the same order that the
        // adapter shows.
        String jid = memberData.get(position).get("user_jid");
        openUserInfo(jid);
    }

    /**
     * The signed-in user's own JID opens the own-profile screen with no extras; any other JID
     * opens the contact profile with a "jid" extra.
     */
    private void openUserInfo(String JID) {
        if (JID.equals(LoginConfigManager.loadLoginConfig().getJID())) {
            Intent intent = new Intent(mContext, Me_UserInfo_V2.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, Contacts_UserInfo_V2.class);
            intent.putExtra("jid", JID);
            startActivity(intent);
        }
    }

}
