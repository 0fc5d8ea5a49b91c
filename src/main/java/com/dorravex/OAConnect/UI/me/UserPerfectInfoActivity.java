/*
 * Collects the user's avatar, nickname and area, checks them, posts them to the server and then
 * stores the accepted values in the saved login config. The avatar passes through a permission
 * request, camera or album, crop, a local copy and an upload whose reply fills mainUrl and
 * smallHeadIconUrl. The area comes back from AreaChoiceProvinceActivity as areaId and
 * areaFullName. networkCallBack tells replies apart by the ids given to upload (1) and httpPost
 * (2), and values the user left unchanged are filled from the stored login config just before
 * submitting.
 */
package com.dorravex.OAConnect.UI.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.UserInfo;
import com.dorravex.OAConnect.Model.eventbus.domain.SimpleMsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkUploadActivity;
import com.dorravex.OAConnect.UI.area.AreaChoiceProvinceActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.FileUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.NicknameValidator;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.FileCopyUtil;
import com.dorravex.OAConnect.Util.image.ImageCropper;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.cache.BroadcastManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;

public class UserPerfectInfoActivity extends BaseNetWorkUploadActivity implements View.OnClickListener {

    private static final String TAG = UserPerfectInfoActivity.class.getSimpleName();

    private EditText nicknameEdit;
    private ImageView avatarImageView;
    private TextView areaNameText;
    private Button submitButton;
    private FrameLayout imageContainer;


    /**
     * Both stay empty until an upload succeeds or submit copies stored values in; submit needs
     * both non-empty unless a usable stored avatar path exists.
     */
    private String mainUrl = "";             //原图地址
    private String smallHeadIconUrl = "";   //图片地址
    /**
     * Set only by the area picker's result; while empty, submit sends the stored area instead.
     */
    private String areaId = "";
    private String areaFullName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_perfect_info);
        initTitleBarBtn(getString(R.string.user_perfect_info_title), "");
        initViews();
        initListeners();
        loadUserInfo();
    }

    private void initViews() {
        imageContainer=(FrameLayout)findViewById(R.id.fl_user_perfect_info_image);
        avatarImageView = (ImageView) findViewById(R.id.iv_user_perfect_info_image);
        nicknameEdit = (EditText) findViewById(R.id.et_user_perfect_info_nickname);
        areaNameText = (TextView) findViewById(R.id.tv_user_perfect_info_area_name);
        submitButton = (Button) findViewById(R.id.bt_user_perfect_info_submit);
    }

    private void initListeners() {
        imageContainer.setOnClickListener(this);
        areaNameText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_user_perfect_info_image:
                //选择
                PermissionHelper.requestCameraAndStorageWithRx(this, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        showImageSourceDialog();

                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.showMessage(getString(R.string.Permissons_Not_Camra));
                    }
                });
                break;

            case R.id.tv_user_perfect_info_area_name:
                //click area list
                Intent intent = new Intent(mContext, AreaChoiceProvinceActivity.class);
                // The source tag and level are read by the picker; its answer arrives in
                // onActivityResult with result code 10101.
                intent.putExtra("source", "Me_UserInfo_V2");
                intent.putExtra("level", 3);
                startActivityForResult(intent, 100);
                break;

            case R.id.bt_user_perfect_info_submit:
                //验证网络
                if (!NetworkUtil.getInstance().isConnected()) {
                    ToastUtil.showToast(getString(R.string.chat_net_fail));
                    break;
                }
                //验证头像是变过还是初始值
                LoginConfig loginconfig=LoginConfigManager.loadLoginConfig();
                //验证头像是从初始值变过来还是选择本地路径
                if (!TextUtils.isEmpty(loginconfig.getUserLogoPath()) && (TextUtils.isEmpty(loginconfig.getUserLogoPath()) || FileUtil.isValidPath(loginconfig.getUserLogoPath()))) {
                    if (TextUtils.isEmpty(smallHeadIconUrl) || TextUtils.isEmpty(mainUrl)) {
                        smallHeadIconUrl=loginconfig.getLoginUserInfo().getheadIcon();
                        mainUrl=loginconfig.getLoginUserInfo().getmainUrl();
                        if (TextUtils.isEmpty(mainUrl)){
                            mainUrl=loginconfig.getUserLogoPath();
                        }
                    }
                }else if (TextUtils.isEmpty(smallHeadIconUrl) || TextUtils.isEmpty(mainUrl)) {
                    ToastUtil.showToast(getString(R.string.user_perfect_info_image_empty_warning));
                    break;
                }
                //验证昵称
                String nickName = nicknameEdit.getText().toString();
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtil.showToast(getString(R.string.service_perfect_info_nickname_empty_warning));
                    break;
                }
                if (NicknameValidator.containsBlank(nickName)) {
                    ToastUtil.showToast(getString(R.string.user_perfect_info_nickname_has_blank_warning));
                    break;
                }
                if (NicknameValidator.containsSpecialCharacter(nickName)) {
                    ToastUtil.showToast(getString(R.string.service_perfect_info_nickname_special_character_warning));
                    break;
                }

                //验证地区
                String areaName = areaNameText.getText().toString().trim();
                if (TextUtils.isEmpty(areaName)) {
                    ToastUtil.showToast(getString(R.string.user_perfect_info_area_empty_warning));
                    break;
                }
                //区域初始状态
                if (TextUtils.isEmpty(areaId) || TextUtils.isEmpty(areaFullName)) {
                    areaId=loginconfig.getLoginUserInfo().getAreaID();
                    areaFullName=loginconfig.getLoginUserInfo().getareaName();
                }

                //commit
                submitUserInfo(nickName);
                break;
            default:
                break;
        }
    }

    /**
     * 加载用户的基本信息，头像，昵称，地区 默认值或者存储中的值
     */
    private void loadUserInfo() {
        //加载地区
        //如果areaId = 0 那么就表示的是 地区无效，需要进行选择
        LoginConfig loginConfig=LoginConfigManager.loadLoginConfig();
        String userImagePath=loginConfig.getUserLogoPath();
        String userNickname=loginConfig.getNickname();
        String userCellphoneNum=loginConfig.getLoginUserInfo().getmobilePhone();
        String userAreaId=loginConfig.getLoginUserInfo().getAreaID();
        String userAreaName=loginConfig.getLoginUserInfo().getareaName();
        //头像路径
        if (!TextUtils.isEmpty(userImagePath)&&FileUtil.isValidPath(userImagePath)) {
            // A stored path is shown only when it passes FileUtil.isValidPath, drawn at 80 dp
            // square.
            ImageLoader.displayImage(userImagePath, R.drawable.login_default_ic, CommonUtils.dpToPx(mContext, 80.0F), CommonUtils.dpToPx(mContext, 80.0F), avatarImageView);
        }

        //加载用户昵称,防止昵称为手机号
        if (!TextUtils.isEmpty(userNickname) && !NicknameValidator.isSameAsPhone(userNickname,userCellphoneNum)) {
            nicknameEdit.setText(userNickname);
        }
        // The area label stays blank when the stored id is "0" or the name is empty, so the area
        // check at submit fails until one is picked.
        if (!"0".equals(userAreaId) && !TextUtils.isEmpty(userAreaName)) {
            areaNameText.setText(userAreaName);
        }

    }

    private void uploadCroppedImage(Uri imageUri) {
        // The cropped image is copied to a fresh target path and that copy is uploaded as request
        // 1; if the copy fails nothing is uploaded and no message is shown.
        String srcPath = ImagePathUtil.getPath(mContext, imageUri);
        String toPath = ImagePathUtil.getTargetPath();
        if (FileCopyUtil.copy(srcPath, toPath)) {
            upload(
                    1,
                    getString(R.string.progress_image_upload),
                    null,
                    new File(toPath)
            );
        }
    }

    /**
     * 提交完善的个人信息
     */
    private void submitUserInfo(String nickName) {
        JsonObject jsonAttrs = new JsonObject();
        jsonAttrs.addProperty("headIconSmall", smallHeadIconUrl);
        jsonAttrs.addProperty("headIconBig", mainUrl);
        jsonAttrs.addProperty("nickName", nickName);
        // areaId must be a decimal integer string here, because Integer.valueOf throws
        // NumberFormatException on anything else, including null.
        jsonAttrs.addProperty("areaId", Integer.valueOf(areaId));

        // Request id 2 routes the reply to the second case of networkCallBack.
        httpPost(
                2,
                getString(R.string.progress_commit),
                JsonCodec.buildRequest("002024", 1, jsonAttrs, null)
        );
        // Logs a second, separately built copy of the same request.
        LogUtil.log(TAG+JsonCodec.buildRequest("002024", 1, jsonAttrs, null).toString());
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                // Response code 0 means success; the URLs are taken only when both keys are
                // present, and the preview is redrawn only when both are non-empty.
                if (message.response.code == 0) {
                    JsonObject jsonAttrs = message.response.attrs;
                    if (jsonAttrs.has("filepath") && jsonAttrs.has("smallIcon")) {
                        mainUrl = jsonAttrs.get("filepath").getAsString();
                        smallHeadIconUrl = jsonAttrs.get("smallIcon").getAsString();
                        if (!TextUtils.isEmpty(smallHeadIconUrl) && !TextUtils.isEmpty(mainUrl)) {
                            ImageLoader.displayImage(smallHeadIconUrl, R.drawable.login_default_ic, CommonUtils.dpToPx(mContext, 80.0F), CommonUtils.dpToPx(mContext, 80.0F), avatarImageView);
                        }
                    }
                } else {
                    ToastUtil.showMessage(getString(R.string.chat_file_up_fail));
                }
                break;
            case 2:
                if (message.response.code == 0) {
                    // After an accepted submit the stored user info takes exactly the values that
                    // were sent, and the small icon URL also becomes the stored logo path.
                    LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
                    UserInfo userInfo = loginConfig.getLoginUserInfo();
                    userInfo.setheadIcon(smallHeadIconUrl);
                    userInfo.setmainUrl(mainUrl);
                    userInfo.setNickname(nicknameEdit.getText().toString());
                    userInfo.setAreaID(areaId);
                    userInfo.setareaName(areaFullName);
                    loginConfig.setUserLogoPath(smallHeadIconUrl);
                    loginConfig.setNickname(nicknameEdit.getText().toString());
                        LoginConfigManager.saveLoginConfig(loginConfig);

                    // Tells other screens about the change through a broadcast and an EventBus
                    // event before closing.
                    BroadcastManager.sendUserInfoBroadcast(mContext);
                    EventBus.getDefault().post(new SimpleMsgEvent("", "", new Date(), 2));
                    finish();
                } else {
                    ToastUtil.showMessage(message.response.msg);
                }
            default:
                break;
        }
    }


    private void showImageSourceDialog() {
        // Position 0 takes a photo and 1 picks from the album; 2 (cancel) or any other index does
        // nothing.
        String[] options = {"立即拍照", "从本地相册选取", "取消"};
        DialogHelper.showListDialog(
                mContext,
                options,
                new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (which == 0) {
                            DensityUtil.takePhoto(UserPerfectInfoActivity.this);
                        } else if (which == 1) {
                            DensityUtil.pickFromAlbum(UserPerfectInfoActivity.this);
                        }
                    }
                }
        );

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo steps arrive with RESULT_OK: 20101 crops the file at AppConstants.cachedValueCs,
        // 20102 crops the URI returned in data, and 20103 uploads the cropped image at tempDir
        // plus crop_image.jpg.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20101:
                    File temp = new File(AppConstants.cachedValueCs);
                    ImageCropper.startCrop(this, Uri.fromFile(temp));
                    break;
                case 20102:
                    ImageCropper.startCrop(this, data.getData());
                    break;
                case 20103:
                    Uri imageUri = Uri.fromFile(new File(AppConstants.tempDir + "crop_image.jpg"));
                    if (imageUri != null) {
                        uploadCroppedImage(imageUri);
                    }
                    break;

                default:
                    break;
            }
        } else {
            // The area picker replies with result code 10101 rather than RESULT_OK, so it lands in
            // this branch; both fields are overwritten, but the label changes only when id and
            // full name are both non-empty.
            if (resultCode == 10101 && data != null) {
                areaId = data.getStringExtra("areaID");
                areaFullName = data.getStringExtra("areaFullName");
                if (!TextUtils.isEmpty(areaId) && !TextUtils.isEmpty(areaFullName)) {
                    areaNameText.setText(areaFullName);
                }
            }
        }
    }

}
