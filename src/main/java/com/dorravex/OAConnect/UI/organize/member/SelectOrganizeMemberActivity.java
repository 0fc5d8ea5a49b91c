/*
 * Lets the user choose contacts to invite to a team, keeping the checked archive IDs in
 * selectedJids so the choice survives changes to the search filter. On confirm, every contact in
 * allData whose archiveId is selected becomes an OrganizeMemberModel, and the list is returned
 * with result code 3001. checkMemberLimit allows at most 40 per batch and, unless the team's auth
 * is "8", at most 200 once the already-joined count is added. getIntentData needs the
 * "intent_joined_jids_key" and "intent_organize_model_key" extras, since it reads the size of the
 * first and the auth of the second.
 */
package com.dorravex.OAConnect.UI.organize.member;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.organize.OrganizeMemberModel;
import com.dorravex.OAConnect.Model.organize.OrganizeModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.contacts.zntcontacts.BaseSelectContactsActivity;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 添加团队邀请的人员
 */
public class SelectOrganizeMemberActivity extends BaseSelectContactsActivity {

    // 邀请的群成员
    private ArrayList<OrganizeMemberModel> selectedMembers = new ArrayList<OrganizeMemberModel>();
    // 通讯录
    private ArrayList<Contacts_Model> contactList = new ArrayList<Contacts_Model>();
	/**
	 * Holds the checked archive IDs and is the only selection state that selectUser reads, so it
	 * counts picks made under any filter.
	 */
	private ArrayList<String> selectedJids = new ArrayList<>();
    public OrganizeModel organizeModel;
    /**
     * Size of the joined-ID extra, added to each batch size when the 200 limit is checked.
     */
    private int joinedCount = 0;

    @Override
    public void getIntentData() {
        Intent intent = getIntent();
        joinedJids = intent.getStringArrayListExtra("intent_joined_jids_key");
        organizeModel = (OrganizeModel) intent.getSerializableExtra("intent_organize_model_key");
        joinedCount = joinedJids.size();
        LogUtil.log(initTag() + "---getIntentData--joinedJids:" + joinedCount);

    }

    @Override
    public void dealWithData(List<Contacts_Model> allData) {
    }

    @Override
    protected void selectUser() {
        selectedMembers.clear();
        contactList.clear();
        // Rebuilt from allData whether or not a search filter is entered, so selection counts
        // every checked contact, including rows hidden by the filter.
        contactList.addAll(allData);
        for (int i = 0; i < contactList.size(); i++) {
            if (selectedJids.contains(contactList.get(i).getArchiveId())) {
               OrganizeMemberModel memberModel = new OrganizeMemberModel();
                memberModel.archiveId = contactList.get(i).getArchiveId();
                memberModel.name = contactList.get(i).getContacts_showName();
                memberModel.phone = contactList.get(i).getMobilePhone();
                memberModel.icon = contactList.get(i).getHeadIcon();
                selectedMembers.add(memberModel);
            }
        }

        // Example: 180 joined, 25 chosen and auth other than "8" gives 205 > 200, so a toast is
        // shown and the screen stays open.
        if (checkMemberLimit(selectedMembers.size())) {

            // 返回邀请的团队成员
            Intent intent = new Intent();
            intent.putExtra("intent_select_model_key", selectedMembers);
            setResult(3001, intent);
            finish();
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {

    }
	
	@Override
    public void onChatInviteCheckboxCheck(CheckBox checkBox, int position) {
        contactList.clear();
        String input = et_invite.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            contactList.addAll(allData);
        } else {
            contactList.addAll(searchData);
        }
        // The position indexes the same filtered list the adapter shows, so the list is rebuilt
        // from allData or searchData, depending on whether a search filter is entered.
        contactList.get(position).isChecked = checkBox.isChecked();
        String tempId =  contactList.get(position).getArchiveId();
        if (checkBox.isChecked()) {
            if (!selectedJids.contains(tempId)) {
                selectedJids.add(tempId);
            }
            // Checking one more contact past a limit (for example a 41st) is undone at once: its
            // flag is cleared and its ID removed.
            if (!checkMemberLimit(selectedJids.size())) {
                contactList.get(position).isChecked = false;
                selectedJids.remove(tempId);
            }
        } else {
            if (selectedJids.contains(tempId)) {
                selectedJids.remove(tempId);
            }
        }
        // The adapter is refreshed with the rebuilt list, and the bar shows the new number of
        // selected IDs.
        adapter.setListData(contactList);
        showBarInfo(selectedJids.size());
    }

    /**
     * @desc 检查添加人员限制
     * @param size 选中的人数
     * @return 是否未超出限制
     */
    private boolean checkMemberLimit(int size) {
        // The 40 cap comes first and applies to every team; exactly 40 passes. Example for the 200
        // cap: 170 joined plus 30 chosen equals 200, which is not above 200, so it passes.
        if (size > 40) {
            ToastUtil.show(mContext.getString(R.string.input_40_people_at_once));
        } else {
            // A team whose auth is "8" skips the 200 total check, and only the 40 cap applies to
            // it.
            if (!"8".equals(organizeModel.getAuth())) {
                if ((joinedCount + size) > 200) {
                    ToastUtil.show(mContext.getString(R.string.add_200_people_at_unAuth));
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }
}
