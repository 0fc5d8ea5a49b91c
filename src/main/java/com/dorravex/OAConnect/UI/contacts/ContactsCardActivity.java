/*
 * Shows an electronic business card for the Contacts_Model passed as the serializable "contacts"
 * extra. initUI binds the views and makes the whole card dial the contact's mobile number through
 * DensityUtil.callPhone, and initData fills the text fields and head icon. Both handle a missing
 * model: the card stays blank, and a tap shows a toast saying the phone number is empty.
 */
package com.dorravex.OAConnect.UI.contacts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.UI.Control.CircleImageView;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;

/**
 * 类描述：电子名片
 */
public class ContactsCardActivity extends BaseActivity{
    /**用户头像*/
    private CircleImageView user_icon;
    /**姓名*/
    private TextView card_name;
    /**公司*/
    private TextView card_company;
    /**电话号码*/
    private TextView card_phone;
    /**部门*/
    private TextView card_depart;
    /**邮箱*/
    private TextView card_email;
    /**职务*/
    private TextView card_post;
    /**整体布局*/
    private LinearLayout layout;
    /**好友实体类对象*/
    private Contacts_Model contacts_model;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_card_layout);
        // Must be read before initUI and initData, since both check this field. It is null when
        // the extra is absent.
        contacts_model = (Contacts_Model) getIntent().getSerializableExtra("contacts");
        initUI();
        initData();
    }
    private void initUI() {
        initTitleBar(getString(R.string.me_card_state_text), null);

        user_icon = (CircleImageView) findViewById(R.id.user_icon);
        card_name = (TextView) findViewById(R.id.card_name);
        card_company = (TextView) findViewById(R.id.card_company);
        card_phone = (TextView) findViewById(R.id.card_phone);
        card_depart = (TextView) findViewById(R.id.card_depart);
        card_email = (TextView) findViewById(R.id.card_email);
        card_post = (TextView) findViewById(R.id.card_post);
        layout = (LinearLayout) findViewById(R.id.layout);
        // The tap target is the whole card layout, not only the phone row.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only when the model exists and has a non-empty mobile number. Otherwise a
                // long toast is shown.
                if(contacts_model!=null && !TextUtils.isEmpty(contacts_model.getMobilePhone())){
                    DensityUtil.callPhone(ContactsCardActivity.this, contacts_model.getMobilePhone());
            }else{
                    ToastUtil.showLong("电话号码为空");
                }
            }
        });
    }

    private void initData() {
        if(contacts_model != null){
            // Values are set as given. A null field shows as empty text in its TextView.
            card_name.setText(contacts_model.getRealName());
            card_company.setText(contacts_model.getEnterpriseName());
            card_phone.setText(contacts_model.getMobilePhone());
            card_depart.setText(contacts_model.getDepartmentName());
            card_email.setText(contacts_model.getEmail());
            card_post.setText(contacts_model.getPostionName());

            // The icon is loaded only for a non-empty URL, at 110 dp square, with
            // contacts_user_default passed as the default. Otherwise the view keeps whatever the
            // layout gives it.
            if(!TextUtils.isEmpty(contacts_model.getHeadIcon())){
                ImageLoader.display(contacts_model.getHeadIcon(), R.drawable.contacts_user_default,DensityUtil.dpToPx(110.0F),DensityUtil.dpToPx(110.0F),user_icon);
            }

        }
    }
}
