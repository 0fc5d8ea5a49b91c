package com.dorravex.OAConnect.UI.contacts;

import android.os.Bundle;

import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.UI.contacts.contacts.BaseContactsFragment;

/**
 * 通讯录界面：从消息页标题栏的通讯录按钮打开，整屏显示通讯录
 */
public class ContactsListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new BaseContactsFragment())
                    .commit();
        }
    }
}
