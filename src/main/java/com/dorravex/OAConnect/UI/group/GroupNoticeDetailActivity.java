/*
 * Shows one group invitation notice passed in by the list screen and lets the user confirm it.
 * onCreate reads the notice, binds the views, fills the header from the model and posts a detail
 * request. Its reply, routed by result code 1, fills inviteMembers, which either feeds a grid of
 * invitees or, when there is a single member, backs the inviter icon click. A confirm click posts
 * a second request, routed by code 2, that flags the notice in memory and in the DAO. Once the
 * notice is confirmed, back returns it to the list screen with result code 10304.
 */
package com.dorravex.OAConnect.UI.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat2.NoticeDetailAdapter;
import com.dorravex.OAConnect.Manager.dao.group.GroupNoticeDao;
import com.dorravex.OAConnect.Model.chat.group.GroupNoticeModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.Control.ScrollView_GridView;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupNoticeDetailActivity extends BaseNetWorkActivity implements View.OnClickListener {
    private ImageView inviterIcon;
    private TextView inviterName;
    private TextView inviteCount;
    private TextView inviteReason;
    private ScrollView_GridView inviteGrid;

    private GroupNoticeModel notice;
    private Button confirmButton;
    /**
     * True when the notice arrived already confirmed or a confirm reply succeeded; it decides both
     * the disabled button state and whether back returns a result.
     */
    private boolean confirmed = false;    //是否确认申请

    /**
     * One map per invited member with keys headIcon, nickName and JID; it is created empty in
     * fillData and filled only by the detail reply.
     */
    private List<Map<String, String>> inviteMembers;

    private NoticeDetailAdapter inviteAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitiy_join_group_notice);
        initTitleBar(getString(R.string.join_group_notice), null);
        // Must run before bindViews, which reads confirmed, and before fillData and requestDetail,
        // which read notice.
        loadIntentData();

        bindViews();
        bindListeners();
        fillData();

        // Sent last, so inviteMembers already exists when the reply arrives.
        requestDetail(notice.getNoticeId());
    }

    private void bindViews() {
        inviterIcon = this.findViewById(R.id.iv_group_inviter);
        inviterName = this.findViewById(R.id.inviter_name);
        inviteCount = this.findViewById(R.id.invite_count);
        inviteReason = this.findViewById(R.id.invite_reason);
        inviteGrid = this.findViewById(R.id.gv_invite_join_group);
        confirmButton = this.findViewById(R.id.group_notice_confirm);

        // An already-confirmed notice opens with its button disabled, so it cannot be confirmed
        // again.
        if(confirmed){
            confirmButton.setText("已确认");
            confirmButton.setTextColor(ContextCompat.getColor(mContext,R.color.meInfoColor));
            confirmButton.setEnabled(false);
        }

    }

    private void bindListeners() {
        inviterIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        inviteGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index inviteMembers directly, which lines up because the grid
                // adapter is given this same list.
                String JID = inviteMembers.get(position).get("JID");
                Intent intent = new Intent(mContext, Contacts_UserInfo_V2.class);
                intent.putExtra("jid", JID);
                startActivity(intent);
            }
        });
    }

    /*
	获取群邀请详情
	{
		noticeId；
	}
	 */
    private void requestDetail(String noticeId){
        JsonObject jsonNoticeId = new JsonObject();
        jsonNoticeId.addProperty("noticeId", noticeId);
        httpPost(1, getString(R.string.loading_public), JsonCodec.buildRequest("040005", 1, jsonNoticeId, null));
        // The request is built a second time only so it can be logged.
        LogUtil.d((JsonCodec.buildRequest("040005", 1, jsonNoticeId, null)).toString());
    }

    /*
	群邀请确认
	{
		noticeId；
	}
	 */
    private void confirmNotice(String noticeId){
        JsonObject jsonNoticeId = new JsonObject();
        jsonNoticeId.addProperty("noticeId", noticeId);
        httpPost(2, getString(R.string.loading_public), JsonCodec.buildRequest("040006", 1, jsonNoticeId, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        JsonArray memberArray;
        JsonObject memberObj;
        switch (message.resultCode) {
            case 1:
                if (message.response.code == 0) {
                    memberArray = message.response.domains.getAsJsonArray("member");
                    if (memberArray != null && memberArray.size() > 0) {
                        for (int i = 0; i < memberArray.size(); i++) {
                            Map<String,String> memberMap = new HashMap<>();
                            // Every element must carry headIcon, nickName and jid; the JSON key
                            // jid is stored under JID, the key both click handlers read.
                            memberObj = memberArray.get(i).getAsJsonObject();
                            memberMap.put("headIcon",memberObj.get("headIcon").getAsString());
                            memberMap.put("nickName",memberObj.get("nickName").getAsString());
                            memberMap.put("JID",memberObj.get("jid").getAsString());
                            inviteMembers.add(memberMap);
                        }
                        // With exactly one member the grid is hidden and no adapter is set, so
                        // that member is reached through the inviter icon instead; with two or
                        // more, the grid shows them all.
                        if(memberArray.size() == 1){
                            inviteGrid.setVisibility(View.GONE);
                        }else {
                           inviteAdapter = new NoticeDetailAdapter(mContext);
                            inviteAdapter.setData(inviteMembers);
                            inviteGrid.setAdapter(inviteAdapter);
                        }

                    }
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
            case 2:
                if (message.response.code == 0){
                    // The flag is set on the same object that onBackPressed returns, so the list
                    // screen can match it by noticeId.
                    notice.setNotice_confirm("1");
                    confirmButton.setText("已确认");
                    confirmButton.setTextColor(ContextCompat.getColor(mContext,R.color.meInfoColor));
                    confirmButton.setEnabled(false);
                    // The stored row is updated, not the list's copy, whose content carries the
                    // appended room name.
                    List<GroupNoticeModel> storedList = GroupNoticeDao.getInstance().query("noticeId=?", new String[]{notice.getNoticeId()}, "");
                    if (storedList != null && storedList.size() > 0) {
                        storedList.get(0).setNotice_confirm("1");
                        GroupNoticeDao.getInstance().update(storedList.get(0));
                    }
                    // From here on, back returns result 10304 to the list screen.
                    confirmed = true;
                }else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_group_inviter: //邀请人头像
                // The icon opens a profile only when there is a single member; with several
                // members, profiles open from the grid, and before the reply arrives the list is
                // empty and nothing happens.
                if (inviteMembers.size() == 1) {
                    String JID = inviteMembers.get(0).get("JID");
                    Intent intent = new Intent(mContext, Contacts_UserInfo_V2.class);
                    intent.putExtra("jid", JID);
                    startActivity(intent);
                }

                break;
            case R.id.group_notice_confirm:  //确认回调
                // A request goes out on every click until a successful reply disables the button.
                confirmNotice(notice.getNoticeId());
                break;
        }
    }

    private void fillData() {
        ImageLoader.loadIcon(notice.getNotice_icon(), inviterIcon);
        inviterName.setText(notice.getNotice_name());
        inviteCount.setText(notice.getNotice_content());
        inviteReason.setText(notice.getNotice_reason());
        // Created here rather than in the reply handler, so onClick and the grid can read it
        // before the detail reply arrives.
        inviteMembers = new ArrayList<>();
    }

    public void loadIntentData() {
        notice = (GroupNoticeModel) getIntent().getSerializableExtra("chatroom_noticeID");
        // The string 1 is the confirmed value for notice_confirm, the same value set after a
        // successful confirm.
        if (notice.getNotice_confirm().equals("1"))
            confirmed = true;
    }

    @Override
    public void onBackPressed() {
        LogUtil.i(initTag() + "--onBackPressed--isConfirmApply:" + confirmed);
        if (confirmed) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("chatroom_noticeID", notice);
            // 10304 is the result code GroupNoticeActivity checks in onActivityResult, and the
            // notice travels back under the same key it arrived with; an unconfirmed notice takes
            // the normal back path and returns no data.
            setResult(10304, resultIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
