/*
 * Lets the signed-in user create an organization: a list header holds the name field, icon and
 * industry and area pickers, and the list below it shows the members, starting with the user as
 * admin. Picker and image results come back through onActivityResult and are written into the
 * inherited organizeModel. Member changes arrive through the adapter and bottom-dialog callbacks
 * and change the inherited joinedMembers list. Submitting sends both as request 2 and icon uploads
 * reply as request 1; on a successful create, networkCallBack saves the organization and its
 * members locally, hands the model back with result 3003 and closes the screen.
 */
package com.dorravex.OAConnect.UI.organize.create;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Manager.dao.organize.OrganizeDao;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.dbn_area_Model;
import com.dorravex.OAConnect.Model.organize.OrganizeMemberModel;
import com.dorravex.OAConnect.Model.organize.OrganizeModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.ChoiceDialogHelper;
import com.dorravex.OAConnect.UI.area.AreaChoiceProvinceActivity;
import com.dorravex.OAConnect.UI.organize.helper.OrganizeRequestBuilder;
import com.dorravex.OAConnect.UI.organize.industry.OrganizationIndustryActivity;
import com.dorravex.OAConnect.UI.organize.member.BaseAddMemberActivity;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.EditTextUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageCropper;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.base.screen.ScreenManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.dialog.bottom.BottomListDialog;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

/**
 * 创建组织页面
 */
public class CreateOrganizationActivity extends BaseAddMemberActivity
        implements View.OnClickListener, OrganizeMemberAdapter.MemberActionListener,
        BottomListDialog.BottomListDialogListener {

    private ListView listView;
    private Button createButton;

    private ImageView headerIcon;
    private EditText nameEdit;
    private TextView industryTextView;
    private LinearLayout industryLayout;
    private LinearLayout areaLayout;
    private TextView areaTextView;
    private TextView memberCountTextView;
    private TextView memberAddTextView;

    /**
     * Shows joinedMembers itself, so every change to that list is pushed back through setListData.
     */
    private OrganizeMemberAdapter memberAdapter;

    /**
     * Caps what can be typed; submitOrganize separately requires 3 to 20 characters after
     * trimming.
     */
    private int nameMaxLength = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_organization);
        // Must run before initMemberList, which uses listView.
        initViews();
        initMemberList();
    }

    private void initViews() {
        initTitleBar(getString(R.string.create_organization), null);
        listView = (ListView) findViewById(R.id.listview);
        createButton = (Button) findViewById(R.id.create_organization_btn);

        View headerView = inflater.inflate(R.layout.header_create_organization, null);
        headerIcon = (ImageView) headerView.findViewById(R.id.create_organize_iv);
        nameEdit = (EditText) headerView.findViewById(R.id.create_organize_edit_name);
        industryTextView = (TextView) headerView.findViewById(R.id.industry_name_tv);
        industryLayout = (LinearLayout) headerView.findViewById(R.id.industry_view);
        areaLayout = (LinearLayout) headerView.findViewById(R.id.area_view);
        areaTextView = (TextView) headerView.findViewById(R.id.area_tv);
        memberCountTextView = (TextView) headerView.findViewById(R.id.member_count_tv);
        memberAddTextView = (TextView) headerView.findViewById(R.id.member_add_tv);
        // The header is added before setAdapter in initMemberList, so list positions
        // start with it.
        listView.addHeaderView(headerView);

        // setCompoundDrawables draws with the bounds already set on the drawable, so the icon is
        // sized to 32dp square before it is attached.
        Drawable drawable = getResources().getDrawable(R.drawable.note_fab_add);
        drawable.setBounds(0, 0, DensityUtil.dp2px(32.0F), DensityUtil.dp2px(32.0F));
        memberAddTextView.setCompoundDrawablePadding(DensityUtil.dp2px(7.0F));
        memberAddTextView.setCompoundDrawables(drawable, null, null, null);

        EditTextUtil.setMaxLength(nameEdit, nameMaxLength);
        EditTextUtil.disableEmoji(nameEdit);

        // All header and title-bar clicks go to onClick, which routes them by view id.
        bar_left.setOnClickListener(this);
        industryLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        createButton.setOnClickListener(this);
        headerIcon.setOnClickListener(this);
        memberAddTextView.setOnClickListener(this);
    }

    private void initMemberList() {
        // A fresh model per screen; the pickers, the icon upload and the create reply fill its
        // fields later.
        organizeModel = new OrganizeModel();
        // The creator is built from the stored login config and marked admin, so in delete mode
        // its row has no delete button.
        OrganizeMemberModel createMember = new OrganizeMemberModel();
        createMember.archiveId = LoginConfigManager.loadLoginConfig().getArchiveId();
        createMember.name = LoginConfigManager.loadLoginConfig().getRealNameOrNickname();
        createMember.phone = LoginConfigManager.loadLoginConfig().getLoginUserInfo().getmobilePhone();
        createMember.icon = LoginConfigManager.loadLoginConfig().getLoginUserInfo().getheadIcon();
        createMember.isAdmin = true;
        joinedMembers.add(createMember);
        memberAdapter = new OrganizeMemberAdapter(joinedMembers);
        // 1: 删除模式
        memberAdapter.setMode(1);
        listView.setAdapter(memberAdapter);

        memberAdapter.setListener(this);
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // Result codes match the request ids used in this class: 1 for the head-icon upload, 2 for
        // the create call.
        switch (message.resultCode) {
            case 1:
                if (message.response.code == 0) {
                    // On success the server path of the uploaded file becomes the organization
                    // icon and is shown in the header at once; it is sent later with the create
                    // request.
                    String filepath = message.response.attrs.get("filepath").getAsString();
                    organizeModel.headIcon = filepath;
                    ImageLoader.displayOrganizeIcon(organizeModel.headIcon, R.drawable.company_image_default, headerIcon);
                } else {
                    ToastUtil.show(getString(R.string.chat_file_up_fail));
                }
                break;
            case 2:
                if (message.response.code == 0) {
                    // Reply fields fill the same model, then the admin identity is overwritten
                    // with the current login, whatever the reply held for it.
                    organizeModel = OrganizeRequestBuilder.getInstance().parseOrganizeModel(message.response.attrs, organizeModel);
                    organizeModel.adminJID = LoginConfigManager.loadLoginConfig().getJID();
                    organizeModel.adminName = LoginConfigManager.loadLoginConfig().getRealNameOrNickname();
                    organizeModel.adminPhone = LoginConfigManager.loadLoginConfig().getLoginUserInfo().getmobilePhone();
                    OrganizeDao.getInstance().save(organizeModel);
                    // Uses the oid just parsed from the reply, so this must follow
                    // parseOrganizeModel; response.domains goes on to mergeArchiveIds.
                    saveOrganizeMembers(organizeModel.oid, message.response.domains);
                    Intent intent = new Intent();
                    intent.putExtra("intent_organize_model_key", organizeModel);
                    // Returns the created model to the caller under result 3003 with the key
                    // intent_organize_model_key.
                    setResult(3003, intent);
                    finish();
                } else {
                    ToastUtil.show(message.response.msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stamps every member with the new oid, copies archive ids from the reply onto matching
     * members, then stores the whole list as JSON in preferences under "oid" plus the oid, e.g.
     * oid 42 is stored under "oid42".
     */
    private void saveOrganizeMembers(String oid, JsonObject attrs) {
        for (OrganizeMemberModel model : joinedMembers) {
            model.oid = oid;
        }
        joinedMembers = OrganizeRequestBuilder.getInstance().mergeArchiveIds(attrs, joinedMembers);
        MainPrefs.putString("oid" + oid, JsonUtil.toJson(joinedMembers));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                // Asks before leaving, because nothing entered is stored until a create reply
                // succeeds.
                confirmQuit(getString(R.string.sure_quit_create));
                break;
            case R.id.create_organization_btn:
                submitOrganize();
                break;
            case R.id.member_add_tv:
                showBottomDialog();
                break;
            case R.id.create_organize_iv:
                openIconDialog();
                break;
            case R.id.industry_view:
                Intent intentIndustry = new Intent(mContext, OrganizationIndustryActivity.class);
                // Request 3000; the chosen industry is read back in onActivityResult.
                startActivityForResult(intentIndustry, 3000);
                break;
            case R.id.area_view:
                Intent intent = new Intent(mContext, AreaChoiceProvinceActivity.class);
                // The area picker gets level 3, and its reply, request 10101, is parsed by
                // applyAreaResult.
                intent.putExtra("level", 3);
                startActivityForResult(intent, 10101);
                break;
            default:
                break;
        }
    }

    /**
     * 打开创建组织头像菜单dialog
     */
    private void openIconDialog() {

        // Permission is requested on the activity ScreenManager reports as current; the camera
        // options dialog opens only once camera and storage are both granted.
        PermissionHelper.requestCameraAndStorageWithRx(ScreenManager.getInstance().currentActivity(), new PermissionCallback() {
            @Override
            public void onGranted() {
                ChoiceDialogHelper choiceDialog = new ChoiceDialogHelper(mContext);
                choiceDialog.showCameraOptions();
            }
            @Override
            public void onDenied(String permission) {
                ToastUtil.show(getString(R.string.Permissons_Not_Camra));
            }
        });
    }

    /**
     * 提交组织申请
     */
    private void submitOrganize() {
        // Checks run in order: name present, trimmed length 3 to 20, industry chosen; the first
        // failure shows a toast and nothing is sent. Area is not checked, so province and city may
        // still be unset.
        String organizeName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(organizeName)) {
            ToastUtil.show(getString(R.string.must_input_organize_name));
        } else if (organizeName.length() < 3 || organizeName.length() > 20) {
            ToastUtil.show(getString(R.string.input_organize_name_length));
        } else {
            organizeModel.title = organizeName;
            // Industry is judged by the label text, which onActivityResult sets only together with
            // organizeModel.industry.
            String industry = industryTextView.getText().toString().trim();
            if (TextUtils.isEmpty(industry)) {
                ToastUtil.show(getString(R.string.please_select_organize_industry));
            } else {
                // Request id 2 ties the reply to the create branch of networkCallBack.
                JsonObject jsonObject = OrganizeRequestBuilder.getInstance().buildCreateAttrs(organizeModel, joinedMembers);
                httpPost(2, getString(R.string.loading_public) + "uncancel", JsonCodec.buildRequest("103009", 1, jsonObject, null));
            }
        }
    }

    /**
     * 确认取消创建
     */
    private void confirmQuit(String content){
        // The callback finishes the activity, dropping everything entered.
        DialogHelper.showConfirmDialog(mContext, content, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(initTag() + "---onActivityResult--requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Image requests are handled only on RESULT_OK, while the industry (3000) and area (10101)
        // replies are read in the other branch, so those pickers must return a code other than
        // RESULT_OK.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                // Camera shot: crop the file written to AppConstants.cachedValueCs.
                case 20101:
                    File temp = new File(AppConstants.cachedValueCs);
                    ImageCropper.cropImage(this, Uri.fromFile(temp));
                    break;
                case 20102:
                    // A picked image arrives as a URI in the result intent and goes straight to
                    // cropping.
                    ImageCropper.cropImage(this, data.getData());
                    break;
                case 20103:
                    // Crop output is read from a fixed temp file and uploaded only if it exists
                    // and is non-empty, so an empty or absent file sends nothing.
                    File file = new File(AppConstants.tempDir + "crop_image.jpg");
                    if (file.exists() && file.length() > 0L) {
                        uploadHeadIcon(file.getAbsolutePath());
                    }
                    break;
                default:
                    break;
            }
        }else{
            switch (requestCode) {
                case 3000:
                    if (data != null) {
                        String industryId = data.getStringExtra("intent_organize_industry_id");
                        String industryName = data.getStringExtra("intent_organize_industry_name");
                        // Both extras must be non-empty, otherwise the previous choice stays.
                        if(!TextUtils.isEmpty(industryId) && !TextUtils.isEmpty(industryName)) {
                            industryTextView.setText(industryName);
                            organizeModel.industry = industryId;
                        }
                    }
                    break;
                case 10101:
                    // Falls through to default, which does nothing.
                    applyAreaResult(data);
                default:
                    break;
            }
        }
    }

    @Override
    public void onMembersSelected(ArrayList<OrganizeMemberModel> addList) {
        // 用户选中成员
        joinedMembers.addAll(addList);
        memberAdapter.setListData(joinedMembers);
        memberCountTextView.setText(String.format(getString(R.string.select_organizer_count), joinedMembers.size()));
    }

    @Override
    public ArrayList<OrganizeMemberModel> getCurrentMembers() {
        // Returns the live list, not a copy.
        return joinedMembers;
    }

    @Override
    public void onMemberChecked(boolean isCheck, int position) {}

    @Override
    public void onMemberRemoved(int position) {
        // position is the index bindMember received for the tapped row; admin rows have no delete
        // button, so the creator cannot be removed here.
        joinedMembers.remove(position);
        memberAdapter.setListData(joinedMembers);
        memberCountTextView.setText(String.format(getString(R.string.select_organizer_count), joinedMembers.size()));
    }

    /**
     * 上传修改组织头像
     */
    private void uploadHeadIcon(String path) {
        // Upload id 1 ties the reply to the icon branch of networkCallBack.
        upload(1, null, new File(path), null, null);
    }

    /**
     * Shows the area's full name and derives province and city from its axis string, falling back
     * to the stored area record when the extra is empty.
     */
    private void applyAreaResult(Intent data) {
        if(data != null){
            String axis = data.getStringExtra("axis");
            String areaId = data.getStringExtra("areaID");
            String areaName = data.getStringExtra("areaFullName");
            LogUtil.d(initTag() + "---axis:" + axis + "---areaId:" + areaId + "--areaName:" + areaName);
            areaTextView.setText(areaName);
            if(TextUtils.isEmpty(axis)){
                dbn_area_Model  areaModel = AreaDao.create(mContext).getById(areaId);
                axis = areaModel.getaxis();
            }
            // Splits on "$": element 0 is skipped, 1 becomes province, 2 becomes city, and a
            // fourth element, if present, replaces city. Example: "a$p$c" gives province p and
            // city c, and "a$p$c$d" gives city d.
            String[] split = axis.split("\\$");
            for(int i=0;i < split.length;i++){
                LogUtil.d(initTag() + "----split--axis:" + split[i]);
               if(i == 1){
                    organizeModel.province = split[1];
                }else if(i == 2){
                   organizeModel.city = split[2];
                }else if(i == 3){
                    organizeModel.city = split[3];
                }
            }
        }
    }
}
