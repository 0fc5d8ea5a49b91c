/*
 * Binds a list of phone contacts to list rows, grouping them under letter headers taken from each
 * contact's full spelling. The actions on each row depend on the contact's state code and on the
 * display mode. In mode 0 each row has one button: states 0 and 1 send an invitation SMS, state 2
 * passes the contact to a ContactClickListener, and state 3 is disabled. In mode 1 each row has a
 * checkbox instead, and the choices are kept in a SparseBooleanArray keyed by position; rows
 * matching an existing organisation member show an icon in place of the checkbox. updateContacts
 * must run with mode 1 before multi-select rows are bound, because only it creates that selection
 * store.
 */
package com.dorravex.OAConnect.Adapter.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.PhoneContacts_Model;
import com.dorravex.OAConnect.Model.organize.OrganizeMemberModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.thirdparty.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PhoneContactsAdapter extends BaseAdapter {

    /**
     * Receives message 180001, with the clicked position as obj, two seconds after an invitation
     * SMS is sent to a state-0 contact.
     */
    private Handler handler;
    private Context context;
    private List<PhoneContacts_Model> contacts;
    private List<String> recommends; // 推荐手机号
    private int mode; // 0-默认 1-多选
    private ArrayList<OrganizeMemberModel> organizeMembers;//已有成员
    private SparseBooleanArray selectedItems;// 存储勾选状态
    private ContactClickListener clickListener;// 添加联系人回调
    /**
     * Compared with "8"; any other value, including null, puts multi-select under the 200-member
     * cap.
     */
    private String authStatus;

    /**
     * Mode starts at 0, and members, auth status and the selection store stay unset, so rows show
     * action buttons until updateContacts changes the mode.
     */
    public PhoneContactsAdapter(Context context, Handler handler, List<PhoneContacts_Model> contacts, List<String> recommends) {
        super();
        this.context = context;
        this.handler = handler;
        this.contacts = contacts;
        this.recommends = recommends;
    }

    /**
     * Swaps only the row list; mode, members, auth status and any current selection are kept, so
     * selections keyed by position then apply to whatever rows now sit at those positions.
     */
    public void setContacts(List<PhoneContacts_Model> list){
        this.contacts = list;
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows and the display settings together. Passing mode 1 always starts a new,
     * empty selection; any other mode leaves the previous selection object as it was.
     */
    public void updateContacts(List<PhoneContacts_Model> list, ArrayList<OrganizeMemberModel> organizeMembers, String authStatus, int mode) {
        this.contacts = list;
        notifyDataSetChanged();

        this.organizeMembers = organizeMembers;
        this.authStatus = authStatus;
        this.mode = mode;
        if (mode == 1)
            selectedItems = new SparseBooleanArray();
    }

    /**
     * Returns the live array, keyed by row position, with true for each checked row; it is null
     * until updateContacts has been called with mode 1.
     */
    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change whenever the list is replaced.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder = null;
        // Views are inflated once and their child lookups are cached in a ContactViewHolder tag.
        // Recycled views reuse that holder, so every visual property set below must be set again
        // on each bind.
        if (convertView == null) {
            holder = new ContactViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.phone_contacts_list_item, null);
            holder.splitView = (TextView) convertView.findViewById(R.id.tv_split_phonecontract);
            holder.actionButton = (Button) convertView.findViewById(R.id.phone_list_item_button);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.phone_contacts_checkbox);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.nameView = (TextView) convertView.findViewById(R.id.phone_list_item_Name);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.phone_list_item_nickname);
            holder.numberView = (TextView) convertView.findViewById(R.id.phone_list_item_number);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.contacts_search_list_item);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        //设置标题栏
        String currentStr = getInitial(contacts.get(position).getPhoneContacts_fullspell());
        // The header shows when this row's initial differs from the previous row's. Position 0
        // compares against a space, which getInitial never returns, so the first row always has a
        // header. For example, "zhao" followed by "zhou" both give "Z", so the second header is
        // hidden.
        String previewStr = position - 1 >= 0 ? getInitial(contacts.get(position - 1).getPhoneContacts_fullspell()) : " ";
        if (!previewStr.equals(currentStr)) {
            holder.splitView.setVisibility(View.VISIBLE);
            holder.splitView.setText(currentStr);
        } else {
            holder.splitView.setVisibility(View.GONE);
        }

        // 设置联系人信息，包括name，number，昵称
        holder.nameView.setText(contacts.get(position).getPhoneContacts_Name());
        holder.numberView.setText(contacts.get(position).getPhoneContacts_PhoneNumber());
        // Reset on every bind so that a recycled row loses the recommended-contact highlight set
        // further down.
        holder.itemLayout.setBackgroundResource(R.drawable.me_item_background);
        int state = contacts.get(position).getPhoneContacts_State();
        LogUtil.debug("list.get(position).getPhoneContacts_State()======" + state);
        // Only states 2 and 3 can show a nickname line, behind a fixed prefix; states 0 and 1 hide
        // it.
        if (state == 2 || state == 3) {
            String nickName = contacts.get(position).getPhoneContacts_NickName();
            if (!TextUtils.isEmpty(nickName)) {
                holder.nicknameView.setVisibility(View.VISIBLE);
                holder.nicknameView.setText("智农通:" + nickName);
            }
        } else if (state == 0 || state == 1) {
            holder.nicknameView.setVisibility(View.GONE);
        }

        // 按钮状态显示
        if (mode == 0) {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            holder.selectIcon.setVisibility(View.GONE);
            if (state == 0) {//未邀请
                holder.actionButton.setEnabled(true);
                holder.actionButton.setText("邀请");
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
                holder.actionButton.setBackgroundResource(R.drawable.phone_yaoqing_bg);
            } else if (state == 1) {//已邀请
                holder.actionButton.setEnabled(true);
                holder.actionButton.setText("已邀请");
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
                holder.actionButton.setBackgroundResource(R.drawable.phone_yaoqing_bg);
            } else if (state == 2) {//未添加
                holder.actionButton.setEnabled(true);
                holder.actionButton.setText("添加");
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
                holder.actionButton.setBackgroundResource(R.drawable.add_btn);
                // A state-2 contact whose number is in the recommended list gets a highlighted row
                // background.
                if (recommends != null && recommends.contains(contacts.get(position).getPhoneContacts_PhoneNumber())) {
                    holder.itemLayout.setBackgroundResource(R.color.phone_contact_bg);//推荐联系人背景色
                }
            } else if (state == 3) {//已添加
                // Disabling the button means no click reaches ContactItemClickListener for a
                // state-3 row.
                holder.actionButton.setEnabled(false);
                holder.actionButton.setText("已添加");
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.forward_content));
                holder.actionButton.setBackgroundResource(R.drawable.dialog_bg2);
            }
            //设置按钮的响应
            holder.actionButton.setOnClickListener(new ContactItemClickListener(position, holder));
        } else {
            // Multi-select shows a checkbox by default. The loop below swaps it for the member
            // icon when the contact matches any existing member by phone, archive id or name, each
            // compared only when the member's value is non-empty.
            holder.actionButton.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.selectIcon.setVisibility(View.GONE);
            if (organizeMembers != null && organizeMembers.size() > 0) {
                for (int j = 0; j < organizeMembers.size(); j++) {
                    String phoneNum = organizeMembers.get(j).phone;
                    String archiveId = organizeMembers.get(j).archiveId;
                    String name = organizeMembers.get(j).name;
                    if (!TextUtils.isEmpty(phoneNum) && phoneNum.equals(contacts.get(position).getPhoneContacts_PhoneNumber())) {
                        holder.checkBox.setVisibility(View.GONE);
                        holder.selectIcon.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(archiveId) && archiveId.equals(contacts.get(position).getPhoneContacts_ArchivesID())) {
                        holder.checkBox.setVisibility(View.GONE);
                        holder.selectIcon.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(name) && name.equals(contacts.get(position).getPhoneContacts_Name())){
                        holder.checkBox.setVisibility(View.GONE);
                        holder.selectIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The checked state comes from the selection store, not from the recycled CheckBox, so
            // a reused view cannot carry another row's tick.
            boolean isSelect = selectedItems.get(position);
            if (isSelect) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // 设置选择回调
            holder.checkBox.setOnClickListener(new ContactItemClickListener(position, holder));
        }

        return convertView;
    }

    /**
     * Opens the SMS app addressed to the number, with an invitation built from the sms_body string
     * resource, the app name and a download address; a null number does nothing.
     */
    private void sendSms(String telep) {
        if (telep != null) {
            Uri smsToUri = Uri.parse("smsto://" + telep);
            Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            String sms_body = String.format(context.getString(R.string.sms_body), context.getString(R.string.app_name), "http://app.example/xz");
            mIntent.putExtra("sms_body", sms_body);
            context.startActivity(mIntent);
        }
    }

    public void setClickListener(ContactClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Called from a state-2 row's button with its position, archive id and name, and only when the
     * network is available.
     */
    public interface ContactClickListener {
        void click(int position, String archiveId,String name);
    }

    // 功能实现监听
    class ContactItemClickListener implements View.OnClickListener {

        /**
         * A new listener is created on each bind with the row's position and holder, so a click
         * acts on the row currently shown in that view.
         */
        private int position;
        private ContactViewHolder holder;

        public ContactItemClickListener(int position, ContactViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // One listener class serves both the action button and the checkbox; the id of the
            // clicked view decides which branch runs.
            if (v.getId() == holder.actionButton.getId()) {
                // The state is read at click time rather than at bind time, so a change made since
                // the row was drawn is honoured.
                switch (contacts.get(position).getPhoneContacts_State()) {
                case 0: {
                    // 发送短信
                    sendSms(contacts.get(position).getPhoneContacts_PhoneNumber());
                    // 延迟通知 handler
                    Message message = Message.obtain();
                    // The handler gets code 180001 with the row position in obj two seconds later;
                    // the row itself is not redrawn here.
                    message.what =  180001;
                    message.obj = position;
                    handler.sendMessageDelayed(message, 2 * 1000);
                }
                break;
                case 1:
                    // 再次发送短信
                    sendSms(contacts.get(position).getPhoneContacts_PhoneNumber());
                    break;
                case 2:// 如果是未添加
                    // 如果网络不可用
                    if (!NetworkUtil.getInstance().isNetworkAvailable()) {
                        ToastUtil.showToast(context.getResources().getString(R.string.net_error));
                        return;
                    }
                    if (clickListener != null)
                        clickListener.click(position,(contacts.get(position).getPhoneContacts_ArchivesID()),contacts.get(position).getPhoneContacts_Name());
                    break;
                default:
                    break;
                }
            } else if (v.getId() == holder.checkBox.getId()){
                // The CheckBox has already flipped its own state before onClick runs, so isChecked
                // is the new state and toggle() undoes a rejected tick.
                if (holder.checkBox.isChecked()) {
                    // Limits count the selections made before this tick. Unless authStatus is "8",
                    // selected plus existing members may reach 200: with 195 members and 4
                    // selected, 199 passes and the fifth is stored, while the sixth sees 200 and
                    // is rejected.
                    if (!"8".equals(authStatus)
                            && selectedItems.size() + organizeMembers.size() > 199) {
                        DialogHelper.showAlert(context, "未认证组织成员上限为200人，成员已达上限", R.string.know_ok);
                        holder.checkBox.toggle();
                    } else if (getSelectedItems().size() > 39) {//每次最多只能邀请40人
                        holder.checkBox.toggle();
                        DialogHelper.showAlert(context, "每次最多只能邀请40个人", R.string.know_ok);
                        return;
                    } else {
                        selectedItems.put(position, true);
                    }
                } else {
                    // Unticking deletes the key rather than storing false, so selectedItems.size()
                    // counts only checked rows, which the limits above rely on.
                    selectedItems.delete(position);
                }
            }
        }

    }

    /**
     * 复用VIewHolder
     */
    class ContactViewHolder {
        TextView splitView; // 标题栏
        TextView nicknameView; // 昵称
        TextView nameView; // 名称
        TextView numberView; // 联系人号码
        Button actionButton; // 操作按钮
        CheckBox checkBox; // 选择
        ImageView selectIcon; //已是成员
        RelativeLayout itemLayout;
    }

    /**
     * 前缀拼音提取标题栏
     */
    private String getInitial(String spell) {
        String initial = "";
        if (spell == null) {
            initial = "#";
            return initial;
        }
        if (spell.trim().length() == 0) {
            initial = "#";
            return initial;
        }
        // Uses the first character after trimming. For example, "  li si" gives "L", while "3com"
        // or a non-Latin first character gives "#", as do null and blank input.
        char c = spell.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            initial = (c + "").toUpperCase();
        } else {
            initial = "#";
        }
        return initial;
    }

}
