/*
 * Shows a group chat room's introduction, its update time and the room host, and lets the host
 * edit and save the introduction. onCreate binds the views and reads the intent extras.
 * refreshView then picks read-only or editing mode and looks up the host in GroupMemberManager,
 * fetching the member list as request 3 when the host is not cached. editMode, shared by onClick
 * and the back-key handlers, decides whether the title button starts editing or saves, and whether
 * back asks for confirmation. A save posts request 2; a successful reply updates GroupChatManager,
 * hands the new text back to the caller with result code 10207 and closes the screen.
 */
package com.dorravex.OAConnect.UI.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Manager.logic.GroupChatManager;
import com.dorravex.OAConnect.Manager.contact.ChatRoomParser;
import com.dorravex.OAConnect.Manager.contact.ChatRoomMemberParser;
import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class GroupIntroductionActivity extends BaseNetWorkActivity implements View.OnClickListener {

    private RelativeLayout introductionLayout;
    private RelativeLayout groupDescLayout;
    private TextView rulesView;
    private TextView updateTimeView;
    private TextView hostNameView;
    private TextView wordsCountView; //输入时字数统计
    private EditText introductionEdit;
    private ImageView hostPortraitView;
    
    /**
     * Set only from the 'isHost' extra; refreshView hides the title button for non-hosts, so they
     * stay in editMode 1.
     */
    private boolean isHost;
    /**
     * The last saved introduction, possibly null or empty; a save compares the trimmed input
     * against it, and a successful save replaces it.
     */
    private String introduction;
    private String updateTime;
    private String hostJid;
    private String roomId;
    private MaterialDialog progressDialog;
    /**
     * The trimmed text from the latest save attempt; networkCallBack uses it to choose the toast
     * and as the new introduction.
     */
    private String newIntroduction;
    /**
     * Checked against the trimmed text on save, while the live counter shows the untrimmed length
     * against it.
     */
    private int maxLength = 500;
    /**
     * Starts at 1; refreshView sets 2 for a host whose introduction is empty.
     */
    private int editMode = 1;//编辑模式   1：不可编辑   2：可编辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_introduction);
        // The views must be found before refreshView uses them, and bindListeners runs before
        // refreshView so that refreshView's setText calls already update the word counter.
        initViews();
        readIntentExtras();
        bindListeners();
        refreshView();
    }

    private void initViews() {
        initTitleBarBtn(getString(R.string.group_introduction), "编辑");
        introductionLayout = (RelativeLayout) findViewById(R.id.rl_introduction);
        rulesView = (TextView) findViewById(R.id.group_introduction_rules);
        introductionEdit = (EditText) findViewById(R.id.edit_group_introduction);
        hostPortraitView = (ImageView) findViewById(R.id.group_lord_portrait);
        updateTimeView = (TextView) findViewById(R.id.desc_updatetime);
        hostNameView = (TextView) findViewById(R.id.host_name);
        wordsCountView= (TextView)findViewById(R.id.tv_words_number);
        groupDescLayout = (RelativeLayout)findViewById(R.id.rl_group_desc);
    }


    private void bindListeners() {
        bar_btn.setOnClickListener(this);
        groupDescLayout.setOnClickListener(this);
        introductionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character, spaces included: 'abc ' shows 4/500, while a save checks
                // the trimmed length of 3.
                int length = s.length();
                wordsCountView.setText(length+"/"+maxLength);
            }
        });
    }

    private void readIntentExtras() {
        Intent in = getIntent();
        isHost = in.getBooleanExtra("isHost", false);
        introduction = in.getStringExtra("chatroom_introduction");
        updateTime = in.getStringExtra("chatroom_introduction_updatetime");
        hostJid = in.getStringExtra("chatroom_hostjid");
        roomId = in.getStringExtra("chatRoomID");
        LogUtil.log(initTag() + "--group_host:" + hostJid + "--roomID:" + roomId);
    }

    private void refreshView()
    {
        if (isHost)
        {
            // A host with no introduction opens directly in editing mode, so the first tap on the
            // title button saves.
            if (TextUtils.isEmpty(introduction))  //群介绍为null
            {
                editMode = 2;
                bar_btn.setText("完成");
                introductionLayout.setVisibility(View.GONE);
                rulesView.setVisibility(View.GONE);
                wordsCountView.setVisibility(View.VISIBLE);
            }
            else
            {
                editMode = 1;
                bar_btn.setText("编辑");
                introductionEdit.setText(introduction.trim());
                setIntroductionEditable(false); //不可编辑
                wordsCountView.setVisibility(View.GONE);
            }
        }
        else  //非群主
        {
            if (TextUtils.isEmpty(introduction))  //群介绍为null
            {
                // A non-host with no introduction sees a default text from resources instead of an
                // empty box.
                introductionEdit.setText(R.string.chat_group_desc);
            }
            else
            {
                introductionEdit.setText(introduction.trim());
            }
            editMode = 1;
            bar_btn.setVisibility(View.GONE);
            setIntroductionEditable(false); //不可编辑
            wordsCountView.setVisibility(View.GONE);
        }

        updateTimeView.setText(DateUtil.formatDate(updateTime));

        // The cached member list is checked first; only a miss starts a network fetch, and its
        // reply fills the host view later.
        ChatRoomMemberModel memberModel = GroupMemberManager.getInstance().findByJid(hostJid);
        if (memberModel == null){
            requestHostMember();
        }else{
            String name = memberModel.getmember_name();
            String icon = memberModel.getmember_headico();

            showHostInfo(name,icon);
        }
    }

    /**
     * Focus is requested only when enabling; disabling clears both focus flags so the box can no
     * longer take focus.
     */
    private void setIntroductionEditable(boolean isEnable) {
        if(isEnable) {
            introductionEdit.setFocusableInTouchMode(true);
            introductionEdit.setFocusable(true);
            introductionEdit.requestFocus();
        } else {
            introductionEdit.setFocusable(false);
            introductionEdit.setFocusableInTouchMode(false);
        }
    }

    /**
     * 显示群主信息
     * @param name 群主名字
     * @param icon 群主头像 url
     */
    private void showHostInfo(String name,String icon) {
        hostNameView.setText(name);
        ImageLoader.displayImage(icon, R.drawable.contacts_user_default, CommonUtils.dpToPx(mContext, 50.0F), CommonUtils.dpToPx(mContext, 50.0F),
                hostPortraitView);
    }

    private void requestHostMember() {
        // With no network, only a toast is shown, and the host name and portrait stay empty.
        if (!NetworkUtil.getInstance().isAvailable()){
            ToastUtil.show(getString(R.string.error_network));
        }else{
            // The dialog is kept in progressDialog; the request-3 reply closes it on success and
            // on failure.
            showProgressDialog(R.string.progress_load);
            JsonObject attrsObject = new JsonObject();
            attrsObject.addProperty("roomId", roomId);
            attrsObject.addProperty("memberVersion", "");
            // Request id 3 routes the reply to networkCallBack case 3.
            httpPost(3, "", JsonCodec.buildRequest("040001", 1, attrsObject, null));
        }
    }

    private void showProgressDialog(int resource) {
        progressDialog = DialogHelper.createProgressDialog(mContext, resource);
        // The dialog cannot be cancelled by the user, so it stays up until dismissProgressDialog
        // runs.
        progressDialog.setCancelable(false);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn:
                // Only a host with a non-empty introduction reaches this branch, because
                // refreshView enters mode 1 with the button visible only in that case; so
                // introduction is not null for length() below.
                if (editMode == 1)  //不可编辑
                {
                    bar_btn.setText("完成");
                    introductionLayout.setVisibility(View.GONE);
                    rulesView.setVisibility(View.GONE);
                    introductionEdit.setText(introduction);
                    introductionEdit.setSelection(introduction.length());  // 光标定位至文末
                    wordsCountView.setVisibility(View.VISIBLE);
                    setIntroductionEditable(true);
                    editMode = 2;
                    CommonUtils.showKeyboard(mContext, introductionEdit);
                }
                else if(editMode == 2)  //可编辑
                {
                    // The trimmed input is compared with introduction as stored. Spaces around the
                    // stored text make even an untouched text differ, so it is sent to the server.
                    // When introduction is null, an empty box skips both earlier branches and an
                    // empty description is saved.
                    newIntroduction = introductionEdit.getText().toString().trim();
                    if (newIntroduction.equals(introduction)){ // 没有对群介绍进行修改
                        CommonUtils.hideKeyboardFor(mContext, introductionEdit);
                        finish();
                    }else if (!TextUtils.isEmpty(introduction) && newIntroduction.trim().isEmpty()){
                        //清空群介绍
                        DialogHelper.showConfirmDialog(mContext, "确定清空群介绍内容", R.string.chat_clear,
                                R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // newIntroduction is already empty here, so a successful
                                        // reply shows the cleared toast.
                                        updateIntroduction("");
                                    }
                        });
                    }else if (newIntroduction.length() > maxLength){
                        //群介绍超过限制
                        ToastUtil.show("字数超出限制");
                    }else{
                        //保存修改之后的群介绍
                        updateIntroduction(newIntroduction);
                    }
                }
                break;
            case R.id.rl_group_desc: //群介绍布局显示时，点击空白区域获取输入焦点
                CommonUtils.showKeyboard(mContext, introductionEdit);
                break;
        }
    }

    /***更新群介绍***/
    public void updateIntroduction(String description){
        JsonObject attrsObject = new JsonObject();
        attrsObject.addProperty("roomId", roomId);
        attrsObject.addProperty("description", description);
        // Request id 2 routes the reply to networkCallBack case 2.
        httpPost(2, getString(R.string.loading_public), JsonCodec.buildRequest("040002", 1, attrsObject, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 2:
                // On failure the server message is shown and editing continues, so the user can
                // correct the text and save again.
                if (message.response.code == 0) {
                    if (TextUtils.isEmpty(newIntroduction)) {
                        ToastUtil.show("已清空群介绍");
                    }else {
                        ToastUtil.show(getString(R.string.group_introduction_success));
                    }
                    // The field is updated before the result is built, so GroupChatManager and the
                    // caller both receive the new text.
                    introduction = newIntroduction;
                    //更新群介绍
                    GroupChatManager.getInstance().updateRoomDesc(roomId, introduction);
                    Intent intent = new Intent();
                    intent.putExtra("chatroom_desc", introduction);
                    // Result code 10207 with the 'chatroom_desc' extra carries the new text back
                    // to the screen that opened this one.
                    setResult(10207, intent);
                    finish();
                } else {
                    ToastUtil.show(message.response.msg);
                }
                break;
            case 3:
                if (message.response.code  == 0) {
                    JsonObject memberObj = message.response.domains.getAsJsonObject("member");
                    JsonObject roomObject = message.response.domains.getAsJsonObject("room");
                    List<ChatRoomMemberModel> addList = ChatRoomMemberParser.getInstance().parseList(memberObj.getAsJsonArray("add"), roomId);
                    List<ChatRoomMemberModel> deleteList = new ArrayList<>();
                    // The parsed 'add' list is written to GroupMemberManager, so the host is
                    // looked up again below.
                    GroupMemberManager.getInstance().replaceRoomMembers(addList, roomId);

                    ChatRoomModel chatRoomModel = ChatRoomParser.getInstance().parseModel(roomObject,null);
                    ChatRoomDAL.getInstance().save(chatRoomModel);

                    // If the host is still not among the members, the host view stays empty.
                    ChatRoomMemberModel memberModel = GroupMemberManager.getInstance().findByJid(hostJid);
                    if (memberModel != null) {
                        String name = memberModel.getmember_name();
                        String icon = memberModel.getmember_headico();
                        showHostInfo(name,icon);
                    }
                } else {
                    ToastUtil.show(message.response.msg);
                }
                // The dialog is closed in both branches so a failed fetch does not leave the
                // screen blocked.
                dismissProgressDialog();
                break;
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that is still open, so it does not outlive the activity.
        dismissProgressDialog();
    }

    // Hardware Key
    @Override
    public void onBackPressed()
    {
        // While editing, the user is asked before leaving so unsaved text is not dropped silently;
        // in read-only mode the screen closes at once.
        if (editMode == 2){
            showQuitConfirm(getString(R.string.quit_edit_group_introduction));
        }else if(editMode == 1){
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is also handled here: while editing, the key is consumed and the confirmation
        // shown; in read-only mode the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && editMode == 2) {
            showQuitConfirm(getString(R.string.quit_edit_group_introduction));
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_BACK && editMode == 1){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showQuitConfirm(String content)
    {
        // Confirming only finishes the screen, dropping the unsaved text; no request is sent.
        DialogHelper.showConfirmDialog(mContext, content, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                finish();
            }
        });
    }
}
