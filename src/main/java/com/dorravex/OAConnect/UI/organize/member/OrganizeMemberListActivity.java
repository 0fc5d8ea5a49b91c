/*
 * Shows the members of one team, first from a JSON copy cached in MainPrefs under "oid" plus the
 * team id, then from request 103013, whose reply replaces both the list and the cache. The manage
 * button and the add entry are shown only when the first member's archiveId matches the logged-in
 * user. Manage mode hides that first member so the others can be checked and deleted through
 * request 103011. joinedMembers, selectedMembers and organizeModel come from BaseAddMemberActivity
 * and are shared by the adapter callbacks, networkCallBack and toggleManageMode. Adding members
 * opens InvitedOrganizeMembersActivity with request code 3002, and the list is reloaded when that
 * screen returns data.
 */
package com.dorravex.OAConnect.UI.organize.member;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.organize.OrganizeDao;
import com.dorravex.OAConnect.Model.organize.OrganizeMemberModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.UI.organize.helper.OrganizeRequestBuilder;
import com.dorravex.OAConnect.UI.organize.create.OrganizeMemberAdapter;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.dialog.bottom.BottomListDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @desc 团队成员列表Activity
 */
public class OrganizeMemberListActivity extends BaseAddMemberActivity implements

        View.OnClickListener, AdapterView.OnItemClickListener, OrganizeMemberAdapter.MemberActionListener

        , BottomListDialog.BottomListDialogListener {

    /**
     * Replaced in readIntentOid by the "intent_oid_key" extra, which is null when the extra is
     * absent; it keys both the DAO lookup and the MainPrefs cache.
     */
    private String oid = "";                // 团队ID
    private ListView listView;              // 成员列表
    private TextView addTv, addDescTv;      // 新增按钮及说明
    private RelativeLayout deleteLayout;    // 删除区域
    private Button deleteButton;            // 删除按钮
    private OrganizeMemberAdapter memberAdapter;
    /**
     * Switched only by toggleManageMode; onBackPressed leaves manage mode before it lets the
     * activity close.
     */
    private boolean manageMode = false;     // 是否处于管理模式
    /**
     * Set on the first toggle and never reset, so every later toggle puts back this same object at
     * index 0.
     */
    private OrganizeMemberModel firstMember;// 第一个群成员，管理模式时需要将此成员从集合中移除

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_member_list);
        readIntentOid();
        // Finishes when no team is stored for the oid; loadMembers relies on the views bound in the
        // else branch, so it is skipped then.
        loadOrganizeModel();
        if (organizeModel == null) {
            return;
        }
        loadMembers();
    }

    /**
     * @desc 读取传递过来的团队ID
     */
    private void readIntentOid() {
        Intent intent = getIntent();
        oid = intent.getStringExtra("intent_oid_key");
    }

    /**
     * @desc 加载团队实体类
     */
    private void loadOrganizeModel() {
        // A team missing from the local DAO finishes the activity, and onCreate then skips
        // loadMembers.
        organizeModel = OrganizeDao.getInstance().findByOid(oid);
        if (organizeModel == null) {
            finish();
        } else {
            initTitleBarBtn(organizeModel.title, getString(R.string.manager));
            addTv = (TextView) findViewById(R.id.member_add_tv);
            addDescTv = (TextView) findViewById(R.id.member_add_desc);
            listView = (ListView) findViewById(R.id.listview);
            deleteLayout = (RelativeLayout) findViewById(R.id.member_delete_ll);
            deleteButton = (Button) findViewById(R.id.btn_delete_member);
            Drawable drawableLeft = getResources().getDrawable(R.drawable.note_fab_add);
            // setCompoundDrawables draws with the drawable's own bounds, so without this 32dp
            // square the icon would have zero size.
            drawableLeft.setBounds(0, 0, DensityUtil.dipToPx(32.0F), DensityUtil.dipToPx(32.0F));
            addTv.setCompoundDrawablePadding(DensityUtil.dipToPx(7.0F));
            addTv.setCompoundDrawables(drawableLeft, null, null, null);
            bar_btn.setOnClickListener(this);
            addTv.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }
    }

    /**
     * @desc 加载成员数据
     */
    private void loadMembers() {
        // With nothing cached, joinedMembers keeps the value it already had in the base class
        // before it is handed to the adapter.
        String json = MainPrefs.getString("oid" + oid, "");
        if (!TextUtils.isEmpty(json)) {
            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList;
            // toggleManageMode and the delete reply add to it and remove from it.
            joinedMembers = new ArrayList<>(Arrays.asList(JsonUtil.fromJson(json, OrganizeMemberModel[].class)));
        }
        memberAdapter = new OrganizeMemberAdapter(joinedMembers);
        listView.setAdapter(memberAdapter);
        // Sets the buttons from the cached list at once, so they are right before the network
        // reply arrives.
        updateManageButtons(joinedMembers);
        memberAdapter.setListener(this);
        listView.setOnItemClickListener(this);
        requestMemberList();
    }

    /**
     * @desc 请求成员列表
     */
    private void requestMemberList() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("oid", oid);
        // The first argument, 1, routes the reply to case 1 of networkCallBack.
        httpPost(1, getString(R.string.loading_public), JsonCodec.buildRequest("103013", 1, jsonObject, null));
    }

    /**
     * [b]Description:[/b]<br>
     * 根据当前用户是否为第一个成员设置管理按钮
     *
     * @param list 当前成员集合
     */
    private void updateManageButtons(ArrayList<OrganizeMemberModel> list) {
        // A null or empty list leaves every visibility as it is.
        if (list != null && list.size() != 0) {
            OrganizeMemberModel model = list.get(0);
            if (model.archiveId.equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
                bar_btn.setVisibility(View.VISIBLE);
                // Despite its name, setDeleteEnabled acts on the manage button: a team of one
                // member (size 1) gets a disabled grey button, and any larger team gets an enabled
                // one.
                setDeleteEnabled((list.size() == 1) ? false : true);
                addTv.setVisibility(View.VISIBLE);
                addDescTv.setVisibility(View.VISIBLE);
            } else {
                bar_btn.setVisibility(View.GONE);
                addTv.setVisibility(View.GONE);
                addDescTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                if (message.response.code != 0) {
                    ToastUtil.show(message.response.msg);
                    break;
                }
                // The new list replaces the field, is given to the adapter and is written back to
                // the cache, so the next launch starts from it.
                joinedMembers = OrganizeRequestBuilder.getInstance().parseMembers(message.response.domains);
                memberAdapter.setListData(joinedMembers);
                updateManageButtons(joinedMembers);
                MainPrefs.putString("oid" + oid, JsonUtil.toJson(joinedMembers));
                break;
            case 2:
                if (message.response.code != 0) {
                    ToastUtil.show(message.response.msg);
                    break;
                }
                // 更新数据
                joinedMembers.removeAll(selectedMembers);
                memberAdapter.setListData(joinedMembers);
                MainPrefs.putString("oid" + oid, JsonUtil.toJson(joinedMembers));
                // Cleared only when the server accepts the delete; after an error the selection
                // stays for another try.
                selectedMembers.clear();
                break;
            default:
                break;
        }
    }

//--------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn:
                toggleManageMode();
                break;
            case R.id.member_add_tv:
                Intent addIntent = new Intent(mContext, InvitedOrganizeMembersActivity.class);
                addIntent.putExtra("intent_oid_key", oid);
                // The add entry is hidden in manage mode, so the list passed here still includes
                // the first member.
                addIntent.putExtra("intent_join_member_key", joinedMembers);
                addIntent.putExtra("intent_organize_model_key", organizeModel);
                startActivityForResult(addIntent, 3002);
                break;
            case R.id.btn_delete_member:
                // With nothing checked, a toast is shown and no request is sent.
                if (selectedMembers.size() == 0) {
                    ToastUtil.show(getString(R.string.select_delete_member));
                } else {
                    showDeleteConfirm(getString(R.string.sure_delete_select_member));
                }
                break;
        }
    }

    /**
     * @desc 切换进入或退出对群成员的管理模式
     */
    private void toggleManageMode() {
        // Worked example: [A, B, C] becomes [B, C] on entering; after deleting C and leaving, A
        // goes back to index 0, giving [A, B], and the manage button stays enabled because the
        // size is 2.
        manageMode = !manageMode;
        addTv.setVisibility(manageMode ? View.GONE : View.VISIBLE);
        addDescTv.setVisibility(manageMode ? View.GONE : View.VISIBLE);
        deleteLayout.setVisibility(manageMode ? View.VISIBLE : View.GONE);
        bar_btn.setText(manageMode ? getString(R.string.finish) : getString(R.string.manager));
        // Needs at least one member; updateManageButtons only makes the manage button visible for
        // a non-empty list.
        if (firstMember == null) {
            firstMember = joinedMembers.get(0);
        }
        if (manageMode) {
            // 2: 管理成员模式
            memberAdapter.setMode(2);
            joinedMembers.remove(firstMember);
        } else {
            joinedMembers.add(0, firstMember);
            // 0: 普通模式
            memberAdapter.setMode(0);
            // The button state is recomputed only on leaving manage mode, after the first member
            // has been put back.
            setDeleteEnabled((joinedMembers.size() == 1) ? false : true);
        }
        memberAdapter.setListData(joinedMembers);
    }

    private void setDeleteEnabled(boolean isClick) {
        bar_btn.setEnabled(isClick);
        // Enabled shows the theme colour and disabled shows switch_gray, so the button's look
        // follows its state.
        bar_btn.setTextColor(isClick ?
                ContextCompat.getColor(mContext, R.color.theme) : ContextCompat.getColor(mContext, R.color.switch_gray));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result data triggers a reload, whatever resultCode is.
        if (requestCode == 3002) {
            if (data != null) {
                // 刷新成员列表
                requestMemberList();
            }
        }
    }

    @Override
    public void onMembersSelected(ArrayList<OrganizeMemberModel> addList) {

    }

    @Override
    public ArrayList<OrganizeMemberModel> getCurrentMembers() {
        return joinedMembers;
    }

//-------------------------------------------------删除已邀请的成员-----------------------------------------------------/

    /**
     * 显示删除确认框
     *
     * @param content 提示内容
     */
    private void showDeleteConfirm(String content) {
        DialogHelper.showConfirmDialog(mContext, content, R.string.confirm,
                R.string.cancel, new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // 调用删除接口
                        deleteMembers(selectedMembers);
                    }
                });
    }

    /**
     * @desc 删除成员
     * @param deleteList 要删除的成员
     */
    private void deleteMembers(ArrayList<OrganizeMemberModel> deleteList) {
        // The delete request is built from the team id, the team model, the literal "1" and the
        // chosen members, then sent with result code 2.
        JsonObject jsonObject = OrganizeRequestBuilder.getInstance().buildDeleteAttrs(oid, organizeModel, "1", deleteList);
        httpPost(2, getString(R.string.loading_public), JsonCodec.buildRequest("103011", 1, jsonObject, null));
    }

//---------------------------------------------------------------------------------------------------------------------

    @Override
    public void onMemberChecked(boolean isCheck, int position) {
        // position indexes joinedMembers, which in manage mode no longer holds the first member,
        // so it matches the rows the adapter shows.
        OrganizeMemberModel model = joinedMembers.get(position);
        // The check state is stored on the model itself, and the adapter reads it from the same
        // objects.
        model.isCheck = isCheck;
        if (isCheck) {
            selectedMembers.add(model);
        } else {
            if (selectedMembers.contains(model)) {
                selectedMembers.remove(model);
            }
        }
    }

    @Override
    public void onMemberRemoved(int position) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with an empty archiveId do nothing; the user's own row opens Me_UserInfo_V2, and
        // any other opens Contacts_UserInfo_V2 with the archiveId extra.
        String archiveId = joinedMembers.get(position).archiveId;
        if (!TextUtils.isEmpty(archiveId)) {
            if (archiveId.equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
                startActivity(new Intent(mContext, Me_UserInfo_V2.class));
            } else {
                Intent in = new Intent(mContext, Contacts_UserInfo_V2.class);
                in.putExtra("archiveId", archiveId);
                mContext.startActivity(in);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (manageMode) {
            toggleManageMode();
        } else {
            super.onBackPressed();
        }
    }

}
