package com.dorravex.OAConnect.UI.IM;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.ContactsAdapter;
import com.dorravex.OAConnect.Adapter.popmenu.PublicAccountAdapter;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;

import java.util.List;

/**
 * 发送名片：在聊天里选一个好友或一个已关注的公众号，作为名片发回聊天界面。
 * 选好友返回结果码212(person_card)，选公众号返回211(public_card)。
 */
public class PersonCardActivity extends BaseActivity implements View.OnClickListener {
    private ListView cardListView;
    private TextView contactsTab, publicTab;
    private ContactsAdapter contactsAdapter;
    private PublicAccountAdapter publicAdapter;
    private List<Contacts_Model> contacts;
    private List<PublicAccountModel> publicAccounts;
    /** 0 shows friends, 1 shows public accounts. */
    private int tabMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_card_activity);
        initTitleBar(getString(R.string.person_card_title), null);
        cardListView = (ListView) findViewById(R.id.lv_person_card);
        contactsTab = (TextView) findViewById(R.id.tv_card_contacts);
        publicTab = (TextView) findViewById(R.id.tv_card_public);
        contactsTab.setOnClickListener(this);
        publicTab.setOnClickListener(this);

        contacts = ContactsManager.getInstance().findJoinedNotCompany();
        publicAccounts = PublicAccountDal.getInstance().getEnabledSortedByPy();
        contactsAdapter = new ContactsAdapter(mContext);
        contactsAdapter.setData(contacts, "contacts");
        publicAdapter = new PublicAccountAdapter(mContext);
        publicAdapter.setData(publicAccounts, "public");

        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (tabMode == 0) {
                    intent.putExtra("person_card", contacts.get(position));
                    setResult(212, intent);
                } else {
                    intent.putExtra("public_card", publicAccounts.get(position));
                    setResult(211, intent);
                }
                finish();
            }
        });
        showTab(0);
    }

    private void showTab(int mode) {
        tabMode = mode;
        contactsTab.setSelected(mode == 0);
        publicTab.setSelected(mode == 1);
        cardListView.setAdapter(mode == 0 ? contactsAdapter : publicAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_card_contacts:
                showTab(0);
                break;
            case R.id.tv_card_public:
                showTab(1);
                break;
        }
    }
}
