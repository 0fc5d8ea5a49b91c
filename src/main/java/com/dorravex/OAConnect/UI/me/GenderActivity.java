/*
 * Lets the user pick male ("1") or female ("0"), marking the current choice taken from the "sex"
 * extra. A tap updates the marks and returns the value under "Sex" with result code 10102, then
 * closes.
 */
package com.dorravex.OAConnect.UI.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;

public class GenderActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout maleLayout;
    private RelativeLayout femaleLayout;
    private ImageView maleImage;
    private ImageView femaleImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gender);

        initViews();
        setListeners();
    }

    void initViews() {

        initTitleBar(getString(R.string.me_choose_sex), null);

        maleLayout = (RelativeLayout)findViewById(R.id.rlMale);
        femaleLayout = (RelativeLayout)findViewById(R.id.rlFemale);

        maleImage = (ImageView)findViewById(R.id.imvMale);
        femaleImage = (ImageView)findViewById(R.id.imvFemale);

        // The incoming key is lowercase "sex", while the returned extra uses "Sex".
        String sex= getIntent().getStringExtra("sex");
        updateGenderImages(sex);
    }

    void setListeners() {

        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlMale:

                selectGender("1");

                break;
            case R.id.rlFemale:

                selectGender("0");

                break;
            default:
                break;
        }
    }

    private void selectGender(String value) {

        updateGenderImages(value);

        //选择好性别之后返回到用户资料编辑界面
        Intent intent = new Intent(this,Me_UserInfo_V2.class);
        intent.putExtra("Sex", value);
        setResult(10102, intent);
        finish();
    }

    private void updateGenderImages(String value) {

        // "1" shows the male mark, and any other non-empty value shows the female mark. Null or
        // empty hides both marks.
        if(!TextUtils.isEmpty(value)){
            if(value.equals("1")){
                maleImage.setVisibility(View.VISIBLE);
                femaleImage.setVisibility(View.GONE);
            }else{
                maleImage.setVisibility(View.GONE);
                femaleImage.setVisibility(View.VISIBLE);
            }
        }else{
            maleImage.setVisibility(View.GONE);
            femaleImage.setVisibility(View.GONE);
        }
    }
}
