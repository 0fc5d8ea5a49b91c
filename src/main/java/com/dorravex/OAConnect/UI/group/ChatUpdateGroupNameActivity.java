/*
 * Lets the user rename a group chat and hands the name back to the calling screen with result code
 * 10204. The editor is prefilled from the launching extras or the local chat room store. On
 * confirm the name is checked, and it is sent to the server only when it differs from the starting
 * name and a room id exists. Completion comes from a successful HTTP callback or from a broadcast
 * on the group action; the broadcast path also saves the topic locally and tells contact lists to
 * refresh. A pool-thread timer shows a failure toast if the activity is still waiting after 20
 * seconds.
 */
package com.dorravex.OAConnect.UI.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.google.gson.JsonObject;

public class ChatUpdateGroupNameActivity extends BaseNetWorkActivity implements View.OnClickListener{

    private EditText nameEditor;
    private ImageView clearIcon;
    Intent resultIntent;
    Bundle intentExtras;
    String activityName;
    String chatRoomAction;
    String chatRoomId;
    String toJidList;
    MaterialDialog loadingDialog;
    private UpdateNameReceiver updateReceiver;
    private IntentFilter receiverFilter;
    /**
     * Starts empty and stays empty when the placeholder text is shown, so confirming that
     * placeholder counts as a change and triggers a request.
     */
    String originalName = "";
    /**
     * Multiplies the action's enum value to form the timeout message's what code; if the value
     * were 3 the code would be 60, and handleMessage compares against the same product.
     */
    int timeoutMessageScale = 20;
    /**
     * Built without a Looper argument, so it binds to the thread creating the activity; every
     * message dismisses the dialog, but only the timeout code shows the error toast.
     */
    private Handler timeoutHandler = new Handler(){
        public void handleMessage(Message msg){
            dismissLoadingDialog();
            if (msg.what == NxinChatMessageTypeEnum.update.getValue() * timeoutMessageScale){
                LogUtil.error(getString(R.string.chatRoom_updatename_error_toast));
                ToastUtil.showToast(R.string.chatRoom_updatename_error_toast);
            }
        }
    };
    ThreadPoolTask timerTask = null;
    /**
     * Set true by the timer task as it starts and cleared by cancelTimer; the task rereads it
     * after sleeping, so a cancel within the 20 seconds suppresses the timeout message.
     */
    boolean timeoutPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Views must be bound before readExtras writes into the editor, and setupListeners runs
        // after it so the clear icon matches the prefilled text; any exception is only printed,
        // leaving the screen partly set up.
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.chat_update_group_name);
            initTitleBarBtn("修改群组名称","确定");
            registerUpdateReceiver();
            initViews();
            readExtras();
            setupListeners();
        }catch (Exception ext){
            ext.printStackTrace();
        }
    }

    void initViews(){
        nameEditor = (EditText)findViewById(R.id.editor_bottom_line_Text);
        clearIcon = (ImageView)findViewById(R.id.editor_bottom_line_DelIcon);

        bar_left.setOnClickListener(this);
        bar_btn.setOnClickListener(this);
    }

    void setupListeners(){
        if (nameEditor.getText().toString().length() > 0){
            clearIcon.setVisibility(View.VISIBLE);
        }
        nameEditor.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // GONE rather than INVISIBLE, so the icon takes no space while the field is empty.
                if (s.length() > 0)
                    clearIcon.setVisibility(View.VISIBLE);
                else
                    clearIcon.setVisibility(View.GONE);
            }
        });
        clearIcon.setOnClickListener(this);

    }

    private void readExtras(){
        intentExtras = getIntent().getExtras();

        // Without extras no field is set, the editor stays empty and chatRoomId stays null.
        if (intentExtras != null){
            activityName = intentExtras.getString("Activity");
            chatRoomAction = intentExtras.getString("ChatRoom_Action");
            chatRoomId = intentExtras.getString("chatRoomID");
            toJidList = intentExtras.getString("ChatRoom_toJIDList");
            String groupName = intentExtras.getString("ChatRoom_Action_Update_Name");
            // Fallback order: the passed name, then the stored room topic, then a fixed
            // placeholder.
            if (!TextUtils.isEmpty(groupName)){
                nameEditor.setText(groupName);
                originalName = groupName;
            }else{
                ChatRoomModel chatRoomModel = ChatRoomDAL.getInstance().getByRoomId(chatRoomId);
                if (chatRoomModel != null){
                    nameEditor.setText(chatRoomModel.getroom_topic());
                    originalName = chatRoomModel.getroom_topic();
                }else{
                    nameEditor.setText("未命名群组");
                }
            }

            // Puts the cursor after the last character so typing appends to the prefilled name.
            nameEditor.setSelection(nameEditor.getText().toString().length());//设置光标位置
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.bar_btn:
                CommonUtils.hideKeyboard(this);
                // Checks run in order on the trimmed text: empty, over 10 characters, special
                // characters, unchanged; e.g. "  Team  " trims to "Team", and if the room was
                // already "Team" it is returned without any request.
                String groupName = nameEditor.getText().toString().trim();
                if (!groupName.equals("")){
                    if (groupName.length()>10){
                        ToastUtil.showToast("群名称不能超过10个字");
                        return;
                    }else if (CommonUtils.containsSpecialChar(groupName)){
                        ToastUtil.showToast("群名称不能包含特殊符号");
                        return;
                    }else if (!groupName.equals(originalName)) {
                        submitName(groupName);
                    }else{
                        returnResult(groupName);
                    }
                }else{
                    ToastUtil.showToast("群名称不能为空");
                }
                break;
            case R.id.bar_left:
                CommonUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.editor_bottom_line_DelIcon:
                // Clearing the text fires afterTextChanged, which hides this icon.
                nameEditor.setText("");
                break;
        }

    }

    private void submitName(String chatRoomName){
        try {
            // A second check against these ten characters, run after
            // CommonUtils.containsSpecialChar has already passed.
            if (chatRoomName.contains("!") || chatRoomName.contains("@") || chatRoomName.contains("#") || chatRoomName.contains("$") || chatRoomName.contains("&") || chatRoomName.contains("*") || chatRoomName.contains(")") || chatRoomName.contains("(") || chatRoomName.contains("~") || chatRoomName.contains("%")) {
                ToastUtil.showToast("群名称不允许特殊符号");
                return;
            }

            // Without a room id there is nothing to update on the server, so the editor's text
            // goes straight back to the caller.
            if (StringUtils.isNotEmpty(chatRoomId)) {
                showLoadingDialog(R.string.chatRoom_updatename_toast);

                // The dialog and timer are started before the request so a failure to respond is
                // always caught by the timeout.
                startTimeout(NxinChatMessageTypeEnum.update);

                sendUpdateRequest();
            } else {
                returnResult(nameEditor.getText().toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh Bundle, replacing the launch extras in intentExtras, and finishes; the caller
     * reads the name under ChatRoom_Action_Update_Name alongside the action, room id and JID list
     * it passed in.
     */
    private void returnResult(String chatRoomName){
        resultIntent = new Intent();
        intentExtras = new Bundle();
        intentExtras.putString("ChatCreateGroupActivity", "ChatUpdateGroupNameActivity");
        intentExtras.putString("ChatRoom_Action", chatRoomAction);
        intentExtras.putString("ChatRoom_Action_Update_Name", chatRoomName);
        intentExtras.putString("chatRoomID", chatRoomId);
        intentExtras.putString("ChatRoom_toJIDList", toJidList);
        resultIntent.putExtras(intentExtras);

            AppLog.debug("ChatUpdateGroupNameActivity-toChatRoom");
            this.setResult(10204, resultIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends an empty name with the same result code, so the caller gets "" instead of
            // the edited text.
            returnResult("");
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onDestroy(){
        if (updateReceiver != null)
        {
            // Pairs with the registration in onCreate; the dialog and timer are also cleared here
            // because the success paths finish without doing so.
            this.unregisterReceiver(updateReceiver);
        }
        this.dismissLoadingDialog();
        this.cancelTimer();
        super.onDestroy();
    }

    class UpdateNameReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {

            String ChatRoom_Action = intent.getStringExtra("ChatRoom_Action");
            LogUtil.debug("=======chatRoomMember:" + ChatRoom_Action + "=======:");

            // Only the update action is handled; other actions on the same broadcast are ignored
            // and the timer keeps running.
            if(ChatRoom_Action.equals(NxinChatMessageTypeEnum.update.getName())) {
                dismissLoadingDialog();
                cancelTimer();

                try {
                    if (StringUtils.isNotEmpty(chatRoomId)) {
                        // Stores the editor's text as it stands now as the room topic in the local
                        // store.
                        ChatRoomDAL.getInstance().updateTopic(chatRoomId, nameEditor.getText().toString());
                    }

                    AppLog.debug("ChatUpdateGroupNameActivity-ChatCreateGroupActivity_V2.instance.finish()");

                    // Closes the group creation screen too when one is open.
                    if (ChatCreateGroupActivity_V3.instance != null) {
                        ChatCreateGroupActivity_V3.instance.finish();
                    }

                    //通知联系人/群组列表刷新
                    Intent in = new Intent("com.nxin.tlw.Contacts_Broadcast");
                    in.putExtra("com.oatong.v2.contacts", "room_change");
                    in.putExtra("ChatRoom_Name", nameEditor.getText().toString());

                    sendBroadcast(in);
                    returnResult(nameEditor.getText().toString());

                } catch (Exception ext) {
                    ext.printStackTrace();
                }
            }
        }
    }

    private void registerUpdateReceiver(){
        updateReceiver = new UpdateNameReceiver();
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.nxin.tlw.ChatCreateGroupAction");
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(updateReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(updateReceiver, receiverFilter);
        }
    }

    private void sendUpdateRequest(){
        JsonObject attrsObject = new JsonObject();
        attrsObject.addProperty("roomId", chatRoomId);
        attrsObject.addProperty("topic", nameEditor.getText().toString());
        // Carries roomId and topic; the 1 passed to httpPost matches the case handled in
        // networkCallBack.
        JsonObject data = JsonCodec.buildRequest("040002", 1, attrsObject, null);
        this.httpPost(1,getString(R.string.loading_public)+"uncancel", data);
    }

    @Override
    protected void networkCallBack(ResponseMessage msg) {
        switch (msg.resultCode){
            case 1:
                // A nonzero server code shows the server's message and leaves the dialog and timer
                // running.
                if(msg.response.code != 0){
                    ToastUtil.showMessage(msg.response.msg);
                }else{
                    // Success does not cancel the timer itself; finishing leads to onDestroy,
                    // which does.
                    returnResult(nameEditor.getText().toString());
                }
                break;
            default:
        }
    }

    //20秒内未收到修改成功的广播则提示失败
    private synchronized void startTimeout(NxinChatMessageTypeEnum GroupEnum){
        // Copied into a final local so the anonymous listener can read it on the pool thread.
        final int iGroupEnumValue = GroupEnum.getValue();
        timerTask = new ThreadPoolTask();
        timerTask.setTaskName("ChatUpdateGroupNameActivity_RunDownTimer");
        timerTask.setOnRunListener(new ThreadPoolTask.OnRunListener() {

            @Override
            public void onRun() {
                try {
                    timeoutPending = true;
                    // Blocks a pool thread for the full 20 seconds even if the update succeeds
                    // early.
                    Thread.sleep(20000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (timeoutPending) {
                    timeoutHandler.sendEmptyMessage(iGroupEnumValue * timeoutMessageScale);
                }
            }
        });
        ThreadPoolHelper.getTaskManager().execute(timerTask);
    }

    private synchronized void cancelTimer(){
        if (timerTask != null){
            // Cleared before removal so a task already sleeping sees false and posts nothing.
            timeoutPending = false;
            ThreadPoolHelper.getTaskManager().remove(timerTask);
            timerTask = null;
        }
    }

    private void showLoadingDialog(int resource){
        // Kept so the handler, receiver and onDestroy can dismiss the same dialog.
        this.loadingDialog = DialogHelper.showLoadingDialog(mContext, resource);
    }

    private void dismissLoadingDialog(){
        // Null until showLoadingDialog has run, e.g. when the name was returned without a request.
        if (this.loadingDialog != null){
            this.loadingDialog.dismiss();
        }
    }
}
