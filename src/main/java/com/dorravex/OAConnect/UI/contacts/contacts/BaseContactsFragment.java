package com.dorravex.OAConnect.UI.contacts.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorravex.OAConnect.Adapter.contacts.ContactsListAdapter;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.dao.organize.OrganizeDao;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.organize.OrganizeModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.Control.ShowView;
import com.dorravex.OAConnect.UI.Register.RegisterActivity;
import com.dorravex.OAConnect.UI.contacts.AddNewFriendsActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_SearchMainActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.fragment.BaseFragment;
import com.dorravex.OAConnect.UI.group.GroupNoticeActivity;
import com.dorravex.OAConnect.UI.group.MyChatRoomActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通讯录：组织机构、标签筛选行和按拼音分组的好友列表，上方是新朋友、群聊的入口。
 * 未登录时只显示登录/注册提示。
 */
public class BaseContactsFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG_ALL = "全部";
    protected View view_unlogin;
    protected View main_relative;
    protected ListView contactsListView;
    protected ContactsListAdapter adapter;
    private ShowView letterIndexView;
    private List<Map<String, String>> rows = new ArrayList<>();
    private Map<String, Integer> letterPositions = new HashMap<>();
    private String selectedTag = TAG_ALL;

    /** The tag row's popup sends 3201 with the picked tag. */
    private Handler tagHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3201 && msg.obj != null) {
                selectedTag = msg.obj.toString();
                loadContacts();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_contacts, container, false);
            initUI(view);
        }
        breakParent();
        return view;
    }

    public void initUI(View view) {
        initTitleBar(getString(R.string.contacts_title), R.drawable.contacts_add_friend);
        bar_right.setOnClickListener(this);
        // Hosted as a whole screen (ContactsListActivity), back leaves that screen.
        bar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.onBackPressed();
            }
        });
        view_unlogin = view.findViewById(R.id.view_unlogin);
        main_relative = view.findViewById(R.id.main_relative);
        view.findViewById(R.id.registor_sumit_btn).setOnClickListener(this);
        view.findViewById(R.id.login_sumit_btn).setOnClickListener(this);
        view.findViewById(R.id.tv_contacts_new_friends).setOnClickListener(this);
        view.findViewById(R.id.tv_contacts_groups).setOnClickListener(this);
        view.findViewById(R.id.tv_contacts_group_notice).setOnClickListener(this);

        contactsListView = (ListView) view.findViewById(R.id.contacts_listview);
        letterIndexView = (ShowView) view.findViewById(R.id.contacts_letter_index);
        adapter = new ContactsListAdapter(mContext, tagHandler);
        adapter.setData(rows);
        contactsListView.setAdapter(adapter);
        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Map<String, String> row = rows.get(position);
                if ("1".equals(row.get("item_type"))) {
                    Intent intent = new Intent(mContext, Contacts_UserInfo_V2.class);
                    intent.putExtra("jid", row.get("jid"));
                    startActivity(intent);
                }
            }
        });
        letterIndexView.setOnTouchingLetterChangedListener(new ShowView.LetterChangeListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                Integer position = letterPositions.get(s);
                if (position != null) {
                    contactsListView.setSelection(position);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLogin()) {
            view_unlogin.setVisibility(View.GONE);
            main_relative.setVisibility(View.VISIBLE);
            loadContacts();
        } else {
            view_unlogin.setVisibility(View.VISIBLE);
            main_relative.setVisibility(View.GONE);
        }
    }

    /**
     * Organizations first, then the tag row, then the friends (all, or those with the chosen tag)
     * in spelling order; the letter index points at the first friend of each letter.
     */
    protected void loadContacts() {
        rows.clear();
        letterPositions.clear();
        for (OrganizeModel organize : OrganizeDao.getInstance().listAll()) {
            Map<String, String> row = new HashMap<>();
            row.put("item_type", "0");
            row.put("oid", organize.getOid());
            row.put("title", organize.getTitle());
            row.put("headIcon", organize.getHeadIcon());
            row.put("auth", organize.getAuth());
            row.put("folded", "0");
            rows.add(row);
        }
        Map<String, String> tagRow = new HashMap<>();
        tagRow.put("item_type", "2");
        tagRow.put("tag", selectedTag);
        rows.add(tagRow);

        List<Contacts_Model> contacts = TAG_ALL.equals(selectedTag)
                ? ContactsManager.getInstance().findJoinedNotCompany()
                : ContactsManager.getInstance().findByTag(selectedTag);
        for (Contacts_Model contact : contacts) {
            String letter = getIndexLetter(contact.getFullSpell());
            if (!letterPositions.containsKey(letter)) {
                letterPositions.put(letter, rows.size());
            }
            Map<String, String> row = new HashMap<>();
            row.put("item_type", "1");
            row.put("jid", contact.getJid());
            row.put("showName", contact.getContacts_showName());
            row.put("headIcon", contact.getHeadIcon());
            row.put("authentication", contact.getAuthentication());
            row.put("fullSpell", contact.getFullSpell());
            row.put("tag", contact.getTag());
            rows.add(row);
        }
        adapter.setData(rows);
    }

    private String getIndexLetter(String str) {
        if (str == null || str.trim().length() == 0) {
            return "#";
        }
        char c = str.trim().charAt(0);
        return Pattern.compile("^[A-Za-z]+$").matcher(c + "").matches() ? (c + "").toUpperCase() : "#";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_right:
                startActivity(new Intent(mContext, Contacts_SearchMainActivity.class));
                break;
            case R.id.registor_sumit_btn:
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            case R.id.login_sumit_btn:
                toLoginActivity();
                break;
            case R.id.tv_contacts_new_friends:
                startActivity(new Intent(mContext, AddNewFriendsActivity.class));
                break;
            case R.id.tv_contacts_groups:
                startActivity(new Intent(mContext, MyChatRoomActivity.class));
                break;
            case R.id.tv_contacts_group_notice:
                startActivity(new Intent(mContext, GroupNoticeActivity.class));
                break;
        }
    }
}
