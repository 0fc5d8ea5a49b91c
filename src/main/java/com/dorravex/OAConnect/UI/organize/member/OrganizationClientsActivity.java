/*
 * Lists an organization's clients, both companies and individual contacts, sorted by pinyin
 * spelling, with an A–Z side bar that jumps to the first row of each letter. onCreate reads the
 * organization id and name, sets up the views and requests the list by oid. It also registers on
 * the EventBus, so a client added elsewhere arrives as a type-1000 event. The network reply and
 * the event both append to the same clients list, then sort it, rebuild the letter index and
 * rebind the adapter, in that order, because the index stores positions in the sorted list.
 * Tapping a row opens a personal profile when auth is "10" and a company page otherwise; the add
 * row opens a web page.
 */
package com.dorravex.OAConnect.UI.organize.member;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.eventbus.domain.QLWEvent;
import com.dorravex.OAConnect.Model.organize.OrganizeClietnmodel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.Control.ShowView;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.company.CompanyHomeActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.organize.OrganizeSectionAdapter;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.PinyinUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

public class OrganizationClientsActivity extends BaseNetWorkActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView addTextView;
    private OrganizeSectionAdapter adapter;
    private String oid = "";
    private String orgName = "";
    /**
     * Shared by the adapter, the click handler and the letter index; row positions index straight
     * into it.
     */
    private ArrayList<OrganizeClietnmodel> clients = new ArrayList<>();
    private ListView listView;
    private ShowView sideBar;
    private TextView overlayTextView;
    /**
     * Maps an upper-case letter or "#" to the position of the first row in that section of the
     * sorted list.
     */
    private HashMap<String, Integer> letterIndex = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_client_list);
        initIntent();
        initViews();
        // The reply arrives through networkCallBack, which fills clients and rebinds the adapter
        // created below.
        loadClients();
        adapter = new OrganizeSectionAdapter(clients);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Registered here and unregistered in onDestroy; this pairs with onEventMainThread.
        EventBus.getDefault().register(this);
    }


    /**
     * Runs on the main thread and acts only on type 1000, whose JSON carries a newly added client.
     */
    public void onEventMainThread(QLWEvent event) {
        LogUtil.debug(initTag() + "---onEventMainThread----event.type:" + event.type);
        switch (event.type) {
            case 1000:
                String jsonStr = event.jsonStr;
                if(!TextUtils.isEmpty(jsonStr)){
                    LogUtil.info(initTag()+"--添加客户--:" + jsonStr);
                    JsonObject data = JsonUtil.fromJson(jsonStr, JsonObject.class);
                    OrganizeClietnmodel clietnmodel = new OrganizeClietnmodel();
                    // The event payload names the client id "oid", unlike the "cid" used in the
                    // list reply.
                    clietnmodel.setCid(data.get("oid").getAsString());
                    clietnmodel.setName(data.get("name").getAsString());
                    clietnmodel.setHeadIcon(data.get("headIcon").getAsString());
                    // Auth comes from the payload, so a value of "10" here also opens the personal
                    // profile on tap.
                    clietnmodel.setAuth(data.get("auth").getAsString());
                    // fullSpell is the sort key and also the source of the section letter.
                    clietnmodel.setFullSpell(PinyinUtil.getFullSpell(data.get("name").getAsString()));
                    clients.add(clietnmodel);
                    // Sorts before rebuilding the index, since the index stores positions in
                    // sorted order.
                    sortClients(clients);
                    buildLetterIndex();//重建字母索引
                    adapter.setListData(clients);
                }
                break;

        }

    }


    /**
     * 加载数据
     */
    private void loadClients() {
        // With no oid, no request is made and the list stays empty.
        if (!TextUtils.isEmpty(oid)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("oid",oid);
            httpPost(1, getString(R.string.loading_public), JsonCodec.buildRequest("103015", 1, jsonObject, null));
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The title is the organization name passed in the intent, and the bar button has no text.
        initTitleBarBtn(orgName, "");
        addTextView = (TextView) findViewById(R.id.client_add_tv);
        Drawable drawable = getResources().getDrawable(R.drawable.note_fab_add);
        drawable.setBounds(0, 0, DensityUtil.dip2px(32.0F), DensityUtil.dip2px(32.0F));
        addTextView.setCompoundDrawablePadding(DensityUtil.dip2px(7.0F));
        addTextView.setCompoundDrawables(drawable, null, null, null);
        listView = (ListView) findViewById(R.id.client_listview);
        overlayTextView = (TextView) findViewById(R.id.tv_overlay);
        sideBar = (ShowView) findViewById(R.id.lvSingerShowListView);
        // The side bar shows the touched letter in this overlay view.
        sideBar.setTextView(overlayTextView);
        addTextView.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new SideBarListener());
    }

    private void initIntent() {
        Intent intent = getIntent();
        oid = intent.getStringExtra("intent_oid_key");
        orgName = intent.getStringExtra("intent_organize_name");
    }


    @Override
    protected void networkCallBack(ResponseMessage response) {

        switch (response.resultCode) {
            case 1:
                // Code 0 means success; any other code shows the server message as a toast.
                if (response.response.code == 0) {
                    JsonObject result = response.response.domains;
                    // Company clients keep their "cid" and the auth value sent by the server.
                    JsonArray companyCustomer = result.get("companyCustomer").getAsJsonArray();
                    if (!companyCustomer.isJsonNull() && companyCustomer.size() > 0) {
                        for (int i = 0; i < companyCustomer.size(); i++) {
                            JsonObject customer = companyCustomer.get(i).getAsJsonObject();
                            OrganizeClietnmodel clietnmodel = new OrganizeClietnmodel();
                            clietnmodel.setCid(customer.get("cid").getAsString());
                            clietnmodel.setName(customer.get("name").getAsString());
                            clietnmodel.setHeadIcon(customer.get("headIcon").getAsString());
                            clietnmodel.setAuth(customer.get("auth").getAsString());
                            clietnmodel.setFullSpell(PinyinUtil.getFullSpell(customer.get("name").getAsString()));
                            clients.add(clietnmodel);
                        }
                    }
                    JsonArray privateCustomer = result.get("privateCustomer").getAsJsonArray();
                    if (!privateCustomer.isJsonNull() && privateCustomer.size() > 0) {
                        for (int i = 0; i < privateCustomer.size(); i++) {
                            JsonObject customer = privateCustomer.get(i).getAsJsonObject();
                            OrganizeClietnmodel clietnmodel = new OrganizeClietnmodel();
                            // Individual clients use archiveId as their id and are tagged with
                            // auth "10", which onItemClick uses to open a personal profile.
                            clietnmodel.setCid(customer.get("archiveId").getAsString());
                            clietnmodel.setName(customer.get("name").getAsString());
                            clietnmodel.setHeadIcon(customer.get("headIcon").getAsString());
                            clietnmodel.setFullSpell(PinyinUtil.getFullSpell(customer.get("name").getAsString()));
                            clietnmodel.setAuth("10");
                            clients.add(clietnmodel);
                        }
                    }

                    // Same order as the event path: sort, then index, then rebind.
                    sortClients(clients);
                    buildLetterIndex();
                    adapter.setListData(clients);
                    // The side bar becomes visible once the list holds at least one client.
                    if (clients.size() > 0) {
                        sideBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.show(response.response.msg);
                }
                break;
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.client_add_tv:
                String url = "";
                String archiveId = LoginConfigManager.loadLoginConfig().getArchiveId();
                // The add page URL carries the logged-in user's archive id as boid and this
                // organization's id as entID.
                url = ServerConfig.addCustomerUrl + "?boid=" + archiveId + "&entID=" + oid;
                LogUtil.info(initTag()+"--url--:" + url);
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrganizeClietnmodel clietnmodel = clients.get(position);
        Intent intent = new Intent();
        // Auth "10" marks individual clients, which open the contact profile by archive id; every
        // other value opens the company page with both the company and organization ids.
        if(clietnmodel.getAuth().equals("10")){
            intent.setClass(mContext,Contacts_UserInfo_V2.class);
            intent.putExtra("archiveId",clietnmodel.getCid());
        }else {
            intent.setClass(mContext, CompanyHomeActivity.class);
            intent.putExtra("i2",clietnmodel.getCid());//公司id
            intent.putExtra("i1",oid);//组织id
        }
        startActivity(intent);
    }

    /**
     * 排序
     */
    private void sortClients(ArrayList<OrganizeClietnmodel> listData) {
        // Orders by the natural String order of fullSpell, so for example "li" sorts before
        // "wang".
        Collections.sort(listData, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareFullSpell((OrganizeClietnmodel) lhs, (OrganizeClietnmodel) rhs);
            }

            public int compareFullSpell(OrganizeClietnmodel o1, OrganizeClietnmodel o2) {
                return o1.getFullSpell().compareTo(o2.getFullSpell());
            }
        });
    }

    /**
     * 建立字母索引
     */
    private void buildLetterIndex() {
        if (clients.size() > 0) {
            String prevLetter;
            // Example: spellings "an", "bo", "bu" give sections A→0 and B→1, because the third row
            // matches the letter of the row before it.
            for (int i = 0; i < clients.size(); i++) {
                String currentIndex = getSectionLetter(clients.get(i).getFullSpell()); //当前item的拼音首字母
                //上一个item的拼音首字母，如果不存在，设为" "
                prevLetter = (i - 1) >= 0 ? getSectionLetter(clients.get(i - 1).getFullSpell()) : " ";
                //如果和上一个item拼音首字母不同（不是同一组的），则在集合中添加为key
                if (!prevLetter.equals(currentIndex)) {
                    String sectionLetter = getSectionLetter(clients.get(i).getFullSpell());
                    letterIndex.put(sectionLetter, i);
                }
            }
        }

    }

    /**
     * Returns the first non-blank character, upper-cased, when it is an ASCII letter, and "#"
     * otherwise; null or blank input also gives "#". For example " zhang" gives "Z" and "1abc"
     * gives "#".
     */
    private String getSectionLetter(String string) {
        String sectionStr = "";
        if (string == null) {
            sectionStr = "#";
        } else if (string.trim().length() == 0) {
            sectionStr = "#";
        } else {
            char sectionChar = string.trim().substring(0, 1).charAt(0);
            //正则表达式，判断首字母是否是英文字母
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(sectionChar + "").matches()) {
                sectionStr = (sectionChar + "").toUpperCase();
            } else {
                sectionStr = "#";
            }
        }
        return sectionStr;
    }


    /**
     * 侧边栏的监听事件
     */
    private class SideBarListener implements ShowView.LetterChangeListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // A null or empty letter is ignored, and the overlay is left unchanged.
            if (s != null && !s.equals("")) {
                //该字母首次出现的位置
                if (letterIndex.get(s) != null) {
                    int position = letterIndex.get(s);
                    listView.setSelection(position);
                }
                // "#" always scrolls to the top, because this runs after any stored "#" position
                // has been applied.
                if (s != null && s.equals("#")) {
                    int position = 0;
                    listView.setSelection(position);
                }
                overlayTextView.setText(s);
                // Shows the touched letter over the list.
                overlayTextView.setVisibility(View.VISIBLE);
            }
        }
    }
}
