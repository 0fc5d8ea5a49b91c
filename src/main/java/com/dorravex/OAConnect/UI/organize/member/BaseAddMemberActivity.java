/*
 * Base for screens that invite members into an organization: a bottom dialog offers three ways to
 * pick people, and every way ends by handing a list to the subclass's onMembersSelected. Option 0
 * picks one member through a dialog on this screen. Options 1 and 2 start another activity with
 * request code 3001, and onActivityResult reads the chosen list back. The pendingMembers list is
 * reused for every delivery, so a subclass should copy its contents rather than keep the
 * reference. Subclasses supply getCurrentMembers and may preset organizeModel and joinedMembers,
 * which are passed to the pickers.
 */
package com.dorravex.OAConnect.UI.organize.member;

import android.content.Intent;
import android.text.TextUtils;

import com.dorravex.OAConnect.Model.organize.OrganizeMemberModel;
import com.dorravex.OAConnect.Model.organize.OrganizeModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkUploadActivity;
import com.dorravex.OAConnect.UI.contacts.PhoneContactsActivity;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.view.dialog.MemberSelectDialog;
import com.dorravex.OAConnect.view.dialog.bottom.BottomListDialog;

import java.util.ArrayList;

/**
 * 类描述：组织成员邀请基类
 */
public abstract class BaseAddMemberActivity extends BaseNetWorkUploadActivity implements BottomListDialog.BottomListDialogListener {

    /**
     * Option labels, loaded from resources on the first showBottomDialog call and reused after
     * that.
     */
    private ArrayList<String> dialogOptions = new ArrayList<>();
    /**
     * Shared buffer that is cleared and refilled before each onMembersSelected call.
     */
    private ArrayList<OrganizeMemberModel> pendingMembers = new ArrayList<>();
    public OrganizeModel organizeModel;
    public ArrayList<OrganizeMemberModel> joinedMembers = new ArrayList<>();
    public ArrayList<OrganizeMemberModel> selectedMembers = new ArrayList<>();

    private BottomListDialog bottomDialog;

    /**
     * 邀请选择对话框
     */
    protected void showBottomDialog(){
        // Loads the labels only while the list is empty, so repeated calls don't append them
        // again.
        if (dialogOptions.size() == 0) {
            String[] addType = getResources().getStringArray(R.array.organize_add_select);
            for (int i = 0; i < addType.length; i++) {
                dialogOptions.add(addType[i]);
            }
        }
        // A new dialog is built on each call; the field keeps the latest one so the item callback
        // can dismiss it.
        bottomDialog = new BottomListDialog(mContext,R.style.PhotoSelectDialog,dialogOptions);
        bottomDialog.setBottomListDialogListener(this);
        bottomDialog.show();
    }

    /**
     * 当前组织成员
     */
    public abstract ArrayList<OrganizeMemberModel> getCurrentMembers();

    /**
     * 选择完成
     */
    public abstract void onMembersSelected(ArrayList<OrganizeMemberModel> addMembers);

    @Override
    public void onBottomListItemListener(int position) {
        bottomDialog.dismiss();
        // Makes sure a non-null model goes into the intents and the member dialog even when the
        // subclass set none.
        if(organizeModel == null){
            organizeModel = new OrganizeModel();
        }
        // Positions follow the order of the organize_add_select array: 0 opens the member dialog,
        // 1 the organization member list, 2 the phone contacts; any other position only dismisses
        // the dialog.
        if (position == 0) {
            openMemberDialog();
        } else if(position == 1){
            openSelectOrganizeMember();
        } else if (position == 2) {
            openPhoneContacts();
        }
    }


    /**
     * 打开通讯录
     */
    private void openPhoneContacts() {
        Intent intent = new Intent(mContext, PhoneContactsActivity.class);
        ArrayList<OrganizeMemberModel> data = getCurrentMembers();
        LogUtil.info("--currentData--" + data.size());
        // The contacts picker receives full member objects, while the organization-member picker
        // receives only archive ids.
        intent.putExtra("intent_joined_jids_key", data);
        intent.putExtra("intent_organize_model_key", organizeModel);
        intent.putExtra("from", "CreateOrganizationActivity");
        startActivityForResult(intent,3001);

    }

    /**
     * 打开好友列表
     */
    private void openSelectOrganizeMember(){
        ArrayList<String> joinedMemId = new ArrayList<>();
        for (int i = 0; i < joinedMembers.size(); i++) {
            // Members without an archiveId are skipped, so the picker is only given real ids to
            // mark as already joined.
            if (TextUtils.isEmpty(joinedMembers.get(i).archiveId)) continue;
            joinedMemId.add(joinedMembers.get(i).archiveId);
        }
        Intent intent = new Intent(mContext, SelectOrganizeMemberActivity.class);
        intent.putStringArrayListExtra("intent_joined_jids_key", joinedMemId);
        intent.putExtra("intent_organize_model_key", organizeModel);
        startActivityForResult(intent,3001);
    }

    /**
     * 打开添加成员对话框
     */
    private void openMemberDialog(){
        MemberSelectDialog dialog = new MemberSelectDialog(mContext,R.style.PhotoSelectDialog,getCurrentMembers(),organizeModel);
        dialog.setListener(new MemberSelectDialog.MemberSelectListener() {
            @Override
            public void onMemberSelected(OrganizeMemberModel memberModel) {
                // The single member is wrapped in the shared list so subclasses get the same list
                // type from every path.
                pendingMembers.clear();
                pendingMembers.add(memberModel);
                onMembersSelected(pendingMembers);
            }
        });
        dialog.show();
        // The cancel flags are set after show, so the back key and outside taps don't close the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 3001 is handled; the contacts picker and the member-list picker both use
        // it.
        switch (requestCode){
            case 3001:
                if (data != null) {
                    ArrayList<OrganizeMemberModel> selected = (ArrayList<OrganizeMemberModel>) data.getSerializableExtra("intent_select_model_key");
                    // A null or empty selection leaves the current list untouched and skips the
                    // callback.
                    if (null != selected && selected.size() != 0) {
                        hideSoftKeyboard();
                        pendingMembers.clear();
                        pendingMembers.addAll(selected);
                        onMembersSelected(pendingMembers);
                    }
                }
                break;
        }
    }
}
