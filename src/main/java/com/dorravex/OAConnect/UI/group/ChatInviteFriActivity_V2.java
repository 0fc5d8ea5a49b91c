/*
 * Lets the user pick contacts and then either hands the selection back to the caller, creates a
 * new group, or invites the people into an existing group. onCreate loads the contact list, builds
 * the adapter, the letter index and its floating overlay, and registers a broadcast receiver.
 * Checkbox clicks keep checkedMap and the comma-joined selectedJids in step, and selectedJids
 * drives the title count and the confirm button. On confirm, the selection is merged with the
 * incoming toJidList and checked against limits. It is then returned as a result, sent as an IM
 * create message guarded by a 20-second timeout task, or posted as an HTTP join request. A new
 * group is finished only when the create broadcast for the current user arrives.
 */
package com.dorravex.OAConnect.UI.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.chat2.ContactSelectAdapter;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.cache.ContactsCache;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.Control.ShowView;
import com.dorravex.OAConnect.UI.contacts.Contacts_SearchMainActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessagePacketGroup;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinMessageUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.thirdparty.glide.GlideScrollListener;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/*
 * 创建群时，选择群成员
 */
public class ChatInviteFriActivity_V2 extends BaseNetWorkActivity implements View.OnClickListener {
    private EditText searchEdit;
    private ListView contactsListView;
    private ShowView letterIndexView;
    private TextView overlayTextView;//显示分类字母的view
    private WindowManager windowManager;
    private HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();//存放新的分类索引
    /**
     * Full contact list, filled once by filterContacts(""); letterPositions holds row indexes into
     * this list, and submitSelection walks it to gather the checked contacts.
     */
    private List<Contacts_Model> contactsList = new ArrayList<>();
    /**
     * Rows shown instead of contactsList while a keyword search is active; it is cleared before
     * each search and when the clear icon is tapped.
     */
    private List<Contacts_Model> searchResultList = new ArrayList<Contacts_Model>();
    private ContactSelectAdapter contactAdapter;
    /**
     * JID to checked state, shared with the adapter through setData so that checks survive
     * switching between search results and the full list. Unchecked JIDs stay in the map with
     * false, so containsKey alone does not mean selected.
     */
    Map<String, Boolean> checkedMap = new HashMap<String, Boolean>();
    /**
     * Comma-joined JIDs passed in by the caller; they are put in front of the new selections on
     * submit and on create, and stay "" when the extra is absent.
     */
    private String toJidList = "";
    /**
     * Must be "create", together with a null chatRoom and an empty roomId, for applyJoinGroup to
     * take the create-group path.
     */
    private String chatRoomAction = "";
    private String inviteShowName;
    private LoginConfig loginConfig;
    private TextView noFriendsText;
    /**
     * Caller tag from the extra "ChatCreateGroupActivity". "ChatGroupMsgSendActivity" hands the
     * selection back as a result, and "ChatCreateGroupActivity_V3" turns on the 40-person cap and
     * the create/invite flow.
     */
    private String createSource = "";
    private IntentFilter receiverFilter;
    private CreateGroupReceiver createReceiver;
    private String groupMsg = "";
    private String roomName = "";
    /**
     * Empty for a new group; CreateGroupReceiver acts only while it is still empty.
     */
    private String roomId = "";
    private TextView inviteAlertText;
    private Drawable clearDrawable;
    private ChatRoomModel chatRoom;
    /**
     * When roomName equals this text, createGroup builds a name from the members' nicknames
     * instead.
     */
    private String defaultGroupName = "未命名群组";

    private MaterialDialog progressDialog;

    /**
     * The pending timeout task, kept so that stopTimeoutTask can remove it from the pool.
     */
    ThreadPoolTask threadTask = null;
    /**
     * Set when the timeout task starts waiting and cleared by stopTimeoutTask; after the wait, the
     * task reports a timeout only if it is still true.
     */
    private boolean timeoutFlag = false;
    private String selectedJids = "";//已选中人员的JID,逗号分隔
    /**
     * Saved by sendJoinRequest so that a -4 reply can open the confirm page with the same JIDs and
     * text.
     */
    private String joinJid = "";
    private String joinContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is caught and printed, and the activity stays open.
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.chat_invite_fri_v2);
            initTitleBarBtn("选择人员", "确定");

            // Order matters here. initViews must run before readIntentExtras, which may hide
            // inviteAlertText. filterContacts("") creates contactAdapter, which bindListeners
            // uses, and fills contactsList, which buildLetterIndex reads.
            initViews();
            readIntentExtras();
            filterContacts("");
            bindListeners();

            buildLetterIndex();
            initOverlay();
            // The overlay TextView exists only after initOverlay, so this call has to follow it.
            letterIndexView.setTextView(overlayTextView);

            registerCreateReceiver();

        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    /**
     * Each string field keeps its default when its extra is missing, and inviteShowName stays
     * null. createSource is used with equals right away, so the caller must supply that extra.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent.getStringExtra("ChatRoom_toJIDList") != null) {
            this.toJidList = intent.getStringExtra("ChatRoom_toJIDList");
        }
        if (intent.getStringExtra("inviteShwowName") != null) {
            this.inviteShowName = intent.getStringExtra("inviteShwowName");
        }

        if (intent.getStringExtra("chatRoomID") != null) {
            this.roomId = intent.getStringExtra("chatRoomID");// 获取chatRoom的id,如果是新群此处为空
        }

        if (intent.getStringExtra("ChatGroupMsg") != null) {
            this.groupMsg = intent.getStringExtra("ChatGroupMsg");// 获取chatRoom的群信息
        }
        if (intent.getStringExtra("ChatRoom_Action_Update_Name") != null) {
            this.roomName = intent.getStringExtra("ChatRoom_Action_Update_Name");
        }
        // Null when a new group is being built; applyJoinGroup uses this to choose between
        // creating and inviting.
        this.chatRoom = (ChatRoomModel) intent.getSerializableExtra("group_room_model_key");
        this.createSource = intent.getStringExtra("ChatCreateGroupActivity");
        if (createSource.equals("ChatGroupMsgSendActivity")) {
            inviteAlertText.setVisibility(View.GONE);
        }
        this.chatRoomAction = intent.getStringExtra("ChatRoom_Action");
    }

    private void initViews() {

        contactsListView = (ListView) findViewById(R.id.chatgroup_contacts_listView);
        contactsListView.setItemsCanFocus(false);
        // Multiple choice mode; the actual selection is tracked through the adapter's checkbox
        // callback, not through the ListView's checked items.
        contactsListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        loginConfig = LoginConfigManager.loadLoginConfig();

        letterIndexView = (ShowView) findViewById(R.id.lvSingerShowListView);
        LinearLayout nofriends_view = (LinearLayout) findViewById(R.id.nofriends_view);
        noFriendsText = (TextView) findViewById(R.id.nofriends_text);
        contactsListView.setEmptyView(nofriends_view);    //当数据为空的时候又空图标显示
        contactsListView.setOnScrollListener(new GlideScrollListener(this));

        searchEdit = (EditText) findViewById(R.id.et_invite);

        // Shown at the right end of the search box only while it holds text; the touch listener
        // treats taps there as a clear request.
        clearDrawable = ContextCompat.getDrawable(mContext, R.drawable.register_delete_ic);
        inviteAlertText = (TextView) findViewById(R.id.tv_invite_alert);

    }

    private void bindListeners() {

        bar_left.setOnClickListener(this);
        bar_btn.setOnClickListener(this);
        // Starts disabled; updateTitle enables it once selectedJids holds at least one JID.
        bar_btn.setEnabled(false);

        letterIndexView.setOnTouchingLetterChangedListener(new LetterTouchListener());

        noFriendsText.setOnClickListener(this);
        // Tapping a row opens the contact's profile, using the JID text from the row view;
        // selection changes only through the checkbox.
        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {
                TextView tv_jid = (TextView) view.findViewById(R.id.contacts_jid);
                String jid_str = tv_jid.getText().toString();

                Intent intent = new Intent(mContext, Contacts_UserInfo_V2.class);
                intent.putExtra("jid", jid_str);
                startActivity(intent);
            }
        });
        contactAdapter.setClickListener(new ContactSelectAdapter.CheckBoxClickListener() {
            // In the create flow, a 41st check is refused. With 40 JIDs in selectedJids, split
            // gives 40, which is greater than 39, so checking one more box shows the dialog and
            // the box is turned back instead of being recorded.
            @Override
            public void onCheckBoxClick(CheckBox checkBox, String jid) {
                //在创建群组的情况下，选择最大人数为40
                if (createSource.equals("ChatCreateGroupActivity_V3")
                        && selectedJids.split(",").length > 39
                        && checkBox.isChecked()) {
                    //群人员超过40人提示
                    DialogHelper.showMessageDialog(mContext,
                            "每次最多只能邀请40个人", R.string.know_ok);
                    // The click has already flipped the box, so toggling restores its earlier
                    // state.
                    checkBox.toggle();
                } else {
                    checkedMap.put(jid, checkBox.isChecked());
                    // Every map entry is walked on each click. Checked JIDs are appended if absent
                    // and unchecked ones are removed. For example, with selectedJids "a,b",
                    // unchecking b leaves a untouched and removes b, giving "a".
                    if (checkedMap.keySet().size() > 0) {
                        Iterator key = checkedMap.keySet().iterator();

                        while (key.hasNext()) {
                            String tempJid = key.next() + "";
                            boolean isChecked = checkedMap.get(tempJid);
                            if (isChecked) {
                                // Padding both strings with commas makes the test match whole JIDs
                                // only, so "a" is not found inside "ab,c".
                                if (!("," + selectedJids + ",").contains("," + tempJid + ",")) {//选中的JID不包含此JID,则将此JID加入到selectedJids
                                    if (selectedJids.length() > 0) {
                                        selectedJids = selectedJids + ",";
                                    }
                                    selectedJids = selectedJids + tempJid;
                                }
                            } else {
                                // Removal matches the whole JID between commas, so no stray or
                                // doubled comma is left behind. For example, removing
                                // b from "a,b,c" gives "a,c", and removing c gives "a,b".
                                String padded = ("," + selectedJids + ",").replace("," + tempJid + ",", ",");
                                // When the only JID is removed, "a" becomes ",a," and then ",",
                                // whose length is 1, so the result is "" instead of a substring.
                                selectedJids = padded.length() > 1 ? padded.substring(1, padded.length() - 1) : "";
                            }
                        }
                    }
                    updateTitle(selectedJids);
                }
            }
        });

        // Filtering runs only on the IME search action with a non-blank keyword; the action is
        // consumed even when the keyword is blank.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWords = searchEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyWords)) {
                        filterContacts(keyWords);
                    }
                    result = true;
                }
                return result;
            }
        });

        // Typing does not filter by itself. Only emptying the box has an effect: it restores the
        // full list and the letter bar. Non-empty text just shows the clear icon.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String editString = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(editString)) {
                    searchEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    // The same checkedMap is passed back, so checks made during a search remain on
                    // the full list.
                    contactAdapter.setData(toJidList, contactsList, checkedMap);

                    letterIndexView.setVisibility(View.VISIBLE);
                } else {
                    searchEdit.setPadding(DensityUtil.dpToPx(6.0F), 0, CommonUtils.dpToPx(mContext, 10.0F), 0);
                    searchEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
                }
            }
        });

        // An ACTION_UP within the rightmost 127 pixels of the box, while it holds text, clears the
        // search and hides the keyboard, and the event is consumed.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        int curX = (int) event.getX();
                        if (curX > v.getWidth() - 127 && !searchEdit.getText().toString().equals("")) {
                            // Emptying the text fires afterTextChanged, which puts the full
                            // contact list back into the adapter.
                            searchEdit.setText("");
                            searchEdit.onTouchEvent(event);
                            searchResultList.clear();
                            CommonUtils.hideKeyboardFor(mContext, searchEdit);
                            consumed = true;
                        }

                        break;
                    default:
                        break;
                }
                return consumed;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn:
                submitSelection();
                break;
            case R.id.bar_left:
                CommonUtils.hideKeyboard(this);
                // AppConstants.selectedFriendStates is emptied before leaving with the back button.
                AppConstants.selectedFriendStates.clear();
                finish();
                break;
            case R.id.nofriends_text:
                // Reached from the no-friends text, which invites the user to add friends.
                Intent intent = new Intent(mContext, Contacts_SearchMainActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Walks contactsList in list order, so only checked JIDs that appear in the full list are
     * submitted. It builds three strings. For example, with a (Ann) and b (Bob) checked, it builds
     * "a:Ann,b:Bob", "a,b" and "\"Ann、Bob\"".
     */
    private void submitSelection() {
        StringBuilder selectJidAndNickname = new StringBuilder();
        StringBuilder jidString = new StringBuilder();
        StringBuilder selectMemberName = new StringBuilder();
        selectMemberName.append("\"");
        for (int i = 0; i < contactsList.size(); i++) {

            String jid = contactsList.get(i).getJid();
            if (checkedMap.containsKey(jid) && checkedMap.get(jid)) {
                if (selectJidAndNickname.length() > 0) {
                    selectJidAndNickname.append(",");
                }
                if (jidString.length() > 0) {
                    jidString.append(",");
                }
                // The opening quote already takes one character, so a separator is added only
                // after the first name.
                if (selectMemberName.length() > 1) {
                    selectMemberName.append("、");
                }
                selectJidAndNickname.append(jid + ":" + contactsList.get(i).getNickName());
                jidString.append(jid);
                selectMemberName.append(contactsList.get(i).getNickName());
            }
        }
        selectMemberName.append("\"");
        try {
            // For example, toJidList "x,y" and picks "a,b" give "x,y,a,b"; with an empty toJidList
            // the result is just "a,b".
            String allSelectedJIDList = toJidList + (toJidList.length() > 0 ? "," : "") + jidString.toString();
            // 返回客户端被勾选的联系人JID以逗号隔开,加上已在群里面的联系人
            String[] allSelectJID = allSelectedJIDList.split(",");
            LogUtil.debug(initTag() + "allSelectJID:" + allSelectJID.length);
            LogUtil.debug(initTag() + "ChatRoom_toJIDList:" + toJidList);
            // The 500 limit counts existing and new members together.
            if (allSelectJID.length > 500) {
                ToastUtil.showLongToast("群成员上限为500人，成员已达上限");
            } else {
                LogUtil.info(initTag() + "----wholeSelectedJIDList-----" + allSelectedJIDList);
                Intent intent = new Intent();
                intent.putExtra("ChatRoom_toJIDList", allSelectedJIDList);// 邀请成员的id
                intent.putExtra("ChatRoom_Action", this.chatRoomAction);
                intent.putExtra("ChatCreateGroupActivity", this.createSource);
                intent.putExtra("chatRoomID", roomId);// 群id
                intent.putExtra("ChatGroupMsg", groupMsg);
                intent.putExtra("ChatRoom_Action_Update_Name", roomName);
                // For any other createSource value, nothing more happens after the limit check.
                if (createSource.equals("ChatGroupMsgSendActivity")) {
                    setResult(10202, intent);
                    finish();
                } else if (createSource.equals("ChatCreateGroupActivity_V3")) {
                    applyJoinGroup(selectJidAndNickname.toString(), selectMemberName.toString());
                }
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    // 已有群的情况下加人，类似于群邀请， 则发送join
    private void applyJoinGroup(String selectJidAndNickname, String selectMemberName) {
        // Takes the create path only for a brand-new room; otherwise chatRoom is dereferenced and
        // must be non-null.
        if (chatRoom == null && chatRoomAction.equals("create")
                && roomId.isEmpty()) {//创建群组
            createGroup(selectMemberName);
        } else {
            LogUtil.info(initTag() + "--applyJoinGroup--selectJidAndNickname:" + selectJidAndNickname
                    + "--selectMemberName:" + selectMemberName);
            // For example, the nickname Li with picks "\"Ann、Bob\"" gives "\"Li\"邀请\"Ann、Bob\"加入".
            String content = "\"" + loginConfig.getNickname() + "\"邀请" + selectMemberName + "加入";
            // The group owner always sends directly. Other members must go through the confirm
            // page when the room's join-confirm setting is "1".
            if (chatRoom.getroom_createuser().equals(loginConfig.getJID())) {
                sendJoinRequest(selectJidAndNickname, content);
            } else if (chatRoom.getRoom_joinConfirm().equals("1")) {// 需要群主同意
                openJoinConfirm(selectJidAndNickname, content);
            } else {
                sendJoinRequest(selectJidAndNickname, content);
            }
        }
    }

    /**
     * Hands the same JID:nickname list and text to GroupJoinConfirmActivity with joinType 2,
     * matching sendJoinRequest, and closes this screen.
     */
    private void openJoinConfirm(String SelectJID, String content) {
        Intent intent = new Intent();
        intent.setClass(mContext, GroupJoinConfirmActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("joinType", 2);
        intent.putExtra("joinJid_key", SelectJID);
        intent.putExtra("joinContent_key", content);
        startActivity(intent);
        finish();
    }


    /**
     * Builds the member list and, when roomName is still the default, a name made of the members'
     * nicknames. For example, nickname Li and "\"Ann、Bob\"" with no inviteShowName give
     * "Li,Ann,Bob", which is 10 characters and kept whole; anything longer is cut to its first 10
     * characters.
     */
    private void createGroup(String groupname) {

        String memberJids = selectedJids;
        if (!TextUtils.isEmpty(toJidList)) {
            memberJids = toJidList + "," + selectedJids;
        }

        if (roomName.equals(defaultGroupName)) {
            if (groupname.contains("\"")) {
                groupname = groupname.replace("\"", "");
            }
            if (groupname.contains("、")) {
                groupname = groupname.replace("、", ",");
            }
            if (!TextUtils.isEmpty(inviteShowName)) {
                groupname = inviteShowName + "," + groupname;
            }
            groupname = loginConfig.getNickname() + "," + groupname;
            if (groupname.length() > 10) {
                roomName = groupname.substring(0, 10);
            } else {
                roomName = groupname;
            }
        }

        // The 40 limit here also counts the caller's toJidList, unlike the checkbox cap.
        if (memberJids.split(",").length > 40) {
            //群人员超过40人提示
            DialogHelper.showMessageDialog(mContext,
                    "每次最多邀请40人加入群组", R.string.confirm);
        } else {
            // The dialog cannot be cancelled; it is closed by resultHandler, by
            // CreateGroupReceiver or in onDestroy.
            showProgress(R.string.progress_create_group);
            createGroupOnServer(memberJids);
        }
    }

    /**
     * Saves the JIDs and text for a possible -4 reply, then posts with result code 3, the only
     * code that networkCallBack handles.
     */
    private void sendJoinRequest(String addJID, String content) {
        this.joinJid = addJID;
        this.joinContent = content;
        JsonObject attrsObject = new JsonObject();
        attrsObject.addProperty("roomId", roomId);
        attrsObject.addProperty("joinType", 2);
        attrsObject.addProperty("toJID", addJID);
        attrsObject.addProperty("content", content);
        httpPost(3, getString(R.string.loading_public) + "uncancel",
                JsonCodec.buildRequest("040004", 2, attrsObject, null));
    }

    /**
     * Code 0 means success. -3 shows the server message in a dialog. -4 counts as success for the
     * owner and sends everyone else to the confirm page. Any other code shows the message as a
     * toast.
     */
    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 3:
                if (message.response.code != 0) {
                    if (message.response.code == -3) {
                        DialogHelper.showMessageDialog(mContext, message.response.msg, R.string.confirm);
                    } else if (message.response.code == -4) {
                        if (chatRoom.getroom_createuser().equals(loginConfig.getJID())) {
                            onInviteSuccess();
                        } else {
                            // 如果不是群主，则弹出 群验证页面
                            openJoinConfirm(joinJid, joinContent);
                        }
                    } else {
                        ToastUtil.showToast(message.response.msg);
                    }
                    return;
                }
                onInviteSuccess();
                break;
        }
    }

    /**
     * Stores selectedJids locally, then returns result 10203 carrying the original toJidList
     * rather than the new picks.
     */
    private void onInviteSuccess() {
        addMembersLocally(selectedJids); // 插入成员表 ChatRoomMemberModel
        ToastUtil.showToast(R.string.invite_success);
        Intent intent = new Intent();
        intent.putExtra("ChatRoom_toJIDList", toJidList);
        setResult(10203, intent);
        finish();
    }

    /**
     * Builds member rows from ContactsCache and passes an empty removal list, so members are only
     * added. Each JID needs a cache entry, because its fields are read directly.
     */
    private void addMembersLocally(String toJIDList) {
        List<ChatRoomMemberModel> addList = new ArrayList<>();
        String[] JID = toJIDList.split(",");
        for (String jid : JID) {
            Contacts_Model contacts_model = ContactsCache.getInstance().getByJid(jid);
            ChatRoomMemberModel model = new ChatRoomMemberModel();
            model.setmember_roomid(roomId);
            model.setmember_JID(jid);
            model.setmember_headico(contacts_model.getHeadIcon());
            model.setmember_name(contacts_model.getRealName());
            model.setmember_nickName(contacts_model.getNickName());
            model.setmember_remarkName(contacts_model.getRemarkName());
            model.setMember_fullSpell(contacts_model.getFullSpell());
            addList.add(model);
        }
        GroupMemberManager.getInstance().incrementalUpdateMembers(addList, new ArrayList<>());
    }


    /**
     * An empty string loads the full list and creates the adapter; this happens once, from
     * onCreate. Any other value, null included, searches by pinyin into searchResultList, reusing
     * that adapter.
     */
    private void filterContacts(String searchvalue) {//过滤姓名
        if (searchvalue != null && searchvalue.equals("")) {
            List<Contacts_Model> Contacts_Model_List = ContactsManager.getInstance().findJoinedNotCompany();
            contactsList.addAll(Contacts_Model_List);
            contactAdapter = new ContactSelectAdapter(mContext);
            contactAdapter.setData(toJidList, contactsList, checkedMap);
            contactsListView.setAdapter(contactAdapter);
            setSubmitEnabled(false);
            if (contactsList.size() == 0) {
                letterIndexView.setVisibility(View.GONE);
                SpannableString nofriend_str = new SpannableString("您还没有好友，去添加好友吧");
                // Characters 8 to 11, 添加好友, are drawn in the theme color; tapping noFriendsText
                // opens contact search.
                nofriend_str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme)),
                        8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                noFriendsText.setText(nofriend_str);
                setSubmitEnabled(false);
            }
        } else {
            ContactsManager.getInstance().findByInitialLetter(searchvalue);
            List<Contacts_Model> Contacts_Model_List = ContactsManager.getInstance().searchJoinedByPinyin(searchvalue, "");
            searchResultList.clear();
            // This text appears through the list's empty view when the search finds nobody.
            noFriendsText.setText("没有找到相关人员");
            letterIndexView.setVisibility(View.GONE);
            searchResultList.addAll(Contacts_Model_List);
            contactAdapter.setData(toJidList, searchResultList, checkedMap);
        }

    }

    /**
     * Jumps the list to the first row stored for the touched letter, and "#" always goes to the
     * top. The letter is also shown in the floating overlay.
     */
    private class LetterTouchListener implements ShowView.LetterChangeListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            if (s != null && !s.equals("")) {
                if (letterPositions.get(s) != null) {
                    int position = letterPositions.get(s);
                    contactsListView.setSelection(position);
                }
                if (s != null && s.equals("#")) {
                    contactsListView.setSelection(0);
                }
                overlayTextView.setText(s);
                overlayTextView.setVisibility(View.VISIBLE);//显示新手指放的字母
            }
        }

    }

    /**
     * Records the first row index of each section. This assumes contactsList is ordered by full
     * spelling, so that each letter forms one run. For example, spellings an, bo, bu, chen give
     * A:0, B:1, C:3. Row 0 is always recorded because the " " placeholder never equals a section
     * letter.
     */
    private void buildLetterIndex() {
        if (contactsList.size() > 0) {
            for (int i = 0; i < contactsList.size(); i++) {
                String currentLetter = getSectionLetter(contactsList.get(i).getFullSpell());
                String previousLetter = (i - 1) >= 0 ? getSectionLetter(contactsList.get(i - 1).getFullSpell()) : " ";
                if (!previousLetter.equals(currentLetter)) {
                    String letter = getSectionLetter(contactsList.get(i).getFullSpell());
                    letterPositions.put(letter, i);
                }
            }
        }

    }
    //这里用来获取每个item分组栏

    private String getSectionLetter(String fullSpell) {
        // Uses the first character of the trimmed spelling: an ASCII letter becomes uppercase, and
        // anything else, or a null or blank spelling, becomes "#". For example, " zhang" gives "Z"
        // and "3d" gives "#".
        String letter = "";
        if (fullSpell == null) {
            letter = "#";
        } else {
            if (fullSpell.trim().length() == 0) {
                letter = "#";
            } else {
                char c = fullSpell.trim().substring(0, 1).charAt(0);
                Pattern pattern = Pattern.compile("^[A-Za-z]+$");
                if (pattern.matcher(c + "").matches()) {
                    letter = (c + "").toUpperCase();
                } else {
                    letter = "#";
                }
            }
        }
        return letter;
    }


    /**
     * Counts the JIDs by splitting; for example, "a,b" shows "选择人员(2)" and enables confirm, while
     * an empty string resets the title and disables it.
     */
    private void updateTitle(String selectedJids) {
        int length;
        if (TextUtils.isEmpty(selectedJids)) {
            length = 0;
        } else {
            length = selectedJids.split(",").length;
        }
        if (length == 0) {
            bar_title.setText("选择人员");
            setSubmitEnabled(false);
        } else {
            bar_title.setText("选择人员(" + length + ")");
            setSubmitEnabled(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is swallowed here and never passed on.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds the letter overlay as its own window that can be neither touched nor focused, so
     * touches go to the screen below; it starts invisible. removeOverlay takes it off in
     * onDestroy.
     */
    private void initOverlay() {
        try {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            overlayTextView = (TextView) inflater.inflate(
                    R.layout.list_show_overlay, null);
            overlayTextView.setVisibility(View.INVISIBLE);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(overlayTextView, lp);
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    /**
     * Setting the field to null makes a second call do nothing.
     */
    public void removeOverlay() {
        if (overlayTextView != null) {
            windowManager.removeView(overlayTextView);
            overlayTextView = null;
        }
    }

    /**
     * Removes the overlay window and the receiver, then stops any pending progress dialog and
     * timeout before the base class tears down.
     */
    @Override
    public void onDestroy() {
        removeOverlay();
        if (createReceiver != null) {
            unregisterReceiver(createReceiver);
        }
        dismissProgress();
        stopTimeoutTask();
        super.onDestroy();
    }

    private void showProgress(int resource) {
        progressDialog = DialogHelper.showProgressDialog(mContext, resource);
        progressDialog.setCancelable(false);
    }

    /**
     * Starts the timeout before sending, so a reply that never arrives is reported after 20
     * seconds. Success comes back through CreateGroupReceiver, not here. A send that reports
     * failure only shows a toast.
     */
    private void createGroupOnServer(String chatRoom_toJIDList) {// 将要加入群的Id一起发送
        if (TextUtils.isEmpty(chatRoom_toJIDList)) {
            return;
        }

        try {
            startTimeoutTask(NxinChatMessageTypeEnum.create);
            NxinChatMessagePacketGroup msgpack = new NxinChatMessagePacketGroup();
            msgpack.setTo(ServerConfig.componentHost);
            msgpack.setMessageType(NxinChatMessageTypeEnum.create);
            msgpack.setTopic(roomName);
            msgpack.setFrom(loginConfig.getJID());
            msgpack.setToJID(chatRoom_toJIDList);
            // For example, nickname Li and topic "Li,Ann,Bob" give "Li创建了Li,Ann,Bob群".
            msgpack.setContent(loginConfig.getNickname() + "创建了" + msgpack.getTopic() + "群");
            if (!NxinMessageUtil.sendMessage(msgpack)) {
                ToastUtil.showToast("群操作失败");
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Lets only one timeout task run at a time; resultHandler sets it back to true when the task
     * reports.
     */
    boolean canStartTask = true;
    /**
     * A zero-length array used only as a lock object.
     */
    final byte[] taskLock = new byte[0];

    // 创建群后等待20秒，仍未收到结果则按超时处理
    private synchronized void startTimeoutTask(
            final NxinChatMessageTypeEnum GroupEnum) {
        // The task reports timeoutMultiplier times the enum value, which resultHandler compares
        // against the same products to pick a toast. It sends 0 when timeoutFlag was cleared
        // during the wait, and 0 only closes the dialog.
        synchronized (taskLock) {
            if (canStartTask) {
                canStartTask = false;
                threadTask = new ThreadPoolTask();
                threadTask
                        .setOnRunListener(new ThreadPoolTask.OnRunListener() {

                            @Override
                            public void onRun() {
                                int iGroupEnumValue = GroupEnum.getValue();
                                try {
                                    timeoutFlag = true;
                                    Thread.sleep(20000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (timeoutFlag) {
                                    resultHandler.sendEmptyMessage(timeoutMultiplier * iGroupEnumValue);
                                } else {
                                    resultHandler.sendEmptyMessage(0);
                                }
                            }
                        });

                ThreadPoolHelper.getTaskManager().execute(threadTask);
            }
        }
    }

    /**
     * Scales the enum values into distinct Handler message codes; it must match on the send side
     * and the receive side.
     */
    int timeoutMultiplier = 20;
    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and may touch the dialog and toasts.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            canStartTask = true;
            if (msg.what == NxinChatMessageTypeEnum.create.getValue() * timeoutMultiplier) {
                ToastUtil.showLongToast(R.string.chatRoom_create_error_toast);
            } else if (msg.what == NxinChatMessageTypeEnum.invite.getValue() * timeoutMultiplier) {
                ToastUtil.showLongToast(R.string.chatRoom_invite_error_toast);
            } else if (msg.what == NxinChatMessageTypeEnum.error.getValue() * timeoutMultiplier) {
                ToastUtil.showLongToast(R.string.chatRoom_loaddata_error_toast);
            }
        }
    };

    /**
     * Clears timeoutFlag so that a task still waiting reports 0 instead of a timeout, and asks the
     * pool to drop the task.
     */
    private synchronized void stopTimeoutTask() {
        try {
            if (threadTask != null) {
                timeoutFlag = false;
                ThreadPoolHelper.getTaskManager().remove(threadTask);
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    private void addMembersToRoom(String strChatRoomID) {
        // The members come from selectedJids, prefixed here with toJidList as createGroup does.
        // replaceMembers receives the full list for the new room.
        if (selectedJids != null) {

            // For example, toJidList "x" and selectedJids "a,b" give rows for x, a and b.
            String memberJids = TextUtils.isEmpty(toJidList) ? selectedJids : toJidList + "," + selectedJids;
            String[] tempjidlist = memberJids.split(",");
            List<ChatRoomMemberModel> ChatRoomMemberModelList = new ArrayList<ChatRoomMemberModel>();
            for (String jid : tempjidlist) {
                ChatRoomMemberModelList.add(buildRoomMember(strChatRoomID, jid));
            }
            GroupMemberManager.getInstance().replaceMembers(ChatRoomMemberModelList, strChatRoomID, false);
        }
    }

    /**
     * When the lookup throws or returns null, the returned model has no fields set, including JID
     * and room id. The display name comes from getContacts_showName, whereas addMembersLocally
     * uses getRealName.
     */
    private ChatRoomMemberModel buildRoomMember(String member_roomid,
                                                String jid) {
        ChatRoomMemberModel model = new ChatRoomMemberModel();
        Contacts_Model contacts_model = null;
        try {
            contacts_model = ContactsManager.getInstance().findByJid(jid);
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        if (contacts_model != null) {
            model.setmember_headico(contacts_model.getHeadIcon());
            model.setmember_JID(contacts_model.getJid());
            model.setmember_name(contacts_model.getContacts_showName());
            model.setmember_nickName(contacts_model.getNickName());
            model.setmember_remarkName(contacts_model.getRemarkName());
            model.setmember_roomid(member_roomid);
        }
        return model;
    }

    /**
     * Also switches the text color between theme and gray, so the button looks active only when it
     * can be pressed.
     */
    private void setSubmitEnabled(boolean isEnable) {
        if (isEnable) {
            bar_btn.setEnabled(true);
            bar_btn.setTextColor(ContextCompat.getColor(mContext, R.color.theme));
        } else {
            bar_btn.setEnabled(false);
            bar_btn.setTextColor(ContextCompat.getColor(mContext, R.color.cl_gray2));
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so create broadcasts are heard only
     * while this screen exists.
     */
    private void registerCreateReceiver() {
        createReceiver = new CreateGroupReceiver();
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.nxin.tlw.ChatCreateGroupAction");
        registerReceiver(createReceiver, receiverFilter);
    }

    /**
     * Acts only while this screen is creating a group (roomId empty) and the broadcast's creator
     * JID is the logged-in user. It then stores the members, stops the timeout, closes the dialog
     * and returns 10203 with the new room id. The broadcast must carry chatRoomCreateJID, because
     * equals is called on it.
     */
    class CreateGroupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("ChatRoom_Action");
            if (intent.getAction().equals("com.nxin.tlw.ChatCreateGroupAction")) {
                String roomid = intent.getStringExtra("chatRoomID");
                String createJID = intent.getStringExtra("chatRoomCreateJID");
                LogUtil.info(initTag() + "---roomid:" + roomid + "---strChatRoomID:" + roomId);
                if (TextUtils.isEmpty(roomId) && createJID.equals(LoginConfigManager.loadLoginConfig().getJID())) {
                    addMembersToRoom(roomid);    //插入成员表 ChatRoomMemberModel
                    stopTimeoutTask();
                    dismissProgress();
                    Intent intent_created = new Intent();
                    intent_created.putExtra("ChatRoom_toJIDList", toJidList);
                    intent_created.putExtra("chatRoomID", roomid);
                    ChatInviteFriActivity_V2.this.setResult(10203, intent_created);
                    finish();
                }
            }
        }
    }
}
