/*
 * Lets the user set a portrait and a nickname, then moves on to IssueServiceActivity. Tapping the
 * portrait asks for camera and storage permission and offers camera or album. The image is then
 * cropped in onActivityResult, copied and uploaded (tag 1). The big and small URLs returned are
 * kept in two fields and sent back through setPortrait (tag 2), whose success stores them in
 * LoginConfig. The next button needs a valid logo path in LoginConfig and a nickname, then posts
 * the nickname (tag 3), whose success saves it, broadcasts it and leaves the screen.
 * networkCallBack routes every reply by the tag passed to upload or httpPost.
 */
package com.dorravex.OAConnect.UI.server;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkUploadActivity;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.FileUtil;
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

import java.io.File;

/**
 * Description:服务上传头像
 * 头像上传成功之后,刷新LoginConfig中的用户信息
 *
 */
public class ServicePerfectInfoActivity extends BaseNetWorkUploadActivity implements View.OnClickListener {
    /**
     * Shows the stored logo or the freshly uploaded small icon. Tapping it starts the permission
     * request and the photo options.
     */
    private ImageView ivPortrait;
    private EditText etNickname;
    private Button btNext;

    /**
     * Big and small portrait URLs from the tag 1 upload reply. setPortrait sends them, and the tag
     * 2 success handler copies them into LoginConfig, so they must be filled before that reply
     * arrives. Both start as empty strings, not null.
     */
    private String bigPortraitUrl = "";
    private String smallPortraitUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because findViewById looks views up in it.
        // initListeners and initData then use the fields that initViews filled.
        setContentView(R.layout.service_perfect_info);

        initTitleBarBtn(getString(R.string.service_perfect_info_title), "");

        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        ivPortrait = (ImageView) findViewById(R.id.iv_service_perfect_info_image);
        etNickname = (EditText) findViewById(R.id.et_service_perfect_info_nickname);
        btNext = (Button) findViewById(R.id.bt_service_perfect_info_next);
    }

    private void initListeners() {
        ivPortrait.setOnClickListener(this);
        btNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_service_perfect_info_image:
                // Photo options appear only once camera and storage permission is granted. A
                // denial shows a long toast and nothing else.
                PermissionHelper.requestCameraAndStorageWithRx(this, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        showPhotoOptions();
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.showLong(getString(R.string.Permissons_Not_Camra));
                    }
                });
                break;
            case R.id.bt_service_perfect_info_next:
                // Moving on depends on the logo stored in LoginConfig, not on anything held in
                // this screen. That path is written by the tag 2 success handler after an upload.
                LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();

                // The condition reduces to two checks: the stored path is non-empty and
                // FileUtil.isValidPath accepts it. Otherwise control falls through to the
                // missing-image toast below.
                if (!TextUtils.isEmpty(loginConfig.getUserLogoPath()) && (TextUtils.isEmpty(loginConfig.getUserLogoPath()) || FileUtil.isValidPath(loginConfig.getUserLogoPath()))) {
                    // The nickname is trimmed first, so input made only of spaces counts as empty.
                    String nickName = etNickname.getText().toString().trim();
                    if (TextUtils.isEmpty(nickName)) {
                        ToastUtil.showShort(getString(R.string.service_perfect_info_nickname_empty_warning));
                        break;
                    }
                    if (NicknameValidator.containsSpecialCharacter(nickName)) {
                        ToastUtil.showShort(getString(R.string.service_perfect_info_nickname_special_character_warning));
                        break;
                    }

                    // The nickname request is sent only when connected, and its reply arrives as
                    // tag 3.
                    if (!NetworkUtil.getInstance().isConnected()) {
                        ToastUtil.showShort(getString(R.string.chat_net_fail));
                    } else {
                        setNickname(nickName);
                    }
                    break;
                }
                ToastUtil.showShort(getString(R.string.service_perfect_info_image_empty_warning));
                break;
        }
    }

    private void initData() {
        LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
        if (!TextUtils.isEmpty(loginConfig.getUserLogoPath())) {
            // The image is requested at 60 dp by 60 dp converted to pixels, with the default
            // portrait drawable as placeholder.
            ImageLoader.loadImage(loginConfig.getUserLogoPath(), R.drawable.reg_default_portrait, DensityUtil.dp2px(60.0F), DensityUtil.dp2px(60.0F),
                    ivPortrait);
        }
        if (!TextUtils.isEmpty(loginConfig.getNickname())) {
            etNickname.setText(loginConfig.getNickname());
        }
    }

    private void uploadImage(Uri imageUri) {
        // The chosen image is copied to the upload path, and only that copy is sent. If the copy
        // returns false, nothing is uploaded and no message is shown.
        String srcPath = ImagePathUtil.getPath(mContext, imageUri);
        String toPath = ImagePathUtil.getUploadImagePath();

        if (FileCopyUtil.copy(srcPath, toPath))
            upload(1, getString(R.string.progress_image_upload), null, new File(toPath));
    }

    /**
     * 设置用户头像
     *
     */
    private void setPortrait(String bigPortrait, String smallPortrait) {
        JsonObject jsonAttrs = new JsonObject();
        // The server gets the small URL as headIcon and the big one as mainUrl.
        jsonAttrs.addProperty("headIcon", smallPortrait);
        jsonAttrs.addProperty("mainUrl", bigPortrait);

        httpPost(2, "", JsonCodec.buildRequest("002010", 1, jsonAttrs, null));
    }

    /**
     * 设置用户昵称
     */
    private void setNickname(String nickName) {
        JsonObject jsonAttrs = new JsonObject();
        jsonAttrs.addProperty("nickName", nickName);

        httpPost(3, getString(R.string.progress_load), JsonCodec.buildRequest("002014", 1, jsonAttrs, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // resultCode is the tag given to upload or httpPost: 1 is the upload reply, 2 the portrait
        // save and 3 the nickname save. A response code of 0 counts as success in each case.
        switch (message.resultCode) {
            case 1:
                if (message.response.code == 0) {
                    JsonObject jsonAttrs = message.response.attrs;
                    // Both filepath and smallIcon must be present. If either is missing, the reply
                    // is dropped silently, the fields keep their old values and setPortrait is not
                    // sent.
                    if (jsonAttrs.has("filepath") && jsonAttrs.has("smallIcon")) {
                        bigPortraitUrl = jsonAttrs.get("filepath").getAsString();
                        smallPortraitUrl = jsonAttrs.get("smallIcon").getAsString();

                        // The preview updates only when both URLs are non-empty, while setPortrait
                        // is sent whenever both keys exist.
                        if (!TextUtils.isEmpty(smallPortraitUrl) && !TextUtils.isEmpty(bigPortraitUrl)) {
                            ImageLoader.loadImage(smallPortraitUrl, R.drawable.reg_default_portrait, DensityUtil.dp2px(60.0F), DensityUtil.dp2px(60.0F),
                                    ivPortrait);
                        }
                        setPortrait(bigPortraitUrl, smallPortraitUrl);
                    }
                } else {
                    ToastUtil.showLong(getString(R.string.chat_file_up_fail));
                }
                break;
            case 2:
                if (message.response.code == 0) {
                /*
                每次图像成功之后把用户的头像更新到数据库
				*/
                    LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
                    // Stores the URLs kept from the tag 1 reply. Setting userLogoPath to the big
                    // URL is what lets the next button pass its image check afterwards.
                    loginConfig.getLoginUserInfo().setheadIcon(smallPortraitUrl);
                    loginConfig.getLoginUserInfo().setmainUrl(bigPortraitUrl);
                    loginConfig.setUserLogoPath(bigPortraitUrl);
                    LoginConfigManager.saveLoginConfig(loginConfig);

                    // Sent only after the config has been saved, so receivers that reload
                    // LoginConfig see the new icon URLs.
                    BroadcastManager.sendUserInfoBroadcast(this);
                } else {
                    ToastUtil.showLong("上传失败");
                }
                break;
            case 3:
                if (message.response.code == 0) {
                    LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
                    // The nickname is read again from the field when the reply arrives, not taken
                    // from the value that was sent.
                    loginConfig.setNickname(etNickname.getText().toString().trim());
                    LoginConfigManager.saveLoginConfig(loginConfig);

                    sendBroadcast(new Intent(AppConstants.updateNicknameAction));

                    // Starts IssueServiceActivity and finishes this screen, so back does not
                    // return here.
                    startActivity(new Intent(this, IssueServiceActivity.class));
                    finish();
                } else {
                    ToastUtil.showShort(message.response.msg);
                }
                break;
        }
    }

    private void showPhotoOptions() {
        // Index 0 starts the camera and index 1 the album. Index 2 (cancel) matches neither branch
        // and triggers nothing further.
        String[] options = {"立即拍照", "从本地相册选取", "取消"};
        DialogHelper.showListDialog(mContext, options, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                if (which == 0) {
                    DensityUtil.takePhoto(mContext);
                } else if (which == 1) {
                    DensityUtil.pickFromAlbum(mContext);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera result: the photo was written to AppConstants.cachedValueCs, and that
                // file is passed on to cropping.
                case 20101:
                    File temp = new File(AppConstants.cachedValueCs);
                    ImageCropper.startCrop(this, Uri.fromFile(temp));
                    break;
                case 20102:
                    // The data URI from the returned intent goes straight to cropping.
                    ImageCropper.startCrop(this, data.getData());
                    break;
                case 20103:
                    // The cropped image is read from crop_image.jpg in AppConstants.tempDir and
                    // uploaded.
                    Uri imageUri = Uri.fromFile(new File(AppConstants.tempDir + "crop_image.jpg"));
                    if (imageUri != null) {
                        uploadImage(imageUri);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
