/*
 * Shows the device's phone contacts, marks which ones the server recognises, lets the user add
 * them as friends, and in organization mode returns the chosen contacts to the caller. Once
 * contacts permission is granted, a worker builds a phone-number list and posts it to handler case
 * 0, which sends it to the server (result code 1) or loads local rows. networkCallBack hands the
 * server reply to ContactSync, whose worker posts 3203 to mark recognised contacts and reload
 * through getData. getData's query and getSerachData both end in handler case 3200, which installs
 * list, indexes first letters and feeds the adapter. Tapping add-friend stores clickedContact,
 * then chains result codes 3 and 2 and ends in handler case 101.
 */
package com.dorravex.OAConnect.UI.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.contacts.PhoneContactsAdapter;
import com.dorravex.OAConnect.Manager.cache.ContactsCache;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.contacts.PhoneContactDao;
import com.dorravex.OAConnect.Manager.logic.PhoneContactsManager;
import com.dorravex.OAConnect.Manager.threadpool.constant.ThreadPoolTypeEnum;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.PhoneContacts_Model;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.organize.OrganizeMemberModel;
import com.dorravex.OAConnect.Model.organize.OrganizeModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.Control.ShowView;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.Logger;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.glide.GlideScrollListener;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for both bar_btn (organization mode) and the search button, told
 * apart by view id in onClick.
 */
public class PhoneContactsActivity extends BaseNetWorkActivity implements View.OnClickListener {

    private CommonEmptyView commonEmptyView;
    private EditText contacts_search_title_edittext; // 搜索输入框
    private Drawable mIconSearchClear; // 清除按钮
    private Button contacts_top_btnSearch; // 搜索按钮

    private ListView phone_contacts_list;
    private PhoneContactsAdapter adapter;
    /**
     * Is replaced as a whole by case 3200 and by getSerachData, so adapter positions, selections
     * and alphaIndexer always refer to whatever this currently holds.
     */
    private List<PhoneContacts_Model> list;
    /**
     * Filled on a worker thread in ContactSync and read on the main thread in case 3203, which
     * runs only after that worker has finished its loop.
     */
    private List<PhoneContacts_Model> temp_simInfos = new ArrayList<>(); //识别有archive ID 的手机联系人
    private PhoneContacts_Model clickedContact;

    private OrganizeModel organizeModel;
    /**
     * Set, together with organizeModel, only when from is "CreateOrganizationActivity"; case 3200
     * reads both only under that same check.
     */
    private ArrayList<OrganizeMemberModel> organizeJoinList;
    /**
     * Stays null unless extra "i1" is non-empty; "a;b" becomes the list [a, b] given to the
     * adapter.
     */
    private List<String> recommends;
    private String from ;
    /**
     * Holds only the task from the most recent getData call, which is the one onDestroy removes
     * from the pool.
     */
    private ThreadPoolTask taskObject;
    private ShowView lvShowListView; // 显示首字母的list view

    /**
     * Maps an upper-case letter or "#" to the first row with that letter; for spellings "anna",
     * "alex", "bob" it holds A→0 and B→2.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>(); // 存放存在的汉语拼音首字母和与之对应的列表位置
    private TextView overlay; // 对话框首字母textview
    private WindowManager windowManager; // 设置屏幕管理器

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, so work
     * posted from pool threads reaches list and the adapter on the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Two senders arrive here: getData passes the queried rows in obj, while
                // getSerachData sends no obj because it has already put its results into list.
                case 3200:
                    if (null != msg.obj) { // 本地数据查询完成
                        list = (List<PhoneContacts_Model>) msg.obj;
                        buildLetterIndex();
                    }
                    if (null != list && list.size() > 0) {
                        // Organization mode calls updateContacts with the join list and the
                        // organization's auth plus the flag 1; any other mode just sets the rows.
                        if (TextUtils.isEmpty(from) == false && from.equals("CreateOrganizationActivity")) {
                            adapter.updateContacts(list, organizeJoinList, organizeModel.getAuth(), 1);

                            for (int i = 0; i < organizeJoinList.size(); i++) {
                                Logger.info(initTag() + "--archiveId1--:" + organizeJoinList.get(i).archiveId + "--name1--:" + organizeJoinList.get(i).name);
                            }
                        } else {
                            adapter.setContacts(list);
                        }
                        // The side letter bar is made visible only when rows exist; an empty list
                        // shows the empty view instead.
                        lvShowListView.setVisibility(View.VISIBLE);
                    } else {
                        adapter.setContacts(list);
                        commonEmptyView.showEmpty("");
                    }
                    break;
                case 3203:// 联系人识别完成
                    // Marks every contact the server recognised in the latest sync, then reloads
                    // so the stored states show up.
                    PhoneContactDao.getInstance().markSynced(temp_simInfos); // 标记已同步过的联系人

                    getData();
                    break;
                case 0://通讯录同步
                    // Sent by importPhoneContacts once the phone book has been read; offline, only
                    // stored rows are shown.
                    if (NetworkUtil.getInstance().isConnected()) {
                        // Empty or blank phonelist (no new number) sends no request and only
                        // shows what is already stored locally.
                        String phonelist = msg.getData().getString("phonelist");
                        if (null != phonelist && phonelist.trim().length() > 0) {
                            JsonObject attrsJsonObject = new JsonObject();
                            attrsJsonObject.addProperty("mobileNums", phonelist);
                            // Result code 1 routes the reply to networkCallBack case 1; the text
                            // is passed to httpPost as its dialog label.
                            httpPost(1, "同步中...uncancel", JsonCodec.buildRequest("002015", 2, attrsJsonObject, null));
                        } else {
                            getData(); // 获取本地数据
                        }
                    } else {
                        getData(); // 获取本地数据
                    }
                    break;
                case 101:// 更新本地好友数据
                    // clickedContact is the contact last clicked for adding a friend; a reload or search
                    // meanwhile puts new models in list, so the row shown then keeps its old state.
                    clickedContact.setPhoneContacts_State(3);
                    PhoneContactDao.getInstance().insert(clickedContact);
                    adapter.notifyDataSetChanged(); // 刷新数据
                    break;
                case 180001:
                    // Unlike case 101, which keeps the clicked contact itself, the position comes with
                    // the message and is range-checked against the current list.
                    int position = (Integer) msg.obj;
                    // Only the upper bound is checked; a position past the end of the current list
                    // is ignored.
                    if (position < list.size()) {
                        list.get(position).setPhoneContacts_State(1);
                        PhoneContactDao.getInstance().insert((list.get(position)));
                        adapter.notifyDataSetChanged(); // 刷新数据
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setListener, which attaches listeners to the views initView
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_contacts);

        initView();

        setListener();

        Intent in = getIntent();
        String contactNew = in.getStringExtra("i1");
        // Recommendations come as one ';'-separated string and go to the adapter constructor
        // below.
        if (TextUtils.isEmpty(contactNew) == false) {
            String[] arr = contactNew.split(";");
            this.recommends = Arrays.asList(arr);
        }

        from = in.getStringExtra("from");
        // bar_btn comes from the base activity and is shown only when the caller is the
        // organization screen.
        if (TextUtils.isEmpty(from) == false && from.equals("CreateOrganizationActivity")) {
            bar_btn.setVisibility(View.VISIBLE);
            organizeJoinList = (ArrayList<OrganizeMemberModel>) in.getSerializableExtra("intent_joined_jids_key");
            organizeModel = (OrganizeModel) in.getSerializableExtra("intent_organize_model_key");
        } else {
            bar_btn.setVisibility(View.GONE);
        }

        // An empty list is created before the adapter so the adapter never starts with null; the
        // handler is passed to it as well.
        this.list = new ArrayList<PhoneContacts_Model>();
        this.adapter = new PhoneContactsAdapter(this, handler, list, recommends);
        this.adapter.setClickListener(new PhoneContactsAdapter.ContactClickListener() {

            // The clicked contact is stored in clickedContact so the later add-friend replies know which
            // contact they belong to, even if the list is reloaded or searched meanwhile.
            @Override
            public void click(final int position, final String ArchivesID, final String contacts_name) {
                PhoneContactsActivity.this.clickedContact = (PhoneContacts_Model) adapter.getItem(position); // 点击item
                requestAddFirend(ArchivesID, contacts_name);
            }
        });

        // Only rows in state 2 or 3 open the profile screen; other states ignore the tap. Case 101
        // sets state 3 and case 180001 sets state 1.
        phone_contacts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                int state = list.get(position).getPhoneContacts_State();
                if (state == 2 || state == 3) {
                    String archiveID = list.get(position).getPhoneContacts_ArchivesID();
                    String jid = list.get(position).getPhoneContacts_JID();

                    Intent in = new Intent(mContext, Contacts_UserInfo_V2.class);
                    in.putExtra("archiveId", archiveID);
                    in.putExtra("jid", jid);
                    mContext.startActivity(in);
                }
            }
        });

        phone_contacts_list.setAdapter(adapter);
        // Importing starts only on grant; on denial the loading view is replaced by an empty view
        // with a message.
        PermissionHelper.requestContacts(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                importPhoneContacts();
            }

            @Override
            public void onDenied(String permission) {
                ToastUtil.show(R.string.Permissons_Not_Contacts);
                commonEmptyView.showEmpty("无法获取通讯录权限");
            }
        });

        // Runs right after the permission request is issued, so the grant callback and import may
        // happen later.
        PhoneContactsManager.getInstance().savePhoneAddNumber(0); // 初始化同步手机通讯录数量

        // 设置弹框
        initOverlay();
        lvShowListView.setTextView(overlay);
    }

    private void initView() {

        initTitleBarBtn(getString(R.string.main_phone_contacts_title), "添加");

        contacts_top_btnSearch = (Button) findViewById(R.id.contacts_search_button);
        contacts_top_btnSearch.setOnClickListener(this);
        contacts_search_title_edittext = (EditText) findViewById(R.id.edtMessageSearch);
        // Shown at the right edge of the search box only while it holds non-blank text; the touch
        // listener treats that edge as a clear button.
        mIconSearchClear = ContextCompat.getDrawable(this, R.drawable.register_delete_ic);
        contacts_search_title_edittext.setHint("搜索姓名/手机号");

        this.commonEmptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
        this.phone_contacts_list = (ListView) findViewById(R.id.phone_contacts_list);
        this.lvShowListView = (ShowView) findViewById(R.id.lvSingerShowListView);

        this.phone_contacts_list.setOnScrollListener(new GlideScrollListener(this));
        this.phone_contacts_list.setEmptyView(commonEmptyView);
        // Loading stays visible until case 3200 or a search shows rows or an empty message.
        this.commonEmptyView.showLoading();
    }

    private void setListener() {
        bar_btn.setOnClickListener(this);
        contacts_search_title_edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search button is enabled, with an orange background, only while the box is
                // non-empty; otherwise it is disabled and grey.
                if (contacts_search_title_edittext.getText().length() > 0) {
                    contacts_top_btnSearch.setEnabled(true);
                    Drawable btnSearchEnabledDrawable = ContextCompat.getDrawable(mContext, R.drawable.button_orange_backcolor_selector);
                    contacts_top_btnSearch.setBackground(btnSearchEnabledDrawable);
                } else {
                    contacts_top_btnSearch.setEnabled(false);
                    Drawable btnSearchNotEnabledDrawable = ContextCompat.getDrawable(mContext, R.drawable.button_grey_backcolor);
                    contacts_top_btnSearch.setBackground(btnSearchNotEnabledDrawable);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads: blank or whitespace-only text reloads all stored rows, any
                // other text runs a search on the trimmed text, so typing searches on each
                // keystroke.
                if (contacts_search_title_edittext.getText().toString().trim().equals("")) {
                    contacts_search_title_edittext.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    getData();
                } else {
                    contacts_search_title_edittext.setCompoundDrawablesWithIntrinsicBounds(null, null, mIconSearchClear, null);
                    getSerachData(contacts_search_title_edittext.getText().toString().trim());
                }
            }
        });

        contacts_search_title_edittext.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        int curX = (int) event.getX();
                        // Only releases where x is within the rightmost 127 pixels count; for a
                        // width of 600 that means x greater than 473.
                        if (curX > v.getWidth() - 127) {
                            if (!contacts_search_title_edittext.getText().toString().equals("")) {
                                contacts_search_title_edittext.setText("");
                                //隐藏键盘,因为下面设置setInputType(InputType.TYPE_NULL)会隐藏当前EditText的光标,谨慎使用
                                int cacheInputType = contacts_search_title_edittext.getInputType(); // backup the input type
                                contacts_search_title_edittext.setInputType(InputType.TYPE_NULL); // disable soft input
                                contacts_search_title_edittext.onTouchEvent(event); // call native handler
                                // Restoring the saved type is needed, or the field would keep
                                // refusing soft input after this one event.
                                contacts_search_title_edittext.setInputType(cacheInputType);  // restore input type
                                contacts_search_title_edittext.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                // The event is consumed only when text was cleared; other releases
                                // fall through to normal EditText handling.
                                consumed = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
                return consumed;
            }

        });

        // 右侧刷通讯录工具栏
        lvShowListView.setOnTouchingLetterChangedListener(new ShowViewListner());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn:
                // Keys are positions in list; an empty array means nothing was selected and the
                // screen stays open.
                SparseBooleanArray booleanArray = adapter.getSelectedItems();
                if (booleanArray.size() == 0) {
                    ToastUtil.show("您没有选择人员");
                } else {
                    ArrayList<OrganizeMemberModel> organizeMembers = new ArrayList<>();
                    for (int i = 0; i < booleanArray.size(); i++) {
                        int position = booleanArray.keyAt(i);
                        // Each selected position is turned into a member carrying archive id, name
                        // and phone, with an empty icon.
                        PhoneContacts_Model model = list.get(position);

                        OrganizeMemberModel memberModel = new OrganizeMemberModel();
                        memberModel.archiveId = model.getPhoneContacts_ArchivesID();
                        memberModel.name = model.getPhoneContacts_Name();
                        memberModel.phone = model.getPhoneContacts_PhoneNumber();
                        memberModel.icon = "";

                        organizeMembers.add(memberModel);

                        Logger.info(initTag() + "--archiveId2--:" + memberModel.archiveId + ",--name2--" + memberModel.name);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("intent_select_model_key", organizeMembers);
                    // The caller receives the members under "intent_select_model_key" with result
                    // code 3001, then this screen closes.
                    setResult(3001, intent);
                    finish();
                }
                break;
            case R.id.contacts_search_button:
                // Uses the same trimmed text as the watcher, so a press repeats the search already
                // run on the last edit.
                String work = contacts_search_title_edittext.getText().toString().trim();
                getSerachData(work);
                break;
        }
    }

    // 通讯录同步
    private void importPhoneContacts() {
        ThreadPoolTask taskObject = new ThreadPoolTask(ThreadPoolTypeEnum.THREAD_TYPE_WORK);
        taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
            @Override
            public void onRun() {
                // Reading the phone book happens off the main thread; only the resulting string
                // crosses to the handler.
                String phonelist = PhoneContactsManager.getInstance().syncPhoneContacts();
                Message msg = handler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("phonelist", phonelist);
                msg.setData(data);
                msg.what = 0;
                msg.sendToTarget();
            }
        });
        ThreadPoolHelper.getTaskManager().execute(taskObject);
    }

    private void getNewUserInfo() {
        JsonObject attrsObj = new JsonObject();
        // Reads clickedContact, so this must follow a click that set it; the reply arrives as
        // result code 2.
        attrsObj.addProperty("archiveId", clickedContact.getPhoneContacts_ArchivesID());
        httpPost(2, "", JsonCodec.buildRequest("002009", 4, attrsObj, null));
    }

    /**
     * Synchronized on the activity; the reply arrives in networkCallBack as result code 3.
     */
    private synchronized void requestAddFirend(final String ArchivesID, final String contacts_name) {
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("archiveId", ArchivesID);
        attrsObj.addProperty("remark", contacts_name);
        httpPost(3, "请稍后...", JsonCodec.buildRequest("006001", 1, attrsObj, null));
        // The request is built a second time here purely for the debug log.
        Logger.debug("" + JsonCodec.buildRequest("006001", 1, attrsObj, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // resultCode is the first argument given to httpPost, which ties each reply to its
        // request.
        switch (message.resultCode) {
            case 1:// 同步手机联系人回调
                // A non-zero code still falls back to local data so the screen leaves the loading
                // state.
                if (message.response.code == 0) {
                    JsonObject domainsJsonObject = message.response.domains;
                    ContactSync(domainsJsonObject); // 同步通讯录
                } else {
                    getData(); // 获取本地数据
                }
                break;
            case 2:// 请求用户信息
                if (message.response.code == 0) {
                    // The reply's "userInfo" object is parsed into a Contacts_Model and stored in
                    // both the cache and the database before the row is updated.
                    JsonObject userObject = message.response.domains.get("userInfo").getAsJsonObject();
                    if (null != userObject) {
                        Contacts_Model contactsmodel = JsonUtil.fromJson(userObject.toString(), Contacts_Model.class);

                        // 刷新缓存好友数据
                        ContactsCache.getInstance().putArchiveContact(contactsmodel.getArchiveId(), contactsmodel);
                        // 更新数据库信息
                        ContactsManager.getInstance().saveContact(contactsmodel);
                        // Row state and the DAO write happen on the main thread in case 101, using
                        // clickedContact.
                        handler.obtainMessage(101).sendToTarget(); // 更新数据库和缓存数据
                    }
                }
                break;
            case 3:// 添加好友
                if (message.response.code == 0) {
                    JsonObject attrs = message.response.attrs;
                    // When isPass is true the friend is added without verification: a broadcast
                    // goes out and the new friend's info is fetched; otherwise the verification
                    // screen opens for clickedContact.
                    if (attrs.get("isPass").getAsBoolean()) {// 不需要验证

                        Intent in = new Intent("com.nxin.tlw.PhoneContactsIsPassAction");
                        sendBroadcast(in);
                        getNewUserInfo();

                    } else {// 需要验证
                        Intent intentTo = new Intent(mContext, AddFriendsVerificationActivity.class); // 打开好友验证
                        // Extra keys are passed exactly as written; the receiving screen must read
                        // the same keys.
                        intentTo.putExtra("archiveld", clickedContact.getPhoneContacts_ArchivesID());
                        intentTo.putExtra("contactsName", clickedContact.getPhoneContacts_Name());
                        startActivity(intentTo);
                    }
                } else {
                    ToastUtil.show(message.response.msg);
                }
                break;
        }
    }

    // 获取本地数据
    private void getData() {
        // Each call builds a new task and overwrites taskObject; earlier tasks are not tracked.
        taskObject = new ThreadPoolTask();
        taskObject.setTaskName("Phone_Contacts");
        taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
            @Override
            public void onRun() {
                // Only the query runs here; the 3200 message hands its result to the main thread,
                // which swaps it into the list field and the adapter together.
                handler.obtainMessage(3200, PhoneContactDao.getInstance().queryAll()).sendToTarget(); // 查询所有本地通讯录
            }
        });
        ThreadPoolHelper.getTaskManager().execute(taskObject);
    }

    private void getSerachData(final String value) {
        // Search runs synchronously on the calling thread and replaces list at once, before any
        // handler message.
        list = PhoneContactsManager.getInstance().searchContacts(value);
        // An empty result is handed to the adapter here, so no old row stays to be tapped.
        if (list.size() == 0) {
            adapter.setContacts(list);
            commonEmptyView.showEmpty("搜索不到相关人");
        } else {
            // No obj is attached, so case 3200 keeps the list set above and rebuilds the letter
            // index from it.
            handler.obtainMessage(3200).sendToTarget();
        }
    }

    @Override
    public void onDestroy() {
        // The overlay is removed from the window manager before super.onDestroy, then the DAO's
        // hideConfirmed runs and the last load task is taken off the pool.
        removeOverlay();
        PhoneContactDao.getInstance().hideConfirmed();
        if (null != taskObject) {
            ThreadPoolHelper.getTaskManager().remove(taskObject);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after super.onBackPressed, using the search box as the target
        // view.
        CommonUtils.hideKeyboardFor(mContext, contacts_search_title_edittext);
    }

    // 联系人识别 相应得更新本地数据
    private void ContactSync(final JsonObject domainsJsonObject) {
        ThreadPoolTask workThread = new ThreadPoolTask(ThreadPoolTypeEnum.THREAD_TYPE_WORK);
        workThread.setOnRunListener(new ThreadPoolTask.OnRunListener() {
            @Override
            public void onRun() {
                // Every entry must carry "mobilePhone"; "archiveId" and "name" are read only when
                // present.
                JsonArray addressBookArray = domainsJsonObject.getAsJsonArray("addressBookInfo");
                for (int i = 0; i < addressBookArray.size(); i++) {
                    JsonObject phoneContactsJsonObject = (JsonObject) addressBookArray.get(i);
                    PhoneContacts_Model model = new PhoneContacts_Model();
                    model.setPhoneContacts_PhoneNumber(phoneContactsJsonObject.get("mobilePhone").getAsString());

                    if (phoneContactsJsonObject.has("archiveId")) {
                        model.setPhoneContacts_ArchivesID(phoneContactsJsonObject.get("archiveId").getAsString());
                    }
                    if (phoneContactsJsonObject.has("name")) {
                        model.setPhoneContacts_NickName(phoneContactsJsonObject.get("name").getAsString());
                    }

                    // Only entries whose archive id is non-empty count as recognised; an entry
                    // without "archiveId" relies on the model's default value.
                    if (!model.PhoneContacts_ArchivesID.equals("")) { // 识别成功
                        temp_simInfos.add(model);
                        Logger.info("mobilePhone=" + model.PhoneContacts_PhoneNumber + ";archiveId=" + model.PhoneContacts_ArchivesID);
                    }
                }
                // 识别完成 标记识别成功的联系人
                handler.obtainMessage(3203).sendToTarget();
            }
        });
        ThreadPoolHelper.getTaskManager().execute(workThread);
    }

    /**
     * description: 设置屏幕管理器
     */
    private void initOverlay() {
        try {
            // Inflated without a parent and added to the window as wrap-content, non-touchable,
            // non-focusable and translucent, so it floats over the list without taking input; any
            // failure is only printed.
            overlay = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_show_overlay, null);
            overlay.setVisibility(View.INVISIBLE);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(overlay, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * description: 当前Activity销毁的时候移除屏幕管理器
     */
    public void removeOverlay() {
        // Setting overlay to null makes a second call do nothing.
        if (overlay != null) {
            windowManager.removeView(overlay);
            overlay = null;
        }
    }

    /**
     * description: 右侧字母栏的字母变化监听
     */
    private class ShowViewListner implements ShowView.LetterChangeListener {

        public ShowViewListner() {
        }

        @Override
        public void onTouchingLetterChanged(String s) {
            // 该字母首次出现的位置
            if (s != null && !s.equals("")) {
                // Letters with no entry in alphaIndexer do not move the list, but the overlay
                // still shows them.
                if (alphaIndexer.get(s) != null) {
                    int position = alphaIndexer.get(s);
                    phone_contacts_list.setSelection(position);
                }
                // "#" always jumps to the first row, even if alphaIndexer holds a different
                // position for it.
                if (s != null && s.equals("#")) {
                    phone_contacts_list.setSelection(0);
                }
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * description: 记录每个拼音首字母在列表中首次出现的位置
     */
    private void buildLetterIndex() {
        // With letters A, B, A in that order the second run overwrites A, so A maps to 2; a change
        // from the previous row's letter is what triggers each put.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String currentLetter = getAlpha(list.get(i).getPhoneContacts_fullspell());
                // The " " used for row 0 never equals a getAlpha result, which is always one
                // letter or "#", so row 0 is always indexed.
                String previousLetter = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getPhoneContacts_fullspell()) : " ";
                if (!previousLetter.equals(currentLetter)) {
                    String letter = getAlpha(list.get(i).getPhoneContacts_fullspell());
                    alphaIndexer.put(letter, i);
                }
            }
        }
    }

    /**
     * description: 判断首字符是不是字母
     */
    private String getAlpha(String fullSpell) {
        // Null and blank spellings both fall into the "#" group.
        if (fullSpell == null) {
            return "#";
        }
        if (fullSpell.trim().length() == 0) {
            return "#";
        }
        // Takes the first non-space character; " zhang" gives 'z', which becomes "Z".
        char c = fullSpell.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        // Only ASCII A–Z and a–z match, so "3abc" or an accented first letter yields "#".
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }
}
