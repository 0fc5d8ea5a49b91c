/*
 * Shows the user's phone-binding state and starts either verification of the current number or
 * binding of a new one. The "from" extra picks the mode: with 0 (unbound) only the bind button
 * shows, and with 1 (bound) the number is shown with the verify button. The verify button opens
 * MeReceiveSmsCode in mode 7, and the other button opens SendPhoneActivity; both use request code
 * 103. When either returns RESULT_OK, this screen finishes as well. A tip line holds a clickable
 * span that opens the phone-change web page.
 */
package com.dorravex.OAConnect.UI.me.accountmanger;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.webbrower.WebViewUtil;
import com.google.gson.JsonObject;

/**
 * 关联手机号
 *
 * */
public class MeBindingPhone extends BaseNetWorkActivity implements View.OnClickListener
{
    private TextView phoneHintText, unbindHintText, tipsText;
    private Button verifyButton, changeButton;
    /**
     * Binding state from the caller: 0 unbound, 1 bound, -1 when the extra is missing.
     */
    private int mode = -1;
    /**
     * Number passed as "i1"; with mode 1 it is shown in full and sent on to the SMS screen.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_bindingphone);
        mode = getIntent().getIntExtra("from", -1);
        phoneNumber = getIntent().getStringExtra("i1");
        initTitleBar(R.string.me_bangding_phone, null);
        initViews();
        // Runs after initViews because it changes the visibility of views that initViews looks up.
        applyMode();
    }

    private void initViews()
    {
        phoneHintText = (TextView) findViewById(R.id.text1);
        unbindHintText = (TextView) findViewById(R.id.text2);
        tipsText = (TextView) findViewById(R.id.text3);
        verifyButton = (Button) findViewById(R.id.btn1);
        changeButton = (Button) findViewById(R.id.btn2);

        String replaceText = getString(R.string.me_losephone_tips_sub);
        // The sub-string is put into the template and then found again, so the link covers exactly
        // the inserted words. If the template text already contains the sub-string earlier,
        // indexOf picks that first match.
        String text = String.format(getString(R.string.me_losephone_tips), replaceText);

        int start = text.indexOf(replaceText);
        int end = start + replaceText.length();

        SpannableString style = new SpannableString(text);
        style.setSpan(new ClickableSpan()
        {
            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                // Recolours the link text and removes the default underline; super is called first
                // so the other default link styling still applies.
                ds.setColor(getResources().getColor(R.color.me_modify_phone_text));
                ds.setUnderlineText(false);
            }

            @Override public void onClick(View widget)
            {
                String url = ServerConfig.changePhoneUrl;
                WebViewUtil.toWebViewActivity(url, MeBindingPhone.this);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipsText.setText(style);
        // A fully transparent highlight hides the background flash when the span is tapped.
        tipsText.setHighlightColor(0x00000000);
        // LinkMovementMethod is what passes touches to the ClickableSpan; without it, the link
        // does nothing.
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());

        verifyButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
    }

    private void applyMode()
    {
        // Views are only hidden, never shown, so any mode other than 0 or 1 leaves every hint and
        // button visible.
        switch (mode)
        {
            case 0:
                phoneHintText.setText("你还没有绑定手机号");
                verifyButton.setVisibility(View.GONE);
                tipsText.setVisibility(View.GONE);
                break;
            case 1:
                phoneHintText.setText("你的手机号是:" + phoneNumber);
                unbindHintText.setVisibility(View.GONE);
                changeButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    private void requestUnbindPhone()
    {
        JsonObject request = new JsonObject();
        request.addProperty("mobilePhone", phoneNumber);
        // The progress text is built by prefixing the verify-SMS-code string. The reply arrives as
        // result code 1 in networkCallBack.
        httpPost(1, "uncancel" + getString(R.string.reg_verify_smscode),
                JsonCodec.buildRequest("002021", 1, request, null));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn1:
                // An empty number gets a toast instead of opening the SMS screen. In mode 7, that
                // screen requests the code itself as soon as it opens.
                if (!TextUtils.isEmpty(phoneNumber))
                {
                    Intent intent = new Intent(mContext ,MeReceiveSmsCode.class);
                    intent.putExtra("from", 7);
                    intent.putExtra("i1", phoneNumber);
                    startActivityForResult(intent, 103);
                }
                else
                {
                    ToastUtil.show("手机号不能为空");
                }
                break;
            case R.id.btn2:
                // Uses the same request code 103, so a successful bind there also closes this
                // screen.
                Intent intent = new Intent(MeBindingPhone.this, SendPhoneActivity.class);
                startActivityForResult(intent, 103);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Both child flows report success with RESULT_OK under 103, and this screen finishes so
        // the user is not sent back to stale state. Cancels and other codes keep it open.
        if (requestCode == 103 && resultCode == RESULT_OK)
        {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void networkCallBack(ResponseMessage message)
    {

        switch (message.resultCode)
        {
            case 1:
                // Server code 4 is handled the same as 0 and still goes on to the SMS screen; any
                // other code re-enables the button and toasts the message.
                if ((message.response.code == 0) || (message.response.code == 4))
                {
                    verifyButton.setEnabled(true);
                    Intent intent = new Intent(mContext ,MeReceiveSmsCode.class);
                    intent.putExtra("from", 7);
                    intent.putExtra("i1", phoneNumber);
                    startActivityForResult(intent, 103);
                }
                else
                {
                    verifyButton.setEnabled(true);
                    ToastUtil.show(message.response.msg);
                }
                break;

            default:
                break;
        }
    }
}
