/*
 * Dialog that collects a name and a phone number, builds an OrganizeMemberModel from them and
 * passes it to a MemberSelectListener. The constructor inflates the layout, caps the inputs at 5
 * and 11 characters, and makes this class the click handler for both buttons and the cancel text.
 * The right button runs validateInput, which checks the fields and limits in order and stops at
 * the first failure with a toast. Only on success does it call the listener and dismiss. The
 * listener must be set before the right button is used, because validateInput calls it without a
 * null check.
 */
package com.dorravex.OAConnect.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.organize.OrganizeMemberModel;
import com.dorravex.OAConnect.Model.organize.OrganizeModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.EditTextUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NicknameValidator;
import com.dorravex.OAConnect.Util.ToastUtil;

import java.util.ArrayList;

/**
 * 机构添加联系人弹窗
 */
public class MemberSelectDialog extends BaseDialog implements View.OnClickListener
{

    public MemberSelectDialog(Context context, int theme, ArrayList<OrganizeMemberModel> listData, OrganizeModel model) {
        super(context, theme);
        members = listData;
        // Taken once from the list size at construction; later changes to members do not update
        // it, though the duplicate check reads the live list.
        existingCount = listData.size();
        organizeModel = model;

        contentView = inflater.inflate(R.layout.dialog_add_organize_member, null);
        nameEdit = (EditText) contentView.findViewById(R.id.add_organize_edit_name);
        phoneEdit = (EditText) contentView.findViewById(R.id.add_organizer_edit_phone);
        leftButton = (Button) contentView.findViewById(R.id.btn_left);
        rightButton = (Button) contentView.findViewById(R.id.btn_right);
        TextView add_organizer_cancel = (TextView)contentView.findViewById(R.id.add_organizer_cancel);

        // The 5-character cap matches the upper bound that validateInput checks again for the
        // trimmed name.
        EditTextUtil.setMaxLength(nameEdit,5);
        EditTextUtil.restrictInput(nameEdit);
        EditTextUtil.setMaxLength(phoneEdit,11);

        add_organizer_cancel.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    private MemberSelectListener listener;

    /**
     * Compared with the cap of 40 and, together with existingCount, with the cap of 200; both
     * counters are reset to 0 on dismiss.
     */
    private int selectedCount = 0;

    private int existingCount = 0;

    public OrganizeModel organizeModel;

    public ArrayList<OrganizeMemberModel> members ;

    private final EditText nameEdit;

    private final EditText phoneEdit;

    private final Button leftButton;

    private final Button rightButton;

    private String name;

    private String phone;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The left button and the cancel text behave the same: hideKeyboardFor on both fields,
            // then dismiss without notifying the listener.
            case R.id.btn_left:
                CommonUtils.hideKeyboardFor(context, nameEdit);
                CommonUtils.hideKeyboardFor(context, phoneEdit);
                dismiss();
                break;
            case R.id.add_organizer_cancel:
                CommonUtils.hideKeyboardFor(context, nameEdit);
                CommonUtils.hideKeyboardFor(context, phoneEdit);
                dismiss();
                break;
            case R.id.btn_right:
                // On failure the dialog stays open so the input can be corrected.
                if (validateInput())
                {
                    CommonUtils.hideKeyboardFor(context, nameEdit);
                    CommonUtils.hideKeyboardFor(context, phoneEdit);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only after the listener has been handed a new member; it also stores the
     * trimmed name and phone in fields.
     */
    private boolean validateInput()
    {
        boolean result = false;
        name = nameEdit.getText().toString().trim();

        // Name checks come first, and the phone is read only once the trimmed name has 2 to 5
        // characters; for example, "  Li  " trims to "Li" and passes.
        if (TextUtils.isEmpty(name))
        {
            ToastUtil.showToast(context.getString(R.string.must_input_name));
        }
        else if (name.length() < 2 || name.length() > 5)
        {
            ToastUtil.showToast(context.getString(R.string.must_input_full_name));
        }
        else
        {
            phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone))
            {
                ToastUtil.showToast(context.getString(R.string.input_phone));
            }
            else if (!NicknameValidator.isPhoneNumber(phone))
            {
                ToastUtil.showToast(context.getString(R.string.input_correct_phone));
            }
            else if (selectedCount >= 40)
            {
                ToastUtil.showToast(context.getString(R.string.input_40_people_at_once));
            }
            else if (!"8".equals(organizeModel.getAuth()) && existingCount + selectedCount >= 200)
            {
                // Organizations whose auth is not "8" are capped at 200: with 195 existing and 5
                // selected, 200 ≥ 200 shows this toast, while auth "8" skips the check.
                ToastUtil.showToast(context.getString(R.string.add_200_people_at_unAuth));
            }
            else
            {
                // A matching contact fills in archiveId and icon; with none found, those fields
                // keep their defaults and only name and phone are set.
                Contacts_Model contacts = ContactsManager.getInstance().findByPhone(phone);

                OrganizeMemberModel addMember = new OrganizeMemberModel();
                if (contacts != null)
                {
                    addMember.archiveId = contacts.getArchiveId();
                    addMember.icon = contacts.getHeadIcon();
                }
                addMember.name = name;
                addMember.phone = phone;
                // Duplicate detection relies on OrganizeMemberModel's equals, as used by
                // ArrayList.contains.
                if (members.contains(addMember))
                {
                    ToastUtil.showToast(context.getString(R.string.organize_member_is_selected));
                }
                else
                {
                    listener.onMemberSelected(addMember);
                    result = true;
                }
            }
        }
        return result;
    }


    public void setListener(MemberSelectListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs at first show, so it replaces any dismiss listener set after
        // construction and before that show.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtil.log("AddOrganizeMemberDialog-----onDismiss");
                selectedCount = 0;
                existingCount = 0;
            }
        });
    }

    /**
     * 选择成员的监听
     */
    public interface MemberSelectListener
    {
        void onMemberSelected(OrganizeMemberModel member);
    }
}
