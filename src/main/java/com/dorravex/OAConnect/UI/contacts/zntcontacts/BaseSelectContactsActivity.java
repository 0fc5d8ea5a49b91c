package com.dorravex.OAConnect.UI.contacts.zntcontacts;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.Control.ShowView;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Base of the screens that pick several friends from the contacts (for example members invited
 * into an organization). It lists the friends who use the app, filters them by the search box,
 * shows those in joinedJids (archive ids) as already chosen, and leaves the checking and the
 * result to the subclass.
 */
public abstract class BaseSelectContactsActivity extends BaseNetWorkActivity {
    /** Archive ids of the people already in the target; they show as chosen and cannot be picked. */
    protected ArrayList<String> joinedJids = new ArrayList<>();
    protected List<Contacts_Model> allData = new ArrayList<>();
    protected List<Contacts_Model> searchData = new ArrayList<>();
    protected EditText et_invite;
    protected ListView listView;
    protected SelectContactsAdapter adapter;
    private ShowView letterIndexView;
    private Map<String, Integer> letterPositions = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_invite_fri_v2);
        initTitleBarBtn(getString(R.string.xuanzherenyuan), "确定");
        getIntentData();
        if (joinedJids == null) {
            joinedJids = new ArrayList<>();
        }

        listView = (ListView) findViewById(R.id.chatgroup_contacts_listView);
        listView.setEmptyView(findViewById(R.id.nofriends_view));
        findViewById(R.id.tv_invite_alert).setVisibility(View.GONE);
        et_invite = (EditText) findViewById(R.id.et_invite);
        letterIndexView = (ShowView) findViewById(R.id.lvSingerShowListView);

        allData.clear();
        allData.addAll(ContactsManager.getInstance().findJoinedNotCompany());
        dealWithData(allData);
        buildLetterIndex();

        adapter = new SelectContactsAdapter(mContext);
        adapter.setListData(allData);
        listView.setAdapter(adapter);
        bindListeners();
        showBarInfo(0);
    }

    private void bindListeners() {
        bar_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUser();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_man);
                if (checkBox.getVisibility() == View.VISIBLE) {
                    checkBox.toggle();
                    onChatInviteCheckboxCheck(checkBox, position);
                }
            }
        });
        et_invite.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString().trim());
            }
        });
        letterIndexView.setOnTouchingLetterChangedListener(new ShowView.LetterChangeListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                Integer position = letterPositions.get(s);
                if (position != null && TextUtils.isEmpty(et_invite.getText().toString().trim())) {
                    listView.setSelection(position);
                }
            }
        });
    }

    /**
     * Keeps the same model objects as allData, so a check made while searching stays when the
     * search is cleared.
     */
    private void filter(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            letterIndexView.setVisibility(View.VISIBLE);
            adapter.setListData(allData);
            return;
        }
        letterIndexView.setVisibility(View.GONE);
        searchData.clear();
        String lowerKeyword = keyword.toLowerCase();
        for (Contacts_Model contact : allData) {
            String name = contact.getContacts_showName();
            String spell = contact.getFullSpell();
            if ((name != null && name.contains(keyword))
                    || (spell != null && spell.toLowerCase().contains(lowerKeyword))) {
                searchData.add(contact);
            }
        }
        adapter.setListData(searchData);
    }

    private void buildLetterIndex() {
        letterPositions.clear();
        for (int i = 0; i < allData.size(); i++) {
            String letter = getSortLetter(allData.get(i).getFullSpell());
            if (!letterPositions.containsKey(letter)) {
                letterPositions.put(letter, i);
            }
        }
    }

    /** Shows the number of newly picked people on the confirm button, which needs at least one. */
    protected void showBarInfo(int count) {
        bar_btn.setEnabled(count > 0);
        bar_btn.setText(count > 0 ? "确定(" + count + ")" : "确定");
    }

    protected boolean isJoined(Contacts_Model contact) {
        return joinedJids.contains(contact.getArchiveId());
    }

    /** Reads the screen's extras, including joinedJids. */
    public abstract void getIntentData();

    /** Called once with all listed friends before they are shown. */
    public abstract void dealWithData(List<Contacts_Model> allData);

    /** The confirm button: hands the checked people back. */
    protected abstract void selectUser();

    /** A row's check box changed; position indexes the list currently shown. */
    public abstract void onChatInviteCheckboxCheck(CheckBox checkBox, int position);

    private static String getSortLetter(String str) {
        String result = "#";
        if (str != null && str.trim().length() != 0) {
            char letter = str.trim().charAt(0);
            if (Pattern.compile("^[A-Za-z]+$").matcher(letter + "").matches()) {
                result = (letter + "").toUpperCase();
            }
        }
        return result;
    }

    /**
     * One row a friend, under a letter header; people already joined show the chosen mark instead
     * of a check box.
     */
    protected class SelectContactsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<Contacts_Model> contacts = new ArrayList<>();

        SelectContactsAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public void setListData(List<Contacts_Model> list) {
            // Copied, because callers rebuild the list they pass in.
            contacts = new ArrayList<>(list);
            notifyDataSetChanged();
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.groupchat_contacts_link_man_list, null);
            }
            TextView letterView = (TextView) convertView.findViewById(R.id.tv_split_invite);
            final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_man);
            ImageView joinedIcon = (ImageView) convertView.findViewById(R.id.cb_select_imageView);
            TextView nameView = (TextView) convertView.findViewById(R.id.contacts_name);
            TextView jidView = (TextView) convertView.findViewById(R.id.contacts_jid);
            ImageView avatarView = (ImageView) convertView.findViewById(R.id.contacts_ico);

            Contacts_Model contact = contacts.get(position);
            String letter = getSortLetter(contact.getFullSpell());
            String previous = position > 0 ? getSortLetter(contacts.get(position - 1).getFullSpell()) : " ";
            letterView.setVisibility(letter.equals(previous) ? View.GONE : View.VISIBLE);
            letterView.setText(letter);
            nameView.setText(contact.getContacts_showName());
            jidView.setText(contact.getJid());
            String icon = contact.getHeadIcon();
            ImageLoader.loadScaledImage(TextUtils.isEmpty(icon) ? "null" : icon, R.drawable.contacts_user_default,
                    CommonUtils.dpToPx(context, 40.0F), CommonUtils.dpToPx(context, 40.0F), avatarView);

            if (isJoined(contact)) {
                checkBox.setVisibility(View.GONE);
                joinedIcon.setVisibility(View.VISIBLE);
            } else {
                joinedIcon.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(contact.isChecked);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onChatInviteCheckboxCheck(checkBox, position);
                    }
                });
            }
            return convertView;
        }
    }
}
