/*
 * Shows one company's home screen and lets the current user open its members, customers, details,
 * certification and enterprise window pages, or disband or leave it. onCreate finds the views,
 * binds listeners and reads the organization and company ids from the intent, then posts the
 * details request. networkCallBack sends each server reply to a handler by its request code: 1 for
 * details, 2 for disband, 3 for quit. The details reply fills the shared companyInfo field, and
 * showCompanyInfo then shows or hides sections by join status, admin match and certification
 * status. EventBus is registered in onCreate and unregistered in onDestroy, so type 2 company
 * events can refresh the header while the screen is alive.
 */
package com.dorravex.OAConnect.UI.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.BaseListAdapter;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.organize.OrganizeDao;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.company.CompanyDetailsInfo;
import com.dorravex.OAConnect.Model.eventbus.domain.CompanyMsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.image.ImageShowBigActivity;
import com.dorravex.OAConnect.UI.note.NoteAnyTimeActivity;
import com.dorravex.OAConnect.UI.organize.member.OrganizationClientsActivity;
import com.dorravex.OAConnect.UI.organize.member.OrganizeMemberListActivity;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.ScrollGridView;
import com.dorravex.OAConnect.view.dialog.CompanyNameCardDialog;
import com.dorravex.OAConnect.webbrower.WebViewUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

/**
 * A single onClick switch handles every row and the button, because the activity itself is passed
 * as the listener for each of them.
 */
public class CompanyHomeActivity extends BaseNetWorkActivity implements View.OnClickListener {

    private ImageView companyImage;

    private TextView companyName;
    private LinearLayout certifiedStatusAndCustomerLayout;
    private TextView certifiedStatus;
    private TextView customerLabel;
    private TextView address;

    private RelativeLayout nameCardLayout;

    private LinearLayout membersAndCustomersLayout;
    private RelativeLayout membersListLayout;
    private RelativeLayout customersListLayout;

    private LinearLayout detailsAndCertificationLayout;
    private RelativeLayout detailsLayout;
    private RelativeLayout certificationLayout;
    private TextView certificationStatus;
    private ImageView certificationArrow;
    private TextView modifyInfoHint;

    private LinearLayout enterpriseWindowLayout;
    private TextView enterpriseWindowText;
    private ScrollGridView enterpriseWindowGrid;

    private Button dissolutionButton;

    private EnterpriseWindowAdapter enterpriseWindowAdapter;

    /**
     * Filled from the "i1" and "i2" extras. organizationId goes out as "oid" in all three
     * requests, while companyId is added only to the details request and only when it is
     * non-empty.
     */
    private String organizationId;
    private String companyId;

    /**
     * Null until request 1 succeeds, and replaced again by a type 2 event. The image, name card
     * and details click handlers check it first so they do nothing before the data arrives.
     */
    private CompanyDetailsInfo.CompanyInfo companyInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_home);

        initTitleBarBtn(getString(R.string.company_home_title),"");
        initViews();
        bindListeners();
        initData();

        // Paired with the unregister in onDestroy. Without it, onEventMainThread would never
        // receive header updates.
        EventBus.getDefault().register(this);
    }

    private void initViews(){
        companyImage = (ImageView) findViewById(R.id.iv_company_image);
        companyName = (TextView) findViewById(R.id.tv_company_name);
        certifiedStatusAndCustomerLayout = (LinearLayout) findViewById(R.id.ll_company_certified_status_and_customer_label);
        certifiedStatus = (TextView) findViewById(R.id.tv_company_certified_status);
        customerLabel = (TextView) findViewById(R.id.tv_company_customer_label);
        address = (TextView) findViewById(R.id.tv_company_address);

        nameCardLayout = (RelativeLayout) findViewById(R.id.rl_company_name_card);

        membersAndCustomersLayout = (LinearLayout) findViewById(R.id.ll_company_members_and_customers_list);
        membersListLayout = (RelativeLayout) findViewById(R.id.rl_company_members_list);
        customersListLayout = (RelativeLayout) findViewById(R.id.rl_company_customers_list);

        detailsAndCertificationLayout = (LinearLayout) findViewById(R.id.ll_company_details_and_certification);
        detailsLayout = (RelativeLayout) findViewById(R.id.rl_company_details);
        certificationLayout = (RelativeLayout) findViewById(R.id.rl_company_certification);
        certificationStatus = (TextView) findViewById(R.id.tv_company_certification_status);
        certificationArrow = (ImageView) findViewById(R.id.tv_company_certification_arrow);
        modifyInfoHint = (TextView) findViewById(R.id.tv_company_modify_info_hint);

        enterpriseWindowLayout = (LinearLayout) findViewById(R.id.ll_company_enterprise_window);
        enterpriseWindowText = (TextView) findViewById(R.id.tv_company_enterprise_window);
        enterpriseWindowGrid = (ScrollGridView)findViewById(R.id.gv_company_enterprise_window);

        dissolutionButton = (Button) findViewById(R.id.bt_company_dissolution);
    }

    private void bindListeners(){
        companyImage.setOnClickListener(this);

        nameCardLayout.setOnClickListener(this);
        membersListLayout.setOnClickListener(this);
        customersListLayout.setOnClickListener(this);

        detailsLayout.setOnClickListener(this);
        certificationLayout.setOnClickListener(this);

        dissolutionButton.setOnClickListener(this);

        // The certification row starts disabled and takes no clicks. showCompanyInfo enables it
        // only for an admin whose certification status is "-1".
        certificationLayout.setEnabled(false);

        enterpriseWindowGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from the business func list that showCompanyInfo hands to the
                // adapter. Before that the grid is empty, so no click can arrive.
                CompanyDetailsInfo.CompanyInfo.companyEnterpriseWindowInfo.companyEnterpriseWindowItemInfo enterpriseWindowItemInfo = (CompanyDetailsInfo.CompanyInfo.companyEnterpriseWindowInfo.companyEnterpriseWindowItemInfo) enterpriseWindowAdapter.getItem(position);
                String nativeCode = enterpriseWindowItemInfo.getNativeCode();
                // Only a nativeCode equal to the literal "suishouji" opens the native note screen,
                // passing organizationId as archiveId and note type 0. Every other item, including
                // one with an empty nativeCode, opens its url in the web view.
                if (!TextUtils.isEmpty(nativeCode) && nativeCode.equals("suishouji")) {
                    Intent toNoteAnyTime = new Intent(CompanyHomeActivity.this, NoteAnyTimeActivity.class);
                    toNoteAnyTime.putExtra("archiveId", organizationId);
                    toNoteAnyTime.putExtra("intent_note_type_key", 0);
                    CompanyHomeActivity.this.startActivity(toNoteAnyTime);
                } else {
                    WebViewUtil.toWebViewActivity(enterpriseWindowItemInfo.getUrl(), CompanyHomeActivity.this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The image is disabled in showHeader when the head icon is empty, so this branch is
            // reached only after an image was loaded.
            case R.id.iv_company_image:
                // 企业头像
                if (companyInfo != null) {
                    Intent companyImageIntent = new Intent(CompanyHomeActivity.this, ImageShowBigActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type","company");
                    bundle.putString("imageUri",companyInfo.getHeadIcon());
                    companyImageIntent.putExtras(bundle);
                    startActivity(companyImageIntent);
                }
                break;
            case R.id.rl_company_name_card:
                // 名片
                if(companyInfo != null) {
                    // The name card dialog receives both ids and the loaded company info.
                    new CompanyNameCardDialog(this, organizationId, companyId, companyInfo).show();
                }
                break;
            case R.id.rl_company_members_list:
                // 成员列表
                Intent companyMembersListIntent = new Intent(CompanyHomeActivity.this, OrganizeMemberListActivity.class);
                // The member list is keyed by organizationId under "intent_oid_key". The customer
                // list below uses the same key and also passes the company title.
                companyMembersListIntent.putExtra("intent_oid_key", organizationId);
                startActivity(companyMembersListIntent);
                break;
            case R.id.rl_company_customers_list:
                // 客户列表
                Intent companyCustomersListIntent = new Intent(CompanyHomeActivity.this, OrganizationClientsActivity.class);
                companyCustomersListIntent.putExtra("intent_oid_key", organizationId);
                companyCustomersListIntent.putExtra("intent_organize_name", companyInfo.getTitle());
                startActivity(companyCustomersListIntent);
                break;
            case R.id.rl_company_details:
                // 企业详情
                if(companyInfo != null) {
                    Intent companyDetailsIntent = new Intent(mContext, CompanyDetailsActivity.class);
                    // The details screen gets the same "i1" key for the organization id and
                    // receives the whole CompanyInfo object under "i2".
                    companyDetailsIntent.putExtra("i1", organizationId);
                    companyDetailsIntent.putExtra("i2", companyInfo);
                    startActivity(companyDetailsIntent);
                }
                break;
            case R.id.rl_company_certification:
                // The certification page URL is the configured base URL with organizationId
                // appended. For example, id "42" gives the base URL followed by "42".
                String url = ServerConfig.orgAuthenticationUrl + organizationId;
                WebViewUtil.toWebViewActivity(url, CompanyHomeActivity.this);
                break;
            case R.id.bt_company_dissolution:
                // The action depends only on membership. A user whose login JID equals a non-empty
                // adminJID is asked to confirm disbanding, and any other member is asked to
                // confirm quitting. The request starts only from the confirm callback. This uses
                // the same admin test as showCompanyInfo, so the button text and the action agree.
                if(companyInfo.isIsJoin()) {
                    if (!TextUtils.isEmpty(companyInfo.getAdminJID()) &&
                            companyInfo.getAdminJID().equals(LoginConfigManager.loadLoginConfig().getJID())) {
                        DialogHelper.showConfirmDialog(mContext, R.string.company_disband_hint, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                requestDisband();
                            }
                        });
                    } else {
                        DialogHelper.showConfirmDialog(mContext, R.string.sure_quit, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                requestQuit();
                            }
                        });
                    }
                }
                break;
        }
    }

    private void initData(){
        Intent intent = getIntent();
        if(intent != null){
            organizationId = intent.getStringExtra("i1");
            companyId = intent.getStringExtra("i2");
        }

        // The adapter starts with no data. The grid stays empty until showCompanyInfo calls
        // setDataList for a company the user has not joined.
        enterpriseWindowAdapter = new EnterpriseWindowAdapter(null);
        enterpriseWindowGrid.setAdapter(enterpriseWindowAdapter);

        requestCompanyDetails();
    }

    /**
     * 请求企业信息
     */
    private void requestCompanyDetails() {
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("oid", organizationId);
        if (!TextUtils.isEmpty(companyId))
            attrsObj.addProperty("cid", companyId);
        // The first argument 1 is the request code that networkCallBack reads back as resultCode
        // to pick the details handler. The progress string is shown while the request runs.
        httpPost(1, getString(R.string.progress_load), JsonCodec.buildRequest("103014", 1, attrsObj, null));
    }

    // 请求解散组织
    private void requestDisband() {
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("oid", organizationId);
        // Disbanding sends the loaded head icon and title along with the oid, so this must only
        // run after companyInfo has been set.
        attrsObj.addProperty("headIcon", companyInfo.getHeadIcon());
        attrsObj.addProperty("title", companyInfo.getTitle());

        httpPost(2, getString(R.string.progress_disband), JsonCodec.buildRequest("103012", 1, attrsObj, null));
    }

    // 请求退出组织
    private void requestQuit() {
        JsonObject attrsObj = new JsonObject();
        // Quitting sends type "2", the company's admin JID and a one-element archiveIds array. If
        // the current user's archive id is "a1", the array is ["a1"].
        attrsObj.addProperty("type", "2");
        attrsObj.addProperty("oid", organizationId);
        attrsObj.addProperty("headIcon", companyInfo.getHeadIcon());
        attrsObj.addProperty("title", companyInfo.getTitle());
        attrsObj.addProperty("adminJId", companyInfo.getAdminJID());

        JsonArray archiveIdArray = new JsonArray();
        archiveIdArray.add(LoginConfigManager.loadLoginConfig().getArchiveId());
        attrsObj.add("archiveIds",archiveIdArray);

        // Request code 3 sends the reply to the quit handler in networkCallBack.
        httpPost(3, getString(R.string.progress_exit), JsonCodec.buildRequest("103011", 1, attrsObj, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // resultCode is the request code given to httpPost. In every handler, a response code of 0
        // means success, and any other code shows the server's msg as a toast.
        switch (message.resultCode) {
            case 1: {
                if (message.response.code == 0) {
                    // The domains JSON is parsed into CompanyDetailsInfo. If parsing yields null
                    // or the info is missing, companyInfo is left unchanged and the views keep
                    // their layout defaults.
                    CompanyDetailsInfo companyDetailsInfo = JsonUtil.fromJson(message.response.domains.toString(), CompanyDetailsInfo.class);
                    if(companyDetailsInfo != null && companyDetailsInfo.getInfo() != null) {
                        companyInfo = companyDetailsInfo.getInfo();

                        // 显示企业信息
                        showCompanyInfo();
                    }
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
            }
            case 2: {
                // 删除当前联系人
                if (message.response.code == 0) {
                    // The disband and quit handlers do the same thing. They clear the local rows
                    // for this organization in the background, post a type 4 CompanyMsgEvent with
                    // the organization id and the current time, then close the screen. This
                    // activity's own event handler ignores type 4.
                    clearLocalData();
                    EventBus.getDefault().post(new CompanyMsgEvent(organizationId, "", new Date(), 4));
                    finish();
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
            }
            case 3: {
                // 删除当前联系人
                if (message.response.code == 0) {
                    clearLocalData();
                    EventBus.getDefault().post(new CompanyMsgEvent(organizationId, "", new Date(), 4));
                    finish();
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
            }
        }
    }

    /**
     * Only ever turns sections on: it sets views to VISIBLE, enables the certification row or sets
     * texts. Anything not touched keeps the visibility it had in the layout.
     */
    private void showCompanyInfo(){
        // 企业头像、企业名称、企业地址
        showHeader();

        // 企业账号是否已认证
        String authStatus = companyInfo.getAuth();

        // 已加入和未加入情况下的提示显示
        if(companyInfo.isIsJoin()) {
            // A user counts as admin only when adminJID is non-empty and equals the JID from the
            // saved login config.
            if (!TextUtils.isEmpty(companyInfo.getAdminJID()) &&
                    companyInfo.getAdminJID().equals(LoginConfigManager.loadLoginConfig().getJID())) {
                // 当前用户相对此企业来讲是管理员

                // 显示成员列表和企业详情
                membersAndCustomersLayout.setVisibility(View.VISIBLE);
                // An admin sees both the members and customers section and the details and
                // certification section. A regular member sees only the first, and a user who has
                // not joined sees neither.
                detailsAndCertificationLayout.setVisibility(View.VISIBLE);

                // 显示解散/退出组织按钮
                dissolutionButton.setText(getString(R.string.company_disband_organization));

                // Status "-1" enables the certification row, shows its arrow, hides the hint and
                // shows the disband button. Status "0" hides the arrow and button, and the row
                // stays disabled. Status "8" also shows the certified badge. Any other value
                // leaves the status text and button as laid out.
                if ("-1".equals(authStatus)) {   // 企业账号认证状态：-1未认证，0审核中，8审核通过
                    // 认证状态
                    certificationLayout.setEnabled(true);
                    certificationStatus.setText(getString(R.string.company_certification_status_no));
                    certificationArrow.setVisibility(View.VISIBLE);
                    modifyInfoHint.setVisibility(View.GONE);

                    // 显示解散
                    dissolutionButton.setVisibility(View.VISIBLE);
                } else if ("0".equals(authStatus)) {// 企业账号认证状态：-1未认证，0审核中，8审核通过

                    // 认证状态
                    certificationStatus.setText(getString(R.string.company_certification_status_doing));
                    certificationArrow.setVisibility(View.GONE);
                    modifyInfoHint.setVisibility(View.VISIBLE);

                    // 隐藏解散/退出
                    dissolutionButton.setVisibility(View.GONE);

                } else if ("8".equals(authStatus)) {

                    // 客户标签、已认证
                    certifiedStatus.setVisibility(View.VISIBLE);

                    // 认证状态
                    certificationStatus.setText(getString(R.string.company_certification_status_yes));
                    certificationArrow.setVisibility(View.GONE);
                    modifyInfoHint.setVisibility(View.VISIBLE);

                    // 隐藏解散/退出
                    dissolutionButton.setVisibility(View.GONE);
                }
            } else {
                // 当前用户相对此企只是普通成员

                // 显示成员列表
                membersAndCustomersLayout.setVisibility(View.VISIBLE);

                // 显示解散/退出组织按钮
                dissolutionButton.setVisibility(View.VISIBLE);

                // A regular member who can leave always sees the button, and sees the certified
                // badge only when the status is "8".
                if ("8".equals(authStatus)) {
                    // 客户标签、已认证
                    certifiedStatus.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A user who has not joined sees no membership sections. Instead they may see the
            // certified badge, the relation label and the enterprise window.
            if ("8".equals(authStatus)) {
                // 客户标签、已认证
                certifiedStatus.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(companyInfo.getRelation())) {
                // 客户标签、已认证
                customerLabel.setText(companyInfo.getRelation());
                customerLabel.setVisibility(View.VISIBLE);
            }

            // 显示企业窗口
            CompanyDetailsInfo.CompanyInfo.companyEnterpriseWindowInfo enterpriseWindowInfo = companyInfo.getBusiness();
            // The enterprise window appears only when business info exists, its title is non-empty
            // and its func list has at least one item. An empty list keeps the whole block hidden.
            if ((enterpriseWindowInfo != null) && (!TextUtils.isEmpty(enterpriseWindowInfo.getFuncTitle())) && (enterpriseWindowInfo.getFunc() != null) && enterpriseWindowInfo.getFunc().size() > 0) {
                enterpriseWindowLayout.setVisibility(View.VISIBLE);
                enterpriseWindowText.setText(enterpriseWindowInfo.getFuncTitle());
                enterpriseWindowAdapter.setDataList(enterpriseWindowInfo.getFunc());
            }
        }

        // 客户标签、已认证都不显示时，直接不显示其布局
        if (certifiedStatus.getVisibility() == View.GONE && customerLabel.getVisibility() == View.GONE) {
            certifiedStatusAndCustomerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called from showCompanyInfo and from type 2 events. It redraws only the image, name and
     * address.
     */
    private void showHeader() {
        // 企业头像
        if(!TextUtils.isEmpty(companyInfo.getHeadIcon())){
            ImageLoader.loadHeadImage(companyInfo.getHeadIcon(), R.drawable.company_image_default, companyImage);
        } else {
            // With no head icon the image takes no clicks, so the big-image screen is never opened
            // for an empty URI.
            companyImage.setEnabled(false);
        }

        // 企业名称
        companyName.setText(companyInfo.getTitle());

        // 企业地址
        address.setText(companyInfo.getAddress());
    }

    // 清空本地组织联系人相关数据
    private void clearLocalData(){
        // The delete runs on the shared thread pool. The disband and quit handlers call finish
        // right after this, without waiting for the delete to complete.
        ThreadPoolTask taskObject = new ThreadPoolTask();
        taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
            @Override
            public void onRun() {
                // Removes the locally stored organization data whose oid matches this screen's
                // organizationId.
                OrganizeDao.getInstance().deleteByOid(organizationId);
            }
        });
        ThreadPoolHelper.getTaskManager().execute(taskObject);
    }

    /**
     * 显示EventBus活动传递过来的数据
     */
    public void onEventMainThread(final CompanyMsgEvent event) {
        // Only type 2 events that carry a companyInfo replace the field and refresh the header.
        // Membership sections are not recalculated, and the type 4 events this screen posts are
        // ignored here.
        if (event.type == 2 && event.companyInfo != null) {
            companyInfo = event.companyInfo;
            showHeader();
        }
    }

    @Override
    public void onDestroy() {
        // 取消注册
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Grid adapter for enterprise window items, typed by the item info and its holder. All binding
     * happens in bindHolder, and bindHolderAt is left empty.
     */
    private static class EnterpriseWindowAdapter extends BaseListAdapter<CompanyDetailsInfo.CompanyInfo.companyEnterpriseWindowInfo.companyEnterpriseWindowItemInfo,EnterpriseWindowAdapter.EnterpriseWindowHolder>{

        EnterpriseWindowAdapter(List dataList) {
            super(dataList);
        }

        @Override
        protected void bindHolder(EnterpriseWindowHolder enterpriseWindowHolder, CompanyDetailsInfo.CompanyInfo.companyEnterpriseWindowInfo.companyEnterpriseWindowItemInfo companyEnterpriseWindowItemInfo) {
            // A null item is skipped, so its holder views are not changed.
            if (companyEnterpriseWindowItemInfo != null) {
                // Loads the item image into the icon, with a default drawable as placeholder.
                ImageLoader.loadImage(companyEnterpriseWindowItemInfo.getImage(), R.drawable.public_account_test_ico, enterpriseWindowHolder.icon);
                enterpriseWindowHolder.text.setText(companyEnterpriseWindowItemInfo.getTitle());
            }
        }

        @Override
        protected void bindHolderAt(EnterpriseWindowHolder holder, int position) {

        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_company_enterprise_window;
        }

        @Override
        protected EnterpriseWindowHolder createViewHolder(View convertView) {
            return new EnterpriseWindowHolder(convertView);
        }

        /**
         * Keeps the icon and text views found once in item_company_enterprise_window, so
         * bindHolder can reach them without looking them up again.
         */
        public static class EnterpriseWindowHolder{
            private ImageView icon;
            private TextView text;

            public EnterpriseWindowHolder(View convertView) {
                icon = (ImageView) convertView.findViewById(R.id.iv_item_image);
                text = (TextView) convertView.findViewById(R.id.tv_item_text);
            }
        }
    }
}
