/*
 * Runs a local search over contacts, group chats, public accounts, organizations and the three
 * kinds of chat history, and flattens the hits into one list of SearchModel rows. Each public
 * search method resets the shared results list and chatHeaderAdded flag, then calls private
 * helpers in a fixed order; each helper appends a label entry followed by its rows, so the call
 * order is the section order on screen. The three message helpers share chatHeaderAdded so that
 * all chat-history rows sit under a single label, and each folds its hits into one row per
 * conversation carrying a match count.
 */
package com.dorravex.OAConnect.Manager.bll.search;

import android.text.TextUtils;

import com.dorravex.OAConnect.Manager.cache.ContactsCache;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.dao.GroupChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Manager.dao.organize.OrganizeDao;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Model.chat.PublicAccount_ChatMessage;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.organize.OrganizeModel;
import com.dorravex.OAConnect.Model.search.SearchModel;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SearchManager {
    /**
     * Lazily created shared instance; results and chatHeaderAdded live on it, so they are reused
     * between searches.
     */
    static SearchManager instance;

    /**
     * Set by whichever message helper runs first so the later ones skip adding their own
     * chat-history label.
     */
    boolean chatHeaderAdded = false;
    /**
     * Replaced with a new list at the start of every search, so a list returned earlier is not
     * appended to by a later search.
     */
    List<SearchModel> results = new ArrayList<>();

    public static SearchManager getInstance() {
        if (instance == null) {
            instance = new SearchManager();
        }
        return instance;
    }

    /**
     * 查询联系人,群聊,应用,聊天记录,组织
     */
    public List<SearchModel> search(String searchValue) {
        chatHeaderAdded = false;
        results = new ArrayList<>();
        // An empty query, or one that CommonUtils flags as containing special characters, returns
        // the fresh empty list without touching any data source.
        if (searchValue.equals("") || CommonUtils.containsSpecialChar(searchValue)) {
            return results;
        }
        // True adds the contacts label; false keeps phone numbers limited to the default matching
        // in ContactsManager.
        addContacts(searchValue, true, false);// 查询联系人
        searchChatRooms(searchValue);// 查询群聊
        searchPublicAccounts(searchValue);// 查询公共账号
        searchChatMessages(searchValue);// 聊天记录
        searchGroupMessages(searchValue);
        searchPublicAccountMessages(searchValue);

        // Organizations come after the chat-history sections, so they are the last section of the
        // full search.
        searchOrganizations(searchValue);// 查询组织

        return results;
    }


    /**
     * 查询组织
     */
    private void searchOrganizations(String value) {
        SearchModel model;
        // A null or empty result from OrganizeDao adds neither a label nor rows.
        List<OrganizeModel> organizeModels = OrganizeDao.getInstance().searchByTitle(value);
        if (organizeModels != null && organizeModels.size() > 0) {
            results.add(new SearchModel("\u7ec4\u7ec7", 1));
            for (OrganizeModel organizeModel : organizeModels) {
                model = new SearchModel();
                model.setTitle(organizeModel.getTitle());
                model.setImagePath(organizeModel.getHeadIcon());
                model.setDataID(organizeModel.getOid());
                model.setGroup(SearchGroupEnum.organization.toString());
                // The organization's auth value is copied so the row keeps its access type
                // alongside the oid used as its id.
                model.setGroup_authType(organizeModel.getAuth());
                results.add(model);
            }
        }
    }


    /**
     * 快速搜索
     */
    public List<SearchModel> searchQuick(String searchValue) {
        // Cheaper variant of search: only contacts, group chats and organizations, with no public
        // accounts and no message history.
        chatHeaderAdded = false;
        results = new ArrayList<>();
        if (searchValue.equals("") || CommonUtils.containsSpecialChar(searchValue)) {
            return results;
        }
        addContacts(searchValue, true, false);// 查询联系人
        searchChatRooms(searchValue);// 查询群聊
        searchOrganizations(searchValue);// 查询组织

        return results;
    }

    /**
     * 查询联系人(支持手机号搜索)
     */
    public List<SearchModel> searchWithPhone(String searchValue, boolean isPhoneALL) {
        // Contacts only, with no label entry, and isPhoneALL passed through to ContactsManager.
        chatHeaderAdded = false;
        results = new ArrayList<>();
        if (searchValue.equals("") || CommonUtils.containsSpecialChar(searchValue)) {
            return results;
        }
        addContacts(searchValue, false, isPhoneALL);// 查询联系人

        return results;
    }

    /**
     * 查询群聊
     */
    private void searchChatRooms(String value) {
        SearchModel model;
        List<ChatRoomModel> chatRoomList = ChatRoomDAL.getInstance().search(value);
        if (chatRoomList != null && chatRoomList.size() > 0) {
            // The label entry goes in only when at least one room matched, so an empty section
            // never shows a label.
            results.add(new SearchModel("\u7fa4\u7ec4", 1));
            for (ChatRoomModel room_model : chatRoomList) {
                model = new SearchModel();
                model.setTitle(room_model.getroom_topic());
                model.setGroup(SearchGroupEnum.room.toString());
                model.setImagePath(room_model.getroom_headico());
                // The room's pinyin is stored as the row description and the room id as its data
                // id.
                model.setDesc(room_model.getroom_pingyin());
                model.setDataID(room_model.getroom_roomid());
                model.setGroup_authType(room_model.getRoom_authType());
                results.add(model);
            }
        }
    }

    /**
     * 查询联系人
     */
    private void addContacts(String value, boolean isGroupName, boolean isPhoneALL) {
        SearchModel model;
        // The query is lowercased once here; nickname and remark name are lowercased below before
        // comparison, but the full spell is compared as stored.
        value = value.toLowerCase();
        List<Contacts_Model> contactsList = ContactsManager.getInstance().search(value, isPhoneALL);
        if (contactsList != null && contactsList.size() > 0) {
            // searchWithPhone passes false here, so its contact rows come without a label entry.
            if (isGroupName)
                results.add(new SearchModel("\u597d\u53cb", 1));
            for (Contacts_Model contacts_model : contactsList) {
                model = new SearchModel();

                String nickName = contacts_model.getNickName().toLowerCase();
                String aliasName = contacts_model.getRemarkName().toLowerCase();

                LogUtil.log("SearchModel-nickName:" + nickName + ";aliasName:" + aliasName + ";Phone:"
                        + contacts_model.getMobilePhone() + ";Pinying:" + contacts_model.getFullSpell() + "");
                // When the full spell matches, the remark name is the title if present, otherwise
                // the nickname; the nickname becomes the content only if a remark exists and the
                // nickname also matches.
                if (contacts_model.getFullSpell().contains(value)) {
                    if (TextUtils.isEmpty(contacts_model.getRemarkName())) {
                        model.setTitle(contacts_model.getNickName());
                    } else {
                        model.setTitle(contacts_model.getRemarkName());
                        if (nickName.contains(value)) {
                            model.setContent(contacts_model.getNickName());
                            model.setContent_tips("\u6635\u79f0\uff1a");
                        }
                    }
                } else {
                    // Without a spelling match, a hit on both names shows only the remark name
                    // with empty content.
                    if (nickName.contains(value) && aliasName.contains(value)) {
                        model.setTitle(contacts_model.getRemarkName());
                        model.setContent("");
                    } else if (aliasName.contains(value)) {
                        model.setTitle(contacts_model.getRemarkName());
                        if (nickName.contains(value)) {
                            model.setContent(contacts_model.getNickName());
                            model.setContent_tips("\u6635\u79f0\uff1a");
                        }
                    } else if (nickName.contains(value)) {
                        model.setTitle(contacts_model.getRemarkName());
                        if (model.getTitle().equals("")) {
                            model.setTitle(contacts_model.getNickName());
                        } else {
                            model.setContent(contacts_model.getNickName());
                            model.setContent_tips("\u6635\u79f0\uff1a");
                        }
                    } else {
                        model.setContent("");
                    }
                }

                // A phone hit replaces title and content only when the content does not already
                // contain the query and the contact's isPublic flag is "1". Example: query "138",
                // content "", phone "13800001111": the row becomes the show name plus that phone
                // number with the phone tip.
                if (!model.getContent().contains(value) && contacts_model.getIsPublic().equals("1") && contacts_model.getMobilePhone().contains(value)) {
                    model.setTitle(contacts_model.getContacts_showName());
                    model.setContent(contacts_model.getMobilePhone());
                    model.setContent_tips("\u624b\u673a\u53f7\uff1a");
                }
                model.setGroup(SearchGroupEnum.user.toString());
                model.setImagePath(contacts_model.getHeadIcon());
                // The contact's jid becomes the row's data id.
                model.setDataID(contacts_model.getJid());
                model.setDesc(contacts_model.getFullSpell());
                results.add(model);
            }
        }
    }

    /***
     * 查询应用
     */
    private void searchPublicAccounts(String value) {
        SearchModel model;
        List<PublicAccountModel> publicAccountList = PublicAccountDal.getInstance().search(value);
        if (publicAccountList != null && publicAccountList.size() > 0) {
            results.add(new SearchModel("\u5e94\u7528", 1));
            for (PublicAccountModel publicAccountModel : publicAccountList) {
                model = new SearchModel();
                model.setTitle(publicAccountModel.getaccount_name());
                model.setGroup(SearchGroupEnum.publicAccount.toString());
                model.setImagePath(publicAccountModel.getaccount_headICO());
                model.setDataID(publicAccountModel.getaccount_accountid());
                // The account order is stored as text in the description, and the intro is shown
                // as content.
                model.setDesc(publicAccountModel.getaccount_order() + "");
                model.setContent(publicAccountModel.getaccount_intro());

                // The service URL and service flag are copied so the row carries them with it.
                model.setServerURL(publicAccountModel.getAccount_serviceUrl());
                model.setIsServer(publicAccountModel.getAccount_isService());

                results.add(model);
            }
        }
    }

    /**
     * 查询单聊聊天记录
     */
    private void searchChatMessages(String value) {
        ChatMessage chatMessageModel = null;
        Contacts_Model contacts_model = null;
        SearchModel model;
        List<ChatMessage> ChatMessageList = ChatMessageManager.getInstance().searchMessages(value);//查询聊天记录
        // Keyed by the peer's jid, so all matching messages in one single chat fold into one row.
        HashMap<String, SearchModel> chatMessageHashMap = new HashMap<String, SearchModel>();
        if (ChatMessageList != null && ChatMessageList.size() > 0) {
            // The label is added at most once across the three message helpers, and only when this
            // helper has hits.
            if (!chatHeaderAdded) {
                results.add(new SearchModel("\u804a\u5929\u8bb0\u5f55", 1));
                chatHeaderAdded = true;
            }

            for (int i = 0; i < ChatMessageList.size(); i++) {
                model = new SearchModel();

                String jid = "";
                chatMessageModel = ChatMessageList.get(i);
                // A msg_source of "1" takes the peer from msg_from, and any other value takes it
                // from msg_to.
                if (chatMessageModel.getmsg_source().equals("1")) {
                    jid = chatMessageModel.getmsg_from();
                } else {
                    jid = chatMessageModel.getmsg_to();
                }
                // Messages whose peer is not in ContactsCache are skipped entirely and add to no
                // count.
                contacts_model = ContactsCache.getInstance().getByJid(jid);

                // A second hit for the same jid reuses that jid's row, so the count grows instead
                // of a new row being made.
                if (chatMessageHashMap.get(jid) != null) {
                    model = chatMessageHashMap.get(jid);
                }

                if (contacts_model != null) {
                    model.setTitle(contacts_model.getContacts_showName());
                    model.setGroup(SearchGroupEnum.chat.toString());
                    model.setImagePath(contacts_model.getHeadIcon());
                    model.setDataID(jid);
                    model.setDesc(contacts_model.getFullSpell() + "");
                    model.setNumber(model.getNumber() + 1);
                    // The message id is set only while the row's id is not positive, so the first
                    // positive id seen stays on the row.
                    if (model.getMsgID() <= 0) {
                        model.setMsgID(chatMessageModel.getmsg_id());
                    }
                    chatMessageHashMap.put(jid, model);
                }
            }
            // Rows go into results in HashMap iteration order, not in the order the messages were
            // returned.
            Iterator<String> key = chatMessageHashMap.keySet().iterator();
            while (key.hasNext()) {
                model = new SearchModel();
                model = chatMessageHashMap.get(key.next());
                // Content is the match count followed by a fixed suffix, e.g. two hits in one chat
                // give the count 2.
                model.setContent(model.getNumber() + "\u6761\u76f8\u5173\u804a\u5929\u8bb0\u5f55");
                results.add(model);
            }
        }
    }

    /**
     * 搜索群聊聊天记录
     */
    private void searchGroupMessages(String value) {
        ChatRoomMessage chatMessageModel = null;
        ChatRoomModel contacts_model = null;
        SearchModel model;
        List<ChatRoomMessage> ChatMessageList = GroupChatMessageManager.getInstance().searchMessages(value);//查询群聊记录
        HashMap<String, SearchModel> chatMessageHashMap = new HashMap<String, SearchModel>();
        if (ChatMessageList != null && ChatMessageList.size() > 0) {
            if (!chatHeaderAdded) {
                results.add(new SearchModel("\u804a\u5929\u8bb0\u5f55", 1));
                chatHeaderAdded = true;
            }

            for (int i = 0; i < ChatMessageList.size(); i++) {
                model = new SearchModel();

                chatMessageModel = ChatMessageList.get(i);
                // Group-chat hits are folded by room id, with the room looked up through
                // ChatRoomDAL.
                String roomid = chatMessageModel.getmsg_roomid();
                // A room missing from ChatRoomDAL drops its messages from both the rows and the
                // counts.
                contacts_model = ChatRoomDAL.getInstance().getByRoomId(roomid);

                if (chatMessageHashMap.get(roomid) != null) {
                    model = chatMessageHashMap.get(roomid);
                }

                if (contacts_model != null) {
                    model.setTitle(contacts_model.getroom_topic());
                    model.setGroup(SearchGroupEnum.groupchat.toString());
                    model.setImagePath(contacts_model.getroom_headico());
                    // The data id comes from the stored room record, not straight from the
                    // message.
                    model.setDataID(contacts_model.getroom_roomid());
                    model.setDesc(contacts_model.getroom_pingyin() + "");
                    model.setNumber(model.getNumber() + 1);
                    if (model.getMsgID() <= 0) {
                        model.setMsgID(chatMessageModel.getmsg_id());
                    }
                    chatMessageHashMap.put(roomid, model);
                }
            }
            Iterator<String> key = chatMessageHashMap.keySet().iterator();
            while (key.hasNext()) {
                model = new SearchModel();
                model = chatMessageHashMap.get(key.next());
                model.setContent(model.getNumber() + "\u6761\u76f8\u5173\u804a\u5929\u8bb0\u5f55");
                results.add(model);
            }
        }
    }

    /**
     * 查询公共账号聊天记录
     */
    private void searchPublicAccountMessages(String value) {
        PublicAccount_ChatMessage chatMessageModel = null;
        PublicAccountModel publicaccoutModel = null;
        SearchModel model;
        List<PublicAccount_ChatMessage> ChatMessageList = PublicAccountChatMessageManager.getInstance().searchByContent(value);//查询公共账号聊天记录
        HashMap<String, SearchModel> chatMessageHashMap = new HashMap<String, SearchModel>();
        if (ChatMessageList != null && ChatMessageList.size() > 0) {
            if (!chatHeaderAdded) {
                results.add(new SearchModel("\u804a\u5929\u8bb0\u5f55", 1));
                chatHeaderAdded = true;
            }

            for (int i = 0; i < ChatMessageList.size(); i++) {
                model = new SearchModel();
                String jid = "";
                chatMessageModel = ChatMessageList.get(i);
                // The peer is chosen the same way as for single chats: msg_from when msg_source is
                // "1", otherwise msg_to.
                if (chatMessageModel.getmsg_source().equals("1")) {
                    jid = chatMessageModel.getmsg_from();
                } else {
                    jid = chatMessageModel.getmsg_to();
                }
                // The account is looked up by that jid; messages with no matching account are
                // skipped.
                publicaccoutModel = PublicAccountDal.getInstance().getByJid(jid);

                if (chatMessageHashMap.get(jid) != null) {
                    model = chatMessageHashMap.get(jid);
                }

                if (publicaccoutModel != null) {
                    model.setTitle(publicaccoutModel.getaccount_name());
                    model.setGroup(SearchGroupEnum.publicAccountchat.toString());
                    model.setImagePath(publicaccoutModel.getaccount_headICO());
                    // The map key is the jid, but the row's data id is the account id, so a
                    // consumer must use the account id to open the chat.
                    model.setDataID(publicaccoutModel.getaccount_accountid());
                    model.setDesc(publicaccoutModel.getaccount_order() + "");
                    model.setNumber(model.getNumber() + 1);
                    if (model.getMsgID() <= 0) {
                        model.setMsgID(chatMessageModel.getmsg_id());
                    }
                    chatMessageHashMap.put(jid, model);
                }
            }
            // As in the other message helpers, the order of these rows follows HashMap iteration.
            Iterator<String> key = chatMessageHashMap.keySet().iterator();
            while (key.hasNext()) {
                model = new SearchModel();
                model = chatMessageHashMap.get(key.next());
                model.setContent(model.getNumber() + "\u6761\u76f8\u5173\u804a\u5929\u8bb0\u5f55");
                results.add(model);
            }
        }
    }
}
