/*
 * Collects the fields for publishing a service offer and submits them. Most of the state (edits,
 * image paths, service items, prefs, handler, dialog) lives in BaseServiceActivity fields that
 * this class fills. onCreate must run initViews before setupListeners, because the listeners use
 * the views and the photoPicker created there; initData then prepares the image grid, the result
 * handler and the prefilled contact fields. On submit the form is validated in a fixed order. With
 * pictures attached, a progress dialog is created and uploadImages runs, and handler code 200
 * leads to submitService; without pictures, submitService is called at once.
 */
package com.dorravex.OAConnect.UI.server;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.circle.PostImageAdapter;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.eventbus.domain.AppraiseMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.MsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.ChoiceDialogHelper;
import com.dorravex.OAConnect.UI.Control.ScrollView_GridView;
import com.dorravex.OAConnect.UI.area.AreaChoiceProvinceActivity;
import com.dorravex.OAConnect.UI.area.ChooseAddressActivity;
import com.dorravex.OAConnect.UI.image.ChooseImageActivity;
import com.dorravex.OAConnect.UI.image.ShowChooseImageActivity;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.FaceInputBoxView;
import com.dorravex.OAConnect.view.KeyboardListenLayout;
import com.dorravex.OAConnect.thirdparty.DialogHelper;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布服务
 */
public class IssueServiceActivity extends BaseServiceActivity implements View.OnClickListener {

    /**
     * Tap targets that open the zone, address and service-item choosers. At submit time the
     * results are read back from areaView, addressView and serviceContainer.
     */
    private LinearLayout zoneLayout, positionLayout, projectLayout;
    private ScrollView_GridView pictureGrid;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_issue);
        initTitleBarBtn(getString(R.string.issue_service_title), "");
        initViews();
        setupListeners();
        initData();
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        keyboardLayout = (KeyboardListenLayout) findViewById(R.id.rl_issue_service_content_layout);
        scrollView = (ScrollView) findViewById(R.id.sv_issue_service_content);
        contactEdit = (EditText) findViewById(R.id.et_issue_service_person);
        phoneEdit = (EditText) findViewById(R.id.et_issue_service_cellphone);
        zoneLayout = (LinearLayout) findViewById(R.id.ll_issue_service_zone);
        areaView = (TextView) findViewById(R.id.tv_issue_service_zone);
        positionLayout = (LinearLayout) findViewById(R.id.ll_issue_service_position);
        addressView = (TextView) findViewById(R.id.tv_issue_service_position);
        projectLayout = (LinearLayout) findViewById(R.id.ll_issue_service_project);
        serviceContainer = (LinearLayout) findViewById(R.id.ll_issue_service_project_items);
        descEdit = (EditText) findViewById(R.id.et_issue_service_description);
        pictureGrid = (ScrollView_GridView) findViewById(R.id.gv_issue_service_picture);
        bottomBar = (LinearLayout) findViewById(R.id.ll_issue_service_bottom_btn);
        submitButton = (Button) findViewById(R.id.bt_issue_service_submit);
        //以下是表情输入框
        facePanel = findViewById(R.id.view_issue_service_bottom);
        emojiBar = (LinearLayout) findViewById(R.id.ll_bottom_input_box);
        // The emoji input box is bound to the description edit. Its reply-name box becomes
        // toolBar, whose visibility the click handlers check to decide whether to close the emoji
        // panel.
        faceInputBox = new FaceInputBoxView(this);
        faceInputBox.addEditText(descEdit);
        emojiBar.addView(faceInputBox.createView());
        toolBar = faceInputBox.getReplyNameBox();

        // Must exist before setupListeners runs, because that method registers the option listener
        // on it.
        photoPicker = new ChoiceDialogHelper(this);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        zoneLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        projectLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same emoji-panel or keyboard teardown as in onClick runs before the tapped
                // cell is acted on.
                if (toolBar.getVisibility() == view.VISIBLE) {
                    faceInputBox.hideFacePanel();
                    toolBar.setVisibility(view.GONE);
                    facePanel.setVisibility(view.GONE);
                    bottomBar.setVisibility(view.VISIBLE);
                } else {
                    //如果键盘显示，则隐藏键盘
                    if (keyboardState == -3) {
                        editFocused = false;
                        if (currentEdit != null) {
                            hideInput();
                        }
                    }
                }
                // A tap on an existing picture (position below imagePaths.size()) opens the
                // preview at that index with the full path list. A later cell, or any cell when
                // there are no pictures, asks for camera and storage permission and then offers
                // the camera-or-album choice. For example, with 2 pictures, positions 0 and 1
                // preview and position 2 adds a new one.
                if (imagePaths != null && imagePaths.size() > 0) {
                    if (position < imagePaths.size()) {
                        Intent in = new Intent(IssueServiceActivity.this, ShowChooseImageActivity.class);
                        in.putExtra("position", position);
                        in.putStringArrayListExtra("imageList", (ArrayList<String>) imagePaths);
                        startActivity(in);
                    } else {
                        PermissionHelper.requestCameraAndStorageWithRx(IssueServiceActivity.this, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                photoPicker.showCameraOrPhotoOptions();
                            }

                            @Override
                            public void onDenied(String permission) {
                                ToastUtil.showToastLong(getString(R.string.Permissons_Not_Camra));
                            }
                        });
                    }
                } else {
                    PermissionHelper.requestCameraAndStorageWithRx(IssueServiceActivity.this, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            photoPicker.showCameraOrPhotoOptions();
                        }

                        @Override
                        public void onDenied(String permission) {
                            ToastUtil.showToastLong(getString(R.string.Permissons_Not_Camra));
                        }
                    });
                }
                //延迟200毫秒执行，确保界面已变化
                Handler handler = new Handler();
                // Scheduled after every grid tap, whichever branch ran above.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        facePanel.setVisibility(View.GONE);
                    }
                }, 200);
            }
        });

        photoPicker.setItemClickListener(new ChoiceDialogHelper.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object obj) {
                // Only an option object of -1 opens the image chooser. The current picture count
                // is passed as imageSize, and the request code is 100.
                if ((Integer) obj == -1) {
                    Intent in = new Intent(IssueServiceActivity.this, ChooseImageActivity.class);
                    in.putExtra("imageSize", imagePaths.size());
                    startActivityForResult(in, 100);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every tap first either closes the emoji panel and restores the bottom bar, or hides the
        // soft keyboard, before the switch acts on the view.
        if (toolBar.getVisibility() == v.VISIBLE) {
            faceInputBox.hideFacePanel();
            toolBar.setVisibility(v.GONE);
            facePanel.setVisibility(v.GONE);
            bottomBar.setVisibility(v.VISIBLE);
        } else {
            //如果键盘显示，则隐藏键盘
            if (keyboardState == -3) {
                editFocused = false;
                if (currentEdit != null) {
                    hideInput();
                }
            }
        }
        switch (v.getId()) {
            case R.id.ll_issue_service_zone:        //选择地区
                Intent zoneIntent = new Intent(this, AreaChoiceProvinceActivity.class);
                zoneIntent.putExtra("source", "IssueServiceActivity");
                // Request code 1; the source extra names this screen to the chooser.
                startActivityForResult(zoneIntent, 1);
                break;
            case R.id.ll_issue_service_position:        //选择地址
                Intent intent = new Intent(this, ChooseAddressActivity.class);
                intent.putExtra("address", address);
                intent.putExtra("lng", longitude);
                intent.putExtra("lat", latitude);
                intent.putExtra("source", "IssueServiceActivity");
                // Sends the current address and coordinates along with the source, using request
                // code 100.
                startActivityForResult(intent, 100);
                break;
            case R.id.ll_issue_service_project:     //服务内容
                Intent setServiceProjectIntent = new Intent(this, SetServiceProjectActivity.class);
                // The cast requires serviceItems to be Serializable at run time. The request code
                // is 2.
                setServiceProjectIntent.putExtra("SELECT_SERVICE_PROJECT", (Serializable) serviceItems);
                startActivityForResult(setServiceProjectIntent, 2);
                break;
            case R.id.bt_issue_service_submit:      //提交
                // When StringUtils.isChinese reports false, the trimmed name must be 4 to 6
                // characters long; otherwise it must be 2 to 8. For example, "Tom" (3 characters)
                // fails the first range, while a 3-character name that passes isChinese is
                // accepted.
                String personName = contactEdit.getText().toString().trim();
                if (TextUtils.isEmpty(personName)) {
                    ToastUtil.showToast(getString(R.string.service_person_empty_warning));
                    return;
                } else {
                    if (!StringUtils.isChinese(personName)) {
                        if (personName.length() < 4 || personName.length() > 6) {
                            ToastUtil.showToast(getString(R.string.service_person_length_warning));
                            return;
                        }
                    } else {
                        if (personName.length() < 2 || personName.length() > 8) {
                            ToastUtil.showToast(getString(R.string.service_person_length_warning));
                            return;
                        }
                    }
                }
                // The trimmed phone must be non-empty and must pass StringUtils.isValidPhone; each
                // failure shows its own toast.
                String cellphoneNum = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(cellphoneNum)) {
                    ToastUtil.showToast(getString(R.string.service_cellphone_empty_warning));
                    return;
                } else {
                    if (!StringUtils.isValidPhone(cellphoneNum)) {
                        ToastUtil.showToast(getString(R.string.service_cellphone_format_warning));
                        return;
                    }
                }
                // Zone and position are read from the display text views, so only a non-blank
                // label counts as a choice.
                String zone = areaView.getText().toString().trim();
                if (TextUtils.isEmpty(zone)) {
                    ToastUtil.showToast(getString(R.string.service_zone_empty_warning));
                    return;
                }
                String position = addressView.getText().toString().trim();
                if (TextUtils.isEmpty(position)) {
                    ToastUtil.showToast(getString(R.string.service_position_empty_warning));
                    return;
                }
                // Service items are checked by the rows rendered into serviceContainer, not by the
                // serviceItems list.
                if (serviceContainer.getChildCount() == 0) {
                    ToastUtil.showToast(getString(R.string.service_project_empty_warning));
                    return;
                }

                // setCancelable(false) keeps the back key from dismissing the dialog. It is closed
                // in networkCallBack or on handler code 404.
                if (imagePaths.size() > 0) {
                    dialog = DialogHelper.createProgressDialog(mContext, R.string.service_project_submit_progress_warning);
                    dialog.setCancelable(false);
                    uploadImages();
                } else {
                    // Without pictures, the stored serviceId is sent directly, or "" when prefs
                    // holds none yet.
                    String sid = prefs.getString("serviceId", "");
                    submitService(sid);
                }
                break;
        }
        //延迟200毫秒执行，确保界面已变化
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                facePanel.setVisibility(View.GONE);
            }
        }, 200);
    }

    // 加载数据
    private void initData() {
        // The "sp_ad" preferences hold serviceId between launches; networkCallBack writes the same
        // key after a successful submit.
        prefs = getSharedPreferences("sp_ad", Context.MODE_PRIVATE);
        imagePaths = new ArrayList<>();
        imageAdapter = new PostImageAdapter(this, imagePaths);
        pictureGrid.setAdapter(imageAdapter);
        // Handles upload outcomes. Code 200 submits with the stored serviceId, code 404 closes the
        // progress dialog and reports failure, and any other code is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 200:
                        String sid = prefs.getString("serviceId", "");
                        submitService(sid);
                        break;
                    case 404:
                        dismissDialog();
                        ToastUtil.showToastLong(getString(R.string.service_project_submit_fail_warning));
                        break;
                }

            }
        };
        // Prefills the contact fields from the login config, and setSelection places each cursor
        // at the end. A null nickname or mobile phone would throw on length().
        LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
        contactEdit.setText(loginConfig.getNickname());
        contactEdit.setSelection(loginConfig.getNickname().length());
        phoneEdit.setText(loginConfig.getLoginUserInfo().getmobilePhone());
        phoneEdit.setSelection(loginConfig.getLoginUserInfo().getmobilePhone().length());
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        if (message.resultCode == 1) {
            // The progress dialog is closed for every resultCode-1 reply, whether or not it
            // succeeded.
            dismissDialog();
            if (message.response.code == 0) {
                String jsonStr = message.response.attrs.toString();
                // The raw text check is only a filter. If "sid" appears but not as a key,
                // getString throws JSONException, the trace is printed and the screen stays open.
                if (jsonStr.contains("sid")) {
                    try {
                        JSONObject jObject = new JSONObject(jsonStr);
                        SharedPreferences.Editor editor = prefs.edit();
                        // commit writes synchronously, so the id is in prefs before the event is
                        // posted and the screen finishes.
                        editor.putString("serviceId", jObject.getString("sid"));
                        editor.commit();
                        EventBus.getDefault().post(new AppraiseMsgEvent(
                                jObject.getString("sid"), "", new Date(), 5, AppraiseMsgEvent.AppraiseType.Service));
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Server errors are only toasted, and the form stays filled in for another try.
                ToastUtil.showToastLong(message.response.msg);
            }
        }
    }

    /**
     * For type 3, event.mid is passed to imagePaths.remove and the grid is refreshed; other types
     * are ignored.
     */
    public void onEventMainThread(MsgEvent event) {
        if (event.type == 3) {
            imagePaths.remove(event.mid);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only passed on to the superclass; nothing is handled in this class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps any later MsgEvent from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
