/*
 * Reads and writes contact rows in the dbn_contacts SQLite table through SqlDao, and keeps the
 * in-memory ContactsCache, keyed by jid, in step with those rows. Single-row writes build column
 * values with toContentValues and refresh the cached model only when a row actually changed. Most
 * deletes clear the whole cache. Read methods assemble SQL text, usually ANDing in joinedFilter so
 * that only rows with contacts_isJoined='1' come back, and map every cursor row through
 * cursorToContact. Batch methods run their statements inside SqlDao.runInTransaction and touch the
 * cache only after the transaction reports success.
 */
package com.dorravex.OAConnect.Manager.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Manager.cache.ContactsCache;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.DbTableManager;
import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.ChatMessageEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.ContactsEvent;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The superclass constructor binds this manager to dbn_contacts, and the inherited tableName field
 * that buildDeleteSql reads holds that name.
 */
public class ContactsManager extends DbTableManager {

    /**
     * Lazily created by getInstance on first use and then reused for every later call.
     */
    private static ContactsManager instance = null;
    private String logTag = "Contacts_Manager";
    /**
     * Loaded once, when the singleton is constructed. batchDelete uses its JID as the second party
     * when it removes chat history, so that value reflects the login at construction time.
     */
    private LoginConfig loginConfig;
    /**
     * A bare condition with no leading "and", so each caller must write its own "and" before
     * appending it. Callers that omit it get rows regardless of their joined state.
     */
    private String joinedFilter = " contacts_isJoined='1' ";
    /**
     * Starts with "and", so it can only follow another condition. ifnull turns a NULL tag into ''
     * before the comparison. Without it, NULL != '...' would evaluate to NULL and silently drop
     * untagged rows.
     */
    private String excludeCompanyFilter = " and ifnull(contacts_tag,'') != '公司客户' ";

    public ContactsManager() {
        super("dbn_contacts");
        // Read at construction only, and not reloaded afterwards by anything in this class.
        loginConfig = LoginConfigManager.loadLoginConfig();
    }

    @Override
    public String getOwnerField() {
        // Reports contacts_archiveId to DbTableManager as this table's owner column. archiveId is
        // also the key that saveContact and the update methods match on.
        return "contacts_archiveId";
    }

    /**
     * Returns the shared instance, constructing it and loading the login config on the first call.
     */
    public static ContactsManager getInstance() {
        if (instance == null) {
            instance = new ContactsManager();
        }
        return instance;
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(Object value) {
        // Doubles each single quote so the value can sit inside a '...' SQL literal: O'Neil
        // becomes O''Neil. A null value returns null, so concatenating it into a statement
        // produces the text null.
        return value == null ? null : value.toString().replace("'", "''");
    }

    /**
     * 保存联系人
     */
    public long saveContact(Contacts_Model ContactsUser) {
        // The cache is updated and both events are posted before the database is written.
        // Listeners can therefore see the new model before the row exists. The event codes 2 and 6
        // are passed through as given.
        updateContactCache(ContactsUser);
        // Copies the remark name into the group member records that carry this contact's jid, so
        // group views show the same alias.
        GroupMemberManager.getInstance().updateRemarkName(ContactsUser.getJid(), ContactsUser.getRemarkName());
        EventBus.getDefault().post(new ContactsEvent(ContactsUser.getArchiveId(), "", new Date(), 2, ContactsUser));
        EventBus.getDefault().post(new ChatMessageEvent("", "", new Date(), 6));

        long rowId;

        // The archiveId existence check picks insert or update. An insert returns the row id from
        // replaceAndGetId. An update returns the model's contacts_id, or -1 when no row matched.
        if (!existsByArchiveId(ContactsUser.getArchiveId())) {
            ContentValues initialValues = new ContentValues();
            // The ContentValues created on the previous line is discarded and replaced by the
            // fully mapped set.
            initialValues = toContentValues(ContactsUser);
            rowId = SqlDao.getInstance().replaceAndGetId("dbn_contacts", initialValues);
        } else {
            rowId = updateContactByArchiveId(ContactsUser);
        }

        return rowId;
    }


    private void updateContactCache(Contacts_Model contactsUser) {
        try {
            ContactsCache.getInstance().putContact(contactsUser.getJid(), contactsUser);
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }


    /**
     * Overwrites every mapped column of the row whose contacts_id matches. It returns that id when
     * at least one row changed and -1 otherwise, and it refreshes the cache only on success.
     */
    public long updateContactById(Contacts_Model ContactsUser) {
        ContentValues initialValues = new ContentValues();
        long RowIndex = -1;
        initialValues = toContentValues(ContactsUser);
        if (SqlDao.getInstance().updateRows("dbn_contacts", initialValues, "contacts_id='" + ContactsUser.getContacts_id() + "'", null) > 0) {
            RowIndex = ContactsUser.getContacts_id();
            updateContactCache(ContactsUser);
        }
        return RowIndex;
    }

    /**
     * Writes the row with replace semantics but updates neither the cache nor any listener.
     * Callers that need cache consistency should use saveContact instead.
     */
    public long insertContact(Contacts_Model ContactsUser) {
        ContentValues initialValues = new ContentValues();
        initialValues = toContentValues(ContactsUser);
        return SqlDao.getInstance().replaceAndGetId("dbn_contacts", initialValues);
    }


    /**
     * Matches on archiveId and rewrites all columns produced by toContentValues. Any model field
     * that is null is written as NULL, so partially filled models erase stored data. Returns the
     * model's contacts_id on success and -1 otherwise.
     */
    public long updateContactByArchiveId(Contacts_Model ContactsUser) {
        ContentValues initialValues = new ContentValues();
        long RowIndex = -1;
        initialValues = toContentValues(ContactsUser);
        if (SqlDao.getInstance().updateRows("dbn_contacts", initialValues,
                "contacts_archiveId='" + escapeSql(ContactsUser.getArchiveId()) + "'", null) > 0) {
            RowIndex = ContactsUser.getContacts_id();
            updateContactCache(ContactsUser);
        }
        return RowIndex;
    }


    /**
     * Runs the same statement as updateContactByArchiveId, with the same return value and the same
     * cache refresh.
     */
    public long refreshContactByArchiveId(Contacts_Model ContactsUser) {
        ContentValues initialValues = new ContentValues();
        long RowIndex = -1;
        initialValues = toContentValues(ContactsUser);
        if (SqlDao.getInstance().updateRows("dbn_contacts", initialValues, "contacts_archiveId='"
                + escapeSql(ContactsUser.getArchiveId()) + "'", null) > 0) {
            RowIndex = ContactsUser.getContacts_id();
            updateContactCache(ContactsUser);
        }
        return RowIndex;
    }


    /**
     * Only contacts_tag and contacts_isJoined change in the database, yet the cache receives the
     * whole passed model. A model whose other fields are stale therefore makes the cache diverge
     * from the row.
     */
    public long updateTagAndJoined(Contacts_Model ContactsUser) {
        ContentValues initialValues = new ContentValues();
        long RowIndex = -1;
        initialValues.put("contacts_tag", ContactsUser.getTag());
        initialValues.put("contacts_isJoined", ContactsUser.getIsJoined());
        if (SqlDao.getInstance().updateRows("dbn_contacts", initialValues,
                "contacts_archiveId='" + escapeSql(ContactsUser.getArchiveId()) + "'", null) > 0) {
            RowIndex = ContactsUser.getContacts_id();
            updateContactCache(ContactsUser);
        }
        return RowIndex;
    }

    /**
     * 根据小标签删除联系人
     */
    public void deleteByTag(String tag) {
        // The whole cache is cleared because any number of contacts may share the tag, and the
        // cache is keyed by jid rather than by tag.
        SqlDao.getInstance().deleteByField("dbn_contacts", "contacts_tag", tag);
        ContactsCache.getInstance().clear();
    }

    public List<Contacts_Model> findByTag(String Tag) {
        // The pattern has a leading % only, so it matches tags that end with the value: "abc"
        // matches "xabc" but not "abcx". Escaping handles quotes only, so % or _ inside Tag still
        // act as wildcards.
        String strSql = "select * from dbn_contacts where contacts_tag like '%" + escapeSql(Tag)
                + "' order by contacts_Pinying  asc";
        List<Contacts_Model> list = new ArrayList<>();
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return cursorToContact(rs);
            }
        }, strSql, null);
        return list;
    }

    /**
     * Returns the number of updated rows, not a row id. On success, the cached model for the jid
     * is fetched, its joined flag is set in place, and it is stored again.
     */
    public long updateJoinedByJid(String jid, String isJoined) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("contacts_isJoined", isJoined);
        long RowIndex = SqlDao.getInstance().updateRows("dbn_contacts", initialValues, "contacts_jid='" + escapeSql(jid) + "'", null);
        if (RowIndex > 0) {
            Contacts_Model contactsUser = ContactsCache.getInstance().getByJid(jid);
            contactsUser.setIsJoined(isJoined);
            updateContactCache(contactsUser);
        }
        return RowIndex;
    }

    /**
     * Removes rows by contacts_id and then drops every cached contact, because the deleted jid is
     * not known here.
     */
    public void deleteById(String contacts_id) {
        SqlDao.getInstance().deleteByField("dbn_contacts", "contacts_id", contacts_id);
        ContactsCache.getInstance().clear();
    }

    /**
     * Deletes by jid and clears the entire cache rather than only the entry for that jid.
     */
    public void deleteByJid(String contacts_jid) {
        SqlDao.getInstance().deleteByField("dbn_contacts", "contacts_jid", contacts_jid);
        ContactsCache.getInstance().clear();
    }

    public void deleteByArchiveId(String contacts_archiveId) {
        // The SQL comes from buildDeleteSql, so the quoting is identical to what callers of that
        // method see.
        String strSql = buildDeleteSql(contacts_archiveId);
        SqlDao.getInstance().execSql(strSql);
        ContactsCache.getInstance().clear();
        // After the delete, marks the matching PhoneContactDao entry with state 2 for the same
        // archiveId.
        PhoneContactDao.getInstance().updateState(contacts_archiveId, 2);
    }

    /**
     * Builds the delete statement as text without executing it. For archiveId a'b the result is
     * delete from dbn_contacts where contacts_archiveId='a''b'.
     */
    public String buildDeleteSql(String contacts_archiveId) {
        return "delete from " + tableName + " where  contacts_archiveId='" + escapeSql(contacts_archiveId) + "' ";
    }

    @Override
    public void deleteAll() {
        // Empties the whole table and the whole cache, leaving no per-jid state behind.
        String strSql = "delete from dbn_contacts";
        SqlDao.getInstance().execSql(strSql);
        ContactsCache.getInstance().clear();
    }

    public int deleteByFromUser(String fromUser) {
        // Input that StringUtils.isNull rejects returns 0 without touching the database. Otherwise
        // the value is bound as a parameter. The cache is not cleared on this path.
        if (!StringUtils.isNull(fromUser)) {
            String where = "msg_from=?";
            String[] args = new String[]{"" + fromUser};
            return SqlDao.getInstance().deleteWhere("dbn_contacts", where, args);
        } else {
            return 0;
        }
    }


    /**
     * Maps a model to column names for insert and update. contacts_id is not put, so the database
     * assigns or keeps it. The jid passes through StringUtils.normalize here, as it does again in
     * cursorToContact on read.
     */
    private ContentValues toContentValues(Contacts_Model ContactsUser) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("contacts_userName", ContactsUser.getRealName());
        initialValues.put("contacts_jid", StringUtils.normalize(ContactsUser.getJid()));
        initialValues.put("contacts_headico", ContactsUser.getHeadIcon());
        initialValues.put("contacts_mainUrl", ContactsUser.getMainUrl());
        initialValues.put("contacts_companyname", ContactsUser.getEnterpriseName());
        initialValues.put("contacts_departmentName", ContactsUser.getDepartmentName());
        initialValues.put("contacts_postName", ContactsUser.getPostionName());
        initialValues.put("contacts_Email", ContactsUser.getEmail());
        initialValues.put("contacts_Phone", ContactsUser.getMobilePhone());
        initialValues.put("contacts_type", ContactsUser.getUserType());
        initialValues.put("contacts_state", ContactsUser.getcontacts_state());
        initialValues.put("contacts_Pinying", ContactsUser.getFullSpell());
        initialValues.put("contacts_loginname", ContactsUser.getLoginName());

        initialValues.put("contacts_customerName", ContactsUser.getCustomerName());
        initialValues.put("contacts_areaName", ContactsUser.getAreaName());

        // archiveId is the column that saveContact, the archiveId updates and the exists checks
        // all match against.
        initialValues.put("contacts_archiveId", ContactsUser.getArchiveId());
        initialValues.put("contacts_archiveId_key", ContactsUser.getcontacts_archiveId_key());

        initialValues.put("contacts_customerId", ContactsUser.getCustomerId());
        initialValues.put("contacts_customerId_key", ContactsUser.getcontacts_archiveId_key());
        initialValues.put("contacts_AliasName", ContactsUser.getRemarkName());
        initialValues.put("contacts_Sex", ContactsUser.getSex());
        initialValues.put("contacts_AreaID", ContactsUser.getAreaId());
        initialValues.put("contacts_isInfo", ContactsUser.getIsPublic());
        initialValues.put("contacts_nickName", ContactsUser.getNickName());
        initialValues.put("contacts_isJoined", ContactsUser.getIsJoined());

        initialValues.put("contacts_netSwitch", ContactsUser.getNetSwitch());
        initialValues.put("contacts_backgroundImg", ContactsUser.getBackgroundImg());

        initialValues.put("contacts_authentication", ContactsUser.getAuthentication());
        initialValues.put("contacts_tag", ContactsUser.getTag());
        return initialValues;
    }


    /**
     * 分页查询用户
     */
    public List<Contacts_Model> findPage(String userName, int pageNum, int pageSize) {
        // Returns null, not an empty list, when userName is rejected by isNull, so callers must
        // check for it. The offset is derived from a 1-based page: pageNum 3 with pageSize 20
        // gives fromIndex 40, returning rows 41 to 60.
        List<Contacts_Model> list = null;
        if (StringUtils.isNull(userName))
            return list;
        list = new ArrayList<>();
        int fromIndex = (pageNum - 1) * pageSize;
        // userName must match exactly. The offset and page size are bound as the two LIMIT
        // parameters.
        String strSQL = "select * from dbn_contacts where contacts_userName=? and "
                + joinedFilter
                + "order by msg_time desc limit ? , ? ";
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return cursorToContact(rs);
            }
        }, strSQL, new String[]{"" + userName, "" + fromIndex, "" + pageSize});
        return list;
    }

    /**
     * 联系人中有机构成员的
     */
    public List<Contacts_Model> findWithArchiveId() {
        // contacts_archiveId!='' also excludes NULL archiveIds, since a comparison with NULL is
        // never true.
        String strSql = "select * from dbn_contacts where contacts_archiveId!='' and " + joinedFilter
                + " order by contacts_Pinying  asc";
        List<Contacts_Model> list = new ArrayList<>();
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return cursorToContact(rs);
            }
        }, strSql, null);
        return list;
    }

    public List<Contacts_Model> findAll() {
        // Applies no joined filter and no tag filter, so every row in the table is returned,
        // sorted by pinyin.
        String strSql = "select * from dbn_contacts  order by contacts_Pinying  asc";
        List<Contacts_Model> list = new ArrayList<>();
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return cursorToContact(rs);
            }
        }, strSql, null);

        return list;
    }

    /**
     * contacts_jid!='' drops both empty and NULL jids before the joined and tag filters apply.
     */
    public List<Contacts_Model> findJoinedNotCompany() {
        // Returns joined contacts that have a jid and whose tag is not the company-customer tag.
        // Synced rows have no tag (NULL) and count as untagged.
        String strSql = "select * from dbn_contacts where contacts_jid!='' and " + joinedFilter + excludeCompanyFilter
                + " order by contacts_Pinying  asc";

        List<Contacts_Model> ret = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return cursorToContact(rs);
            }
        }, strSql, null);
        return ret;

    }

    /**
     * 根据参数搜索联系人
     */
    public List<Contacts_Model> search(String search_value, boolean isPhoneALL) {

        // The condition starts with " and (", which is why the query begins with 1=1. isPhoneALL
        // switches the phone test from a 3-character prefix match to an exact match.
        String filter = buildSearchCondition(search_value, isPhoneALL);
        String strSql = "select * from dbn_contacts where 1=1 " + filter + " and "
                + joinedFilter + "  order by contacts_Pinying  asc";
        // Logs the complete statement, including the user's search text.
        LogUtil.log(strSql);
        List<Contacts_Model> list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return cursorToContact(rs);
            }
        }, strSql, null);
        return list;
    }


    /**
     * 根据拼音字母过滤搜索联系人
     */
    public List<Contacts_Model> searchByPinyin(String search_value, String Pinyin) {
        // "#" selects rows with an empty pinyin; any other value is a pinyin prefix. Pinyin must
        // not be null because trim is called on it. contacts_state!='2' also drops rows whose
        // state is NULL.
        List<Contacts_Model> list = new ArrayList<>();
        String strPinyin = "";

        if (Pinyin.trim().equals("#")) {
            strPinyin = " and  contacts_Pinying=''";
        } else {
            strPinyin = " and contacts_Pinying like'" + escapeSql(Pinyin) + "%'";
        }
        String filter = buildSearchFilter(search_value);

        String strSql = "select * from dbn_contacts where 1=1 " + filter + strPinyin
                + "  and contacts_state!='2' and " + joinedFilter
                + " order by contacts_Pinying  desc";

        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return cursorToContact(rs);
            }
        }, strSql, null);
        return list;
    }


    /**
     * 根据拼音字母过滤搜索联系人
     */
    public List<Contacts_Model> searchJoinedByPinyin(String search_value, String Pinyin) {
        // Unlike searchByPinyin, any exception leaves the list null, so callers may receive null.
        // Rows also need a non-empty jid.
        List<Contacts_Model> list = null;
        try {
            String strPinyin = "";

            if (Pinyin.trim().equals("#")) {
                strPinyin = " and contacts_Pinying=''";
            } else {
                strPinyin = " and contacts_Pinying like'" + escapeSql(Pinyin) + "%'";
            }
            String filter = buildSearchFilter(search_value);

            String strSql = "select * from dbn_contacts where 1=1 " + filter + strPinyin
                    + "     and contacts_jid!='' and " + joinedFilter
                    + " order by contacts_Pinying  desc";

            list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
                @Override
                public Object mapRow(Cursor rs) {
                    return cursorToContact(rs);
                }
            }, strSql, null);
        } catch (Exception ext) {
            ext.printStackTrace();
        }

        return list;
    }

    /**
     * 根据拼音字母过滤搜索联系人
     */
    public List<Contacts_Model> searchByPinyinAndType(String search_value, String Pinyin, String contacts_type) {
        List<Contacts_Model> list = new ArrayList<>();
        try {
            String strPinyin = "";

            String strcontacts_type = "";
            if (!contacts_type.equals("")) {
                strcontacts_type = " and contacts_type in(" + contacts_type + ") and "
                        + joinedFilter;
            }

            if (Pinyin.trim().equals("#")) {
                strPinyin = " and contacts_Pinying=''";
            } else {
                strPinyin = " and contacts_Pinying like'" + escapeSql(Pinyin) + "%'";
            }
            String filter = buildSearchFilter(search_value);

            String strSql = "select * from dbn_contacts where 1=1 " + filter + strPinyin + "    "
                    + strcontacts_type + "  order by contacts_Pinying  desc";
            list = new ArrayList<>();
            list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
                @Override
                public Object mapRow(Cursor rs) {
                    return cursorToContact(rs);
                }
            }, strSql, null);
        } catch (Exception ext) {
            ext.printStackTrace();
        }

        return list;
    }



    /**
     * 根据拼音首字母前缀搜索联系人(只搜索首字母)
     */
    public List<Contacts_Model> findByPinyinPrefix(String search_value) {
        // An empty search_value turns the pattern into '%', which returns every joined contact
        // with a non-NULL pinyin.
        String strSql = "select * from dbn_contacts where "
                + "contacts_Pinying like'" + escapeSql(search_value) + "%' and " + joinedFilter
                + " order by contacts_Pinying  desc";
        List<Contacts_Model> list = new ArrayList<>();
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return cursorToContact(rs);
            }
        }, strSql, null);
        return list;
    }

    /**
     * 根据首字母查询联系人
     */
    public List<Contacts_Model> findByInitialLetter(String search_value) {

        String strPinyin = "";

        // "#" collects contacts with an empty pinyin or whose first character is not a lowercase
        // letter a to z; for example, "3abc" lands here. Rows with a NULL pinyin match neither
        // branch.
        if (search_value.trim().equals("#")) {
            strPinyin = "(contacts_Pinying='' or" +
                    " (contacts_Pinying!='' and substr(contacts_Pinying,1,1) not in('a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z'))" +
                    ")";
        } else {
            // SQLite LIKE ignores ASCII case by default, so "a" also matches pinyin beginning with
            // "A".
            strPinyin = "contacts_Pinying like'" + escapeSql(search_value) + "%' and contacts_Pinying!=''";
        }

        String strSql = "select * from dbn_contacts where "
                + strPinyin + " and contacts_jid!='' and "
                + joinedFilter
                + " order by contacts_Pinying  asc";

        List<Contacts_Model> list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return cursorToContact(rs);
            }
        }, strSql, null);
        return list;
    }

    /**
     * 根据拼音字母过滤搜索联系人
     */
    public List<Contacts_Model> searchByTypeAndPinyin(String search_value, String contacts_type) {
        // search_value is used only as a pinyin prefix, with "#" meaning an empty pinyin; no
        // nickname or phone matching happens. As in searchByPinyinAndType, an empty contacts_type
        // also drops the joined filter.
        List<Contacts_Model> list = new ArrayList<>();
        String strPinyin = "";
        String strcontacts_type = "";
        if (!contacts_type.equals("")) {
            strcontacts_type = " and contacts_type in(" + contacts_type + ") and " + joinedFilter;
        }

        if (search_value.trim().equals("#")) {
            strPinyin = "   contacts_Pinying=''";
        } else {
            strPinyin = "   contacts_Pinying like'" + escapeSql(search_value) + "%'";
        }

        String strSql = "select * from dbn_contacts where " + strPinyin + " "
                + strcontacts_type + " order by contacts_Pinying  desc";

        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return cursorToContact(rs);
            }
        }, strSql, null);
        return list;
    }

    public int countJoined() {
        // Counts joined rows only, using the same fragment as the list queries.
        return SqlDao.getInstance().queryInt("select count(*)  from dbn_contacts where " + joinedFilter,null);
    }

    /**
     * strField is a raw WHERE clause whose ? placeholders are bound from strFieldValueList. An
     * empty strField or order skips that clause. order receives " desc", so pass a bare column
     * name. Neither argument may be null, since both are trimmed.
     */
    public List<Contacts_Model> query(String strField, String[] strFieldValueList,
                                      String order) {
        List<Contacts_Model> cminfo = new ArrayList<Contacts_Model>();

        String strSql =
                "select * from dbn_contacts "
                        + (strField.trim().equals("") ? "" : (" where  " + strField))
                        + (order.trim().equals("") ? "" : (" order by  " + order + " desc"));

        cminfo = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return cursorToContact(rs);
            }
        }, strSql, strFieldValueList);
        return cminfo;
    }

    /**
     * 根据jid查找
     */
    public Contacts_Model findByJid(String contacts_jid) {
        // On a miss this returns a new empty Contacts_Model, not null, unlike findByArchiveId and
        // findByPhone. If several rows share the jid, only the first is returned.
        List<Contacts_Model> list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return cursorToContact(rs);
            }
        }, "select * from dbn_contacts where contacts_jid='" + escapeSql(contacts_jid) + "'", null);
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return new Contacts_Model();
        }
    }

    /**
     * 根据archiveId查找
     */
    public Contacts_Model findByArchiveId(String contacts_archiveId) {
        // Returns the first matching row, or null when no row has this archiveId.
        List<Contacts_Model> list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor rs) {
                return cursorToContact(rs);
            }
        }, "select * from dbn_contacts where contacts_archiveId='" + escapeSql(contacts_archiveId) + "'", null);
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 根据手机号查找
     */
    public Contacts_Model findByPhone(String phone) {
        // The phone number must match exactly; there is no prefix matching and no normalization.
        // Returns null on a miss.
        List<Contacts_Model> list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor rs) {
                return cursorToContact(rs);
            }
        }, "select * from dbn_contacts where contacts_Phone = '" + escapeSql(phone) + "'", null);
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * "" + contacts_jid turns a null argument into the text "null", which is then bound as the
     * parameter. Every matching row is fully mapped just to be counted.
     */
    public Boolean existsByJid(String contacts_jid) {
        Boolean ret = false;
        String strfield = "contacts_jid=?";
        String[] strfieldvaluelist = new String[]{"" + contacts_jid};
        List<Contacts_Model> contactinfo = query(strfield, strfieldvaluelist, "");
        return contactinfo.size() > 0;
    }


    /**
     * Same pattern as existsByJid, but keyed on archiveId. saveContact relies on it to choose
     * between insert and update.
     */
    public Boolean existsByArchiveId(String contacts_archiveId) {
        Boolean ret = false;
        String strfield = " contacts_archiveId=?";
        String[] strfieldvaluelist = new String[]{"" + contacts_archiveId};
        List<Contacts_Model> contactinfo = query(strfield, strfieldvaluelist, "");
        return contactinfo.size() > 0;
    }

    /**
     * Both values must match in the same row. A null argument is bound as the text "null".
     */
    public Boolean existsByJidAndArchiveId(String contacts_jid, String contacts_archiveId) {
        Boolean ret = false;
        String strfield = "contacts_jid=? and contacts_archiveId=?";
        String[] strfieldvaluelist = new String[]{"" + contacts_jid, "" + contacts_archiveId};
        List<Contacts_Model> contactinfo = query(strfield, strfieldvaluelist, "");
        return contactinfo.size() > 0;
    }

    /**
     * 根据archiveId查找用户的jid
     */
    public String getJidByArchiveId(String contacts_archiveId) {
        String strfield = " contacts_archiveId=?";
        String[] strfieldvaluelist = new String[]{"" + contacts_archiveId};
        List<Contacts_Model> contactinfo = query(strfield, strfieldvaluelist, "");
        return contactinfo.get(0).getJid();

    }

    /**
     * Does nothing and returns false when the list is empty or CommonUtils reports an empty
     * database name. Where a row conflicts on a unique constraint, SQLite's REPLACE deletes it and
     * inserts a new one. Columns not listed, such as contacts_Email, then take their defaults.
     */
    public boolean batchSave(final List<Contacts_Model> modelList) {
        boolean saved = false;
        if (modelList.size() > 0 && !CommonUtils.getDatabaseName().equals("")) {
            saved = SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {

                @Override
                public void run(SQLiteDatabase database) {
                    for (Contacts_Model contact : modelList) {
                        String sql =
                                "Replace  INTO  dbn_contacts"
                                        + " (contacts_jid,contacts_userName,contacts_headico,contacts_Pinying,"
                                        + "contacts_type,contacts_archiveId,contacts_AliasName,contacts_nickName,contacts_Phone,contacts_authentication,contacts_loginname,contacts_tag,contacts_isInfo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?);";
                        // Values are bound as execSQL arguments, so they need no quote escaping.
                        // The thirteen placeholders follow the column order of the statement.
                        database.execSQL(sql, new Object[]{
                                contact.getJid(), contact.getRealName(),
                                contact.getHeadIcon(),
                                contact.getFullSpell(),
                                contact.getUserType(),
                                contact.getArchiveId(),
                                contact.getRemarkName(),
                                contact.getNickName(),
                                contact.getMobilePhone(),
                                contact.getAuthentication(),
                                contact.getLoginName(),
                                contact.getTag(),
                                contact.getIsPublic()});
                    }
                }
            });
            // The cache receives each passed model only after the transaction succeeds, so a
            // failed batch leaves the cache untouched.
            if (saved) {
                for (Contacts_Model contact : modelList) {
                    ContactsCache.getInstance().putContact(contact.getJid(), contact);
                }
            }
        }
        return saved;
    }

    /**
     * Same guard as batchSave. Each contact's existing row is deleted by archiveId before the
     * insert. Each such delete also clears the cache and sets PhoneContactDao state 2. Fewer
     * columns are written than in batchSave; contacts_loginname and contacts_tag are not included.
     */
    public boolean batchInsertContacts(final List<Contacts_Model> contactList) {
        boolean saved = false;
        if (contactList.size() > 0 && !CommonUtils.getDatabaseName().equals("")) {
            saved = SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {

                @Override
                public void run(SQLiteDatabase database) {
                    if (contactList.size() > 0) {
                        // 先删除已经存在的archiveId
                        for (Contacts_Model contact : contactList) {
                            deleteByArchiveId(contact.getArchiveId());

                        }
                    }

                    // 重新插入
                    for (Contacts_Model contact : contactList) {
                        // A failure on one contact is printed and skipped, so the remaining
                        // inserts still run within the transaction.
                        try {
                            String sql =
                                    "Replace  INTO  dbn_contacts"
                                            + " (contacts_jid,contacts_userName,contacts_headico,contacts_Pinying,"
                                            + "contacts_type,contacts_archiveId,contacts_AliasName,contacts_nickName,contacts_Phone,contacts_isInfo,contacts_authentication) VALUES ('"
                                            + escapeSql(contact.getJid()) + "','" + escapeSql(contact.getRealName()) + "','"
                                            + escapeSql(contact.getHeadIcon()) + "','"
                                            + escapeSql(contact.getFullSpell()) + "','"
                                            + escapeSql(contact.getUserType()) + "','"
                                            + escapeSql(contact.getArchiveId()) + "','"
                                            + escapeSql(contact.getRemarkName()) + "','"
                                            + escapeSql(contact.getNickName()) + "','"
                                            + escapeSql(contact.getMobilePhone()) + "','"
                                            + escapeSql(contact.getIsPublic()) + "','"
                                            + escapeSql(contact.getAuthentication())
                                            + "');";
                            database.execSQL(sql);
                        } catch (Exception ext) {
                            ext.printStackTrace();
                        }
                    }
                }
            });
            // Cached entries are removed rather than replaced, so the next lookup for these jids
            // has to go back to the table.
            if (saved) {
                for (Contacts_Model contact : contactList) {
                    ContactsCache.getInstance().removeByJid(contact.getJid());
                }
            }
        }
        return saved;
    }

    /**
     * Cache and chat cleanup runs before the transaction and outside it. One try block wraps that
     * whole loop, so an exception stops cleanup for the remaining contacts while the row deletion
     * below still runs.
     */
    public boolean batchDelete(final List<Contacts_Model> contactList) {
        boolean deleted = false;
        if (contactList.size() > 0 && !CommonUtils.getDatabaseName().equals("")) {

            try {
                // 清除联系人对应的聊天记录
                for (Contacts_Model model : contactList) {
                    // A contact with an archiveId but an empty jid is looked up in the table to
                    // recover its jid. If no stored row is found, its cache and chats are left
                    // alone.
                    if (!model.getArchiveId().equals("") && model.getJid().equals("")) {
                        Contacts_Model contactsUser = ContactsManager.getInstance().findByArchiveId(model.getArchiveId());
                        if (contactsUser != null) {
                            // 删除缓存
                            ContactsCache.getInstance().removeByJid(contactsUser.getJid());
                            // 删除聊天
                            ChatMessageListManager.getInstance().deleteChatByUsers(contactsUser.getJid(), loginConfig.getJID());
                        }
                    } else {
                        // 删除缓存
                        ContactsCache.getInstance().removeByJid(model.getJid());
                        // 删除聊天
                        ChatMessageListManager.getInstance().deleteChatByUsers(model.getJid(), loginConfig.getJID());
                    }

                }

            } catch (Exception ext) {
                ext.printStackTrace();
            }


            // The same compiled DELETE is reused for every contact, with clearBindings resetting
            // the parameter between runs. bindString rejects null, so every archiveId must be
            // non-null.
            deleted = SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {

                @Override
                public void run(SQLiteDatabase database) {

                    String sql = "DELETE FROM   dbn_contacts where contacts_archiveId=?";
                    SQLiteStatement stmt = database.compileStatement(sql);
                    for (Contacts_Model contact : contactList) {
                        stmt.bindString(1, contact.getArchiveId());
                        stmt.execute();
                        stmt.clearBindings();
                    }

                    // 更新到同步联系人表
                    for (Contacts_Model contact : contactList) {
                        // Each deleted archiveId also receives state 2 in PhoneContactDao, inside
                        // the same callback as the deletes.
                        PhoneContactDao.getInstance()
                                .updateState(contact.getArchiveId(), 2);
                    }
                }
            });
        }
        return deleted;
    }

    /**
     * Joins the label link table to contacts on archiveId and returns the contact columns (b2.*)
     * for the bound label code, sorted by pinyin.
     */
    public List<Contacts_Model> findByLabel(String LableID) {

        List<Contacts_Model> list = new ArrayList<Contacts_Model>();

        String SQL =
                "select b2.* from DBN_Contacts_Link_Lable b1 inner join dbn_contacts" +
                        " b2 on  b1.Contacts_Link_Lable_ContantArchiveId=b2.contacts_archiveId where  b1.Contacts_Link_Lable_LableCode=? order by b2.contacts_Pinying asc";
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return cursorToContact(rs);
            }
        }, SQL, new String[]{LableID});

        return list;
    }


    /**
     * 从cursor游标读取数据给联系人实体赋值
     */
    private Contacts_Model cursorToContact(Cursor cursor) {
        // Columns are looked up by name. The first group is read outside the try block, while the
        // second group is caught. If any line inside the try block fails, the fields after it stay
        // unset, and the partially filled model is still returned.
        Contacts_Model contactsUserModel = new Contacts_Model();
        contactsUserModel.setContacts_id(cursor.getInt(cursor.getColumnIndex("contacts_id")));
        contactsUserModel.setRealName(cursor.getString(cursor.getColumnIndex("contacts_userName")));
        // The jid is normalized on read, matching what toContentValues applies on write.
        contactsUserModel.setJid(StringUtils.normalize(cursor.getString(cursor.getColumnIndex("contacts_jid"))));
        contactsUserModel.setHeadIcon(cursor.getString(cursor.getColumnIndex("contacts_headico")));
        contactsUserModel.setMainUrl(cursor.getString(cursor.getColumnIndex("contacts_mainUrl")));
        contactsUserModel.setEnterpriseName(cursor.getString(cursor.getColumnIndex("contacts_companyname")));
        contactsUserModel.setDepartmentName(cursor.getString(cursor.getColumnIndex("contacts_departmentName")));

        contactsUserModel.setPostionName(cursor.getString(cursor.getColumnIndex("contacts_postName")));
        contactsUserModel.setEmail(cursor.getString(cursor.getColumnIndex("contacts_Email")));
        contactsUserModel.setMobilePhone(cursor.getString(cursor.getColumnIndex("contacts_Phone")));
        contactsUserModel.setUserType(cursor.getString(cursor.getColumnIndex("contacts_type")));
        contactsUserModel.setcontacts_state(cursor.getString(cursor.getColumnIndex("contacts_state")));
        contactsUserModel.setFullSpell(cursor.getString(cursor.getColumnIndex("contacts_Pinying")));
        contactsUserModel.setLoginName(cursor.getString(cursor.getColumnIndex("contacts_loginname")));
        contactsUserModel.setCustomerName(cursor.getString(cursor.getColumnIndex("contacts_customerName")));
        contactsUserModel.setAreaName(cursor.getString(cursor.getColumnIndex("contacts_areaName")));

        contactsUserModel.setArchiveId(cursor.getString(cursor.getColumnIndex("contacts_archiveId")));
        contactsUserModel.setcontacts_archiveId_key(cursor.getString(cursor.getColumnIndex("contacts_archiveId_key")));

        contactsUserModel.setCustomerId(cursor.getString(cursor.getColumnIndex("contacts_customerId")));
        contactsUserModel.setCustomerId_key(cursor.getString(cursor.getColumnIndex("contacts_customerId_key")));
        try {
            contactsUserModel.setRemarkName(cursor.getString(cursor.getColumnIndex("contacts_AliasName")));
            contactsUserModel.setSex(cursor.getString(cursor.getColumnIndex("contacts_Sex")));
            contactsUserModel.setAreaId(cursor.getString(cursor.getColumnIndex("contacts_AreaID")));
            contactsUserModel.setIsPublic(cursor.getString(cursor.getColumnIndex("contacts_isInfo")));
            contactsUserModel.setNickName(cursor.getString(cursor.getColumnIndex("contacts_nickName")));

            // The display name is the remark name when it is non-empty and the nickname otherwise.
            // If getRemarkName returns null, equals throws, and isJoined and the later fields are
            // skipped.
            if (!contactsUserModel.getRemarkName().equals("")) {
                contactsUserModel.setContacts_showName(contactsUserModel.getRemarkName());
            } else {
                contactsUserModel.setContacts_showName(contactsUserModel.getNickName());
            }
            contactsUserModel.setIsJoined(cursor.getString(cursor.getColumnIndex("contacts_isJoined")));

            contactsUserModel.setBackgroundImg(cursor.getString(cursor.getColumnIndex("contacts_backgroundImg")));
            contactsUserModel.setNetSwitch(cursor.getString(cursor.getColumnIndex("contacts_netSwitch")));
            contactsUserModel.setAuthentication(cursor.getString(cursor.getColumnIndex("contacts_authentication")));
            contactsUserModel.setTag(cursor.getString(cursor.getColumnIndex("contacts_tag")));
        } catch (Exception ext) {
            ext.printStackTrace();
        }

        return contactsUserModel;

    }

    /**
     * 创建检索条件过滤
     */
    private String buildSearchFilter(String search_value) {
        // Always uses the prefix form of the phone match.
        return buildSearchCondition(search_value, false);
    }

    /**
     * 创建搜索过滤条件
     */
    private String buildSearchCondition(String search_value, boolean isPhoneAll) {
        // Escapes the text once and returns an OR group that starts with " and (". For "li" with
        // isPhoneAll false, the group is nickname or alias like '%li%', or pinyin like 'li%'. The
        // phone branch is false there because length('li') is 2. For "138", it adds phone like
        // '138%', limited to rows with contacts_isInfo='1'.
        search_value = escapeSql(search_value);
        String strWh = " and (";
        strWh += ("  contacts_nickName like'%" + search_value + "%'");

        strWh += (" or contacts_AliasName like'%" + search_value + "%'");
        if (isPhoneAll) {
            strWh += (" or (contacts_Phone ='" + search_value + "'  and contacts_isInfo='1')");
        } else {
            strWh +=
                    (" or (length('" + search_value + "')>=3 and contacts_Phone like'" + search_value
                            + "%'  and contacts_isInfo='1')");
        }
        strWh += (" or contacts_Pinying like'" + search_value + "%') ");
        // Logs the generated clause before returning it.
        LogUtil.log(strWh);
        return strWh;
    }

    /**
     * Each map must supply "authentication" and "archiveId" entries. Failing statements are
     * printed and skipped. The cache is not updated, so cached models keep their previous
     * authentication value after a successful batch.
     */
    public boolean batchUpdateAuthentication(final List<HashMap<String, String>> userAuthenticationList) {
        boolean saved = false;
        if (userAuthenticationList.size() > 0 && !CommonUtils.getDatabaseName().equals("")) {
            saved = SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {

                @Override
                public void run(SQLiteDatabase database) {
                    if (userAuthenticationList.size() > 0) {

                        for (HashMap<String, String> userAuthentication : userAuthenticationList) {
                            try {
                                String sql =
                                        "update  dbn_contacts"
                                                + " set contacts_authentication='" + escapeSql(userAuthentication.get("authentication"))
                                                + "' where contacts_archiveId='" + escapeSql(userAuthentication.get("archiveId")) + "'";
                                database.execSQL(sql);
                            } catch (Exception ext) {
                                ext.printStackTrace();
                            }
                        }
                    }
                }
            });

        }
        return saved;
    }

}
