/*
 * Collects a reason and sends a request to join a group chat room. The room id, join type, join
 * content and target JID come from intent extras. textWatcher keeps the reason box to 200
 * characters and updates the counter. The title button sends everything as request 1, and the
 * reply either closes the screen or shows the server message.
 */
package com.dorravex.OAConnect.UI.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.EditTextUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;

/**
 * 发送加入群聊申请
 */

public class GroupJoinConfirmActivity extends BaseNetWorkActivity implements View.OnClickListener {

    private String roomId;
    private TextView countView; //申请理由输入字数统计
    private EditText reasonEdit; //输入申请入群原因

    /**
     * Taken from the 'joinType' extra, 0 when absent, and sent unchanged as joinType.
     */
    private int joinType;
    private String joinContent;
    private String joinJid;
    /**
     * The limit on the trimmed reason, enforced while typing and checked again on send.
     */
    private int maxLength = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_join_confirm_activity);

        Intent intent = getIntent();
        roomId = intent.getStringExtra("roomId");
        joinType = intent.getIntExtra("joinType",0);
        joinContent = intent.getStringExtra("joinContent_key");
        joinJid = intent.getStringExtra("joinJid_key");
        LogUtil.log(initTag() + "---onCreate--roomId:" + roomId + "--joinType:" + joinType +
                "--joinContent:" + joinContent);
        LogUtil.log(initTag() + "---onCreate--toJID:" + joinJid );
        //初始化title栏按钮
        initTitleBarBtn(getString(R.string.apply_group_confirm_info), getString(R.string.confirm_ok));

        initViews();
        bar_left.setOnClickListener(this);
        bar_btn.setOnClickListener(this);
    }

    private void initViews(){
        countView = (TextView)findViewById(R.id.tv_room_confirm_count);
        reasonEdit = (EditText)findViewById(R.id.et_add_room_reason);
        // textWatcher is a field initializer, so it already exists here, and both reasonEdit and
        // countView are found before it is attached.
        reasonEdit.addTextChangedListener(textWatcher);
        EditTextUtil.initEditText(reasonEdit);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bar_btn:
                String input_text = reasonEdit.getText().toString().trim();

                // Repeats the watcher's limit as a last check before sending; on failure the user
                // stays on the screen.
                if (input_text.length() > maxLength)
                {
                    ToastUtil.show(getString(R.string.join_group_reason_pass));
                    return;
                }
                hideSoftKeyboard();
                sendJoinRequest(input_text);
                break;

            case R.id.bar_left:
                finish();
                break;
        }
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Works on the trimmed text, so leading and trailing spaces are dropped whenever the
            // text is truncated.
            String input_text = reasonEdit.getText().toString().trim();

            LogUtil.log(initTag() + "----onTextChanged--start:" + start + "--before:" + before +
                    "--count:" + count + "--input_text:" + input_text );

            // Deletions (count 0) are never truncated. Any insertion, typed or pasted, that pushes
            // the trimmed text past 200 is cut to its first 200 characters; for example, pasting
            // 250 characters leaves 200.
            if (input_text.length() > maxLength)
            {
                if (count>1)
                {
                    if (input_text.length() > maxLength)
                    {
                        String truncated = input_text.substring(0, maxLength);
                        // setText re-enters this watcher, but the 200-character result no longer
                        // exceeds maxLength, so it stops after one pass.
                        reasonEdit.setText(truncated);
                        reasonEdit.setSelection(truncated.length());
                    }
                }
                else if(count == 1)
                {
                    String truncated = input_text.substring(0, maxLength);
                    reasonEdit.setText(truncated);
                    reasonEdit.setSelection(truncated.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            LogUtil.log(initTag() + "----afterTextChanged:" + s.toString());
            String input_text = reasonEdit.getText().toString().trim();
            // The counter shows the trimmed length against the limit, so 'hi ' shows 2/200.
            countView.setText(input_text.length() + "/"+ maxLength );
        }
    };

    private void sendJoinRequest(String reason)
    {
        JsonObject attrsObject = new JsonObject();
        attrsObject.addProperty("roomId", roomId);
        attrsObject.addProperty("joinType", joinType);
        attrsObject.addProperty("toJID", joinJid);
        attrsObject.addProperty("reason", reason);
        attrsObject.addProperty("content", joinContent);
        // Request id 1 routes the reply to networkCallBack case 1.
        httpPost(1, getString(R.string.loading_public) + "uncancel", JsonCodec.buildRequest("040004", 2, attrsObject, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message)
    {
        switch (message.resultCode)
        {
            case 1:
                if (message.response.code == 0)
                {
                    ToastUtil.show(getString(R.string.already_apply_group));
                    finish();
                }
                else
                {
                    // On failure the screen stays open so the request can be sent again.
                    ToastUtil.show(message.response.msg);
                }
                break;
        }
    }
}
