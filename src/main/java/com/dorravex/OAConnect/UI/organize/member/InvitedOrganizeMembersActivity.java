/*
 * Collects new people to invite into an existing organization and submits them in one request. The
 * base class's add-method dialog opens at start and again on each tap of the add row. Each
 * selection is appended to invitedMembers and shown in the adapter, where rows can be removed. The
 * confirm button looks up the organization locally by oid and posts an update request. On success,
 * it returns the invited list, with archive ids merged from the reply, to the caller with result
 * code 3002.
 */
package com.dorravex.OAConnect.UI.organize.member;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.dao.organize.OrganizeDao;
import com.dorravex.OAConnect.Model.organize.OrganizeMemberModel;
import com.dorravex.OAConnect.Model.organize.OrganizeModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.UI.organize.helper.OrganizeRequestBuilder;
import com.dorravex.OAConnect.UI.organize.create.OrganizeMemberAdapter;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 类描述：邀请新成员列表
 */

public class InvitedOrganizeMembersActivity extends BaseAddMemberActivity implements View.OnClickListener, OrganizeMemberAdapter.MemberActionListener {

    private ListView memberListView;
    private TextView addTextView;
    private TextView countTextView;
    private TextView descTextView;
    private View addSpace;
    private OrganizeMemberAdapter memberAdapter;
    /**
     * Organization id from the intent, used both to find the local record and in the update
     * request.
     */
    private String oid = "";
    /**
     * Members chosen on this screen and not yet submitted; the adapter displays this list.
     */
    private ArrayList<OrganizeMemberModel> invitedMembers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_member_list);
        initIntent();
        initViews();
        initAdapter();
    }

    @SuppressWarnings("unchecked")
    private void initIntent(){
        Intent intent = getIntent();
        // Replaces the base class's list with the members the caller passes as already joined.
        joinedMembers = (ArrayList<OrganizeMemberModel>) intent.getSerializableExtra("intent_join_member_key");
        oid = intent.getStringExtra("intent_oid_key");
        organizeModel = (OrganizeModel) intent.getSerializableExtra("intent_organize_model_key");
    }

    private void initViews(){
        initTitleBarBtn(getString(R.string.invited_members_list), getString(R.string.queding));
        addTextView = (TextView) findViewById(R.id.member_add_tv);
        countTextView = (TextView) findViewById(R.id.member_count_tv);
        descTextView = (TextView) findViewById(R.id.member_add_desc);
        memberListView = (ListView) findViewById(R.id.listview);
        addSpace = findViewById(R.id.organize_add_space);
        Drawable drawable = getResources().getDrawable(R.drawable.note_fab_add);
        // Scales the add icon to a 32dp square, with 7dp of padding between it and the text.
        drawable.setBounds(0, 0, DensityUtil.dip2px(32.0F), DensityUtil.dip2px(32.0F));
        addTextView.setCompoundDrawablePadding(DensityUtil.dip2px(7.0F));
        addTextView.setCompoundDrawables(drawable, null, null, null);
        // The count and description rows are hidden on this screen.
        countTextView.setVisibility(View.GONE);
        descTextView.setVisibility(View.GONE);
        addSpace.setVisibility(View.VISIBLE);
        bar_btn.setOnClickListener(this);
        addTextView.setOnClickListener(this);
    }

    private void initAdapter(){
        memberAdapter = new OrganizeMemberAdapter(invitedMembers);
        memberAdapter.setMode(1);
        memberListView.setAdapter(memberAdapter);
        memberAdapter.setListener(this);
        // Opens the add-method dialog right away, so the user starts picking without tapping the
        // add row.
        showBottomDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn:
                // An empty list is not submitted; a toast asks the user to invite members first.
                if (invitedMembers.size() == 0) {
                    ToastUtil.show(getString(R.string.please_invited_members));
                    return;
                }
                submitInvite(invitedMembers);
                break;
            case R.id.member_add_tv:
                showBottomDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 首先找到数据库存在的，然后提交
     */
    private void submitInvite(ArrayList<OrganizeMemberModel> listData) {
        // The local copy of the organization is combined with the new members by the request
        // builder; if no record matches oid, nothing is sent and the screen stays open.
        OrganizeModel organizeModel = OrganizeDao.getInstance().findByOid(oid);
        if (organizeModel != null) {
            JsonObject dataObject = OrganizeRequestBuilder.getInstance().buildUpdateAttrs(oid, organizeModel, listData);
            // Request id 1 routes the reply to case 1 in networkCallBack.
            httpPost(1, getString(R.string.loading_public) + "uncancel", JsonCodec.buildRequest("103010", 1, dataObject, null));
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage response) {
        switch (response.resultCode) {
            case 1:
                if (response.response.code == 0) {
                    // The returned list replaces invitedMembers, with archive ids taken from the
                    // response domains.
                    invitedMembers = OrganizeRequestBuilder.getInstance().mergeArchiveIds(response.response.domains,invitedMembers);
                    Intent intent = new Intent();
                    intent.putExtra("intent_join_member_key",invitedMembers);
                    setResult(3002,intent);
                    finish();
                } else {
                    ToastUtil.show(response.response.msg);
                }
                break;
        }
    }

    @Override
    public void onMemberChecked(boolean isCheck, int position) {

    }

    @Override
    public void onMemberRemoved(int position) {
        // Removes the member at the adapter position, then rebinds the adapter to the same list.
        invitedMembers.remove(position);
        memberAdapter.setListData(invitedMembers);
    }

    @Override
    public void onMembersSelected(ArrayList<OrganizeMemberModel> addMembers) {
        // A null or empty delivery leaves the list as it is.
        if (addMembers != null) {
            if (addMembers.size() != 0) {
                invitedMembers.addAll(addMembers);
                memberAdapter.setListData(invitedMembers);
            }
        }
    }

    @Override
    public ArrayList<OrganizeMemberModel> getCurrentMembers() {
        // Appends the invited list to joinedMembers and returns that list, so the pickers treat
        // both existing and invited members as current.
        joinedMembers.addAll(invitedMembers);
        return joinedMembers;
    }
}
