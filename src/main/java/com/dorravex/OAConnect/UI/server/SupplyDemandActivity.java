/*
 * Lets a user publish, edit or delete a supply or purchase post. The intent picks the mode and the
 * kind of post, and the screen is laid out to match; in edit mode it is filled from a passed
 * detail object. Image picks, map location and area come back through activity results. Submitting
 * validates the fields, then either uploads new local images on a pool thread and resumes on the
 * main-thread handler, or builds the JSON request at once. The image lists are shared state: the
 * display list, the local paths still to upload, and paired big and small server URL lists that
 * must stay index-aligned. Network replies are told apart by request id 1 (publish or edit) and 2
 * (delete), and success is broadcast on EventBus before the screen closes.
 */
package com.dorravex.OAConnect.UI.server;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.circle.PostImageAdapter;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Manager.logic.UploadManager;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.UploadModel;
import com.dorravex.OAConnect.Model.circle.FormFile;
import com.dorravex.OAConnect.Model.circle.circle_note_normal_model;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleNoteMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.MsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.SupplyDemandEvent;
import com.dorravex.OAConnect.Model.map.MapPoiItem;
import com.dorravex.OAConnect.Model.server.SupplyDemandModel;
import com.dorravex.OAConnect.Model.server.supply.SupplyBuyDetailsInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.ChoiceDialogHelper;
import com.dorravex.OAConnect.UI.Control.ScrollView_GridView;
import com.dorravex.OAConnect.UI.area.AreaChoiceProvinceActivity;
import com.dorravex.OAConnect.UI.image.ChooseImageActivity;
import com.dorravex.OAConnect.UI.image.ShowChooseImageActivity;
import com.dorravex.OAConnect.UI.map.MapPositionMarkActivity;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Util.image.FileCopyUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.KeyboardListenLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Clicks on its own views arrive through onClick; the image grid and the chooser dialog use their
 * own listeners, set in bindListeners.
 */
public class SupplyDemandActivity extends BaseNetWorkActivity implements View.OnClickListener {
    private LinearLayout bottomLayout;
    private RelativeLayout addressLayout;
    private RelativeLayout supplyLayout;
    private TextView addressText;
    private Button deleteButton;

    /**
     * Holds the image URL pairs to send. It is set after an upload or, in edit mode with unchanged
     * images, from the server lists, and it stays null when there are no images.
     */
    private circle_note_normal_model postModel;
    private TextView areaText;
    private TextView addressLabel;
    private EditText contentEdit;
    private EditText productNameEdit, totalEdit, unitPriceEdit, phoneEdit;
    private ScrollView_GridView imageGrid;
    private ThreadPoolTask uploadTask;
    private ChoiceDialogHelper imageChooser;
    private View measureView;
    private LinearLayout priceLayout;

    //图片相关
    private PostImageAdapter imageAdapter;
    /**
     * Images shown in the grid, in display order: server big URLs loaded in edit mode, followed by
     * local paths picked here.
     */
    private List<String> imageList;
    /**
     * Local file paths picked in this session that still need uploading; a non-empty list makes
     * submit upload first.
     */
    private List<String> selectedImagePaths;
    private Button saveButton;
    //圈子id
    private String circleId = "";
    private String userPhone;
    /**
     * 4 for a purchase request and 5 for a supply offer; any other value leaves the layout
     * untouched and makes validation do nothing.
     */
    private int supplyType;
    /**
     * Value sent as the request's type: 2 for supplyType 4, 1 for supplyType 5, and 0 if neither
     * matched.
     */
    private int postType;
    private int fromMode;//0：发布；1：编辑；

    private KeyboardListenLayout keyboardLayout;

    /**
     * Empty until a map pick returns; validation treats an empty latitude or longitude as no
     * location.
     */
    private String longitude = "", latitude = "";
    private String address = "";
    /**
     * "0" stands for the whole country; empty means no area has been chosen yet.
     */
    private String areaId = "";

    private String postId = "";

    /**
     * Big and small server URLs of images already on the post, kept index-aligned so that index i
     * in both lists is one image.
     */
    private ArrayList<String> serverImageUrls = new ArrayList<>();
    private ArrayList<String> smallImageUrls = new ArrayList<>();

    private MaterialDialog progressDialog;
    private SupplyBuyDetailsInfo detailInfo;

    /**
     * Created on the main thread, so results sent from the upload thread are handled on the UI
     * thread: 200 continues to the publish request, and 404 closes the progress dialog and reports
     * the failed upload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    msg.getData().getString("Files");
                    // The upload succeeded, so postModel already holds the image pairs and the
                    // publish request can be built.
                    postSupplyDemand();
                    break;
                case 404:
                    dismissProgress();
                    ToastUtil.show(getString(R.string.circle_post_upload_img_fail));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supply_demand_layout);
        //获取用户已保存的手机号
        userPhone = LoginConfigManager.loadLoginConfig().getLoginUserInfo().getmobilePhone();
        Intent intent = getIntent();
        // Mode and post kind are read before bindViews and applyModeUi because both the layout and
        // the later request depend on them; supplyType defaults to 1, which matches neither kind.
        fromMode = intent.getIntExtra("from", 0);
        supplyType = intent.getIntExtra("i1", 1);
        circleId = intent.getStringExtra("i2");
        postId = intent.getStringExtra("id");
        detailInfo = (SupplyBuyDetailsInfo) intent.getSerializableExtra("model");
        // Both lists must exist before applyModeUi, which adds the edit-mode images to imageList.
        selectedImagePaths = new ArrayList<>();
        imageList = new ArrayList<>();
        // Registered early so image-removal events are received; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        //绑定控件
        bindViews();
        applyModeUi();
        //绑定控件事件
        bindListeners();
        // The adapter is given the same imageList object, so later adds and removes appear after
        // notifyDataSetChanged.
        initAdapter();
    }

    /**
     * 绑定新UI控件
     */
    private void bindViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.supply_bottom);
        measureView = (View) findViewById(R.id.measure_view);
        addressLayout = (RelativeLayout) findViewById(R.id.address_layout2);
        supplyLayout = (RelativeLayout) findViewById(R.id.supply_layout);
        addressText = (TextView) findViewById(R.id.address);
        contentEdit = (EditText) findViewById(R.id.cir_content);
        areaText = (TextView) findViewById(R.id.supply_text);
        imageGrid = (ScrollView_GridView) findViewById(R.id.cir_image);
        priceLayout = (LinearLayout) findViewById(R.id.dj_layout);
        phoneEdit = (EditText) findViewById(R.id.ed_dh);
        productNameEdit = (EditText) findViewById(R.id.ed_mc);
        totalEdit = (EditText) findViewById(R.id.ed_sl);
        unitPriceEdit = (EditText) findViewById(R.id.ed_dj);
        addressLabel = (TextView) findViewById(R.id.text1);
        deleteButton = (Button) findViewById(R.id.button_delete);
        saveButton = (Button) findViewById(R.id.button_save);
        keyboardLayout = (KeyboardListenLayout) findViewById(R.id.key_layout);
        imageChooser = new ChoiceDialogHelper(mContext);
    }

    /**
     * 设置不同状态的ui布局
     */
    private void applyModeUi() {
        // Publish mode hides the bottom delete/save bar and gives the title bar a publish button.
        // Supply posts show the price row and the image grid; purchase posts hide both. The saved
        // login phone pre-fills the phone field when it is present.
        if (fromMode == 0) {
            String title = "";
            bottomLayout.setVisibility(View.GONE);
            measureView.setVisibility(View.GONE);
            if (supplyType == 4) {
                postType = 2;
                title = getString(R.string.qg_title);
                contentEdit.setHint(getString(R.string.qiugou_content_hiht));
                addressLabel.setText(getString(R.string.qiugou_address));
                areaText.setHint(getString(R.string.qiugou_address_tips));
                priceLayout.setVisibility(View.GONE);
                imageGrid.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(userPhone)) {
                    phoneEdit.setText(userPhone);
                }
            } else if (supplyType == 5) {
                postType = 1;
                title = getString(R.string.gy_title);
                contentEdit.setHint(getString(R.string.gongying_content_hiht));
                addressLabel.setText(getString(R.string.gongying_address));
                areaText.setHint(getString(R.string.gongying_address_tips));
                priceLayout.setVisibility(View.VISIBLE);
                imageGrid.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(userPhone)) {
                    phoneEdit.setText(userPhone);
                }
            }
            initTitleBarBtn(title, "发布");
        } else if (fromMode == 1) {
            if (supplyType == 4) {
                postType = 2;
                priceLayout.setVisibility(View.GONE);
                imageGrid.setVisibility(View.GONE);
                addressLabel.setText(getString(R.string.qiugou_address));
                initTitleBarBtn(getString(R.string.bj_qg_title), null);
            } else if (supplyType == 5) {
                postType = 1;
                priceLayout.setVisibility(View.VISIBLE);
                imageGrid.setVisibility(View.VISIBLE);
                addressLabel.setText(getString(R.string.gongying_address));
                initTitleBarBtn(getString(R.string.bj_gy_title), null);
            }
            bottomLayout.setVisibility(View.VISIBLE);
            measureView.setVisibility(View.VISIBLE);
            //设置内容
            if (detailInfo != null) {
                contentEdit.setText(detailInfo.getDetail().getContent());
                productNameEdit.setText(detailInfo.getDetail().getProductName());
                productNameEdit.setSelection(detailInfo.getDetail().getProductName().length());
                totalEdit.setText(detailInfo.getDetail().getTotal());
                unitPriceEdit.setText(detailInfo.getDetail().getUnitPrice());
                phoneEdit.setText(detailInfo.getDetail().getPhone());
                // Area "0" is shown as nationwide; any other id is turned into a full place name
                // through AreaDao and kept as areaId.
                if (detailInfo.getDetail().getArea().equals("0")) {
                    areaId = "0";
                    areaText.setText("全国");
                } else {
                    areaText.setText(AreaDao.create(mContext).getFullAreaName(detailInfo.getDetail().getArea()));
                    areaId = detailInfo.getDetail().getArea();
                }
                address = detailInfo.getDetail().getAddress();
                addressText.setText(address);
                latitude = detailInfo.getDetail().getLat();
                longitude = detailInfo.getDetail().getLng();

                // Each server image adds its big URL to the grid and to serverImageUrls, and its
                // small URL to smallImageUrls at the same position, which the delete handler and
                // the request builder rely on.
                if (detailInfo.getImgList() != null && detailInfo.getImgList().size() > 0) {
                    for (int i = 0; i < detailInfo.getImgList().size(); i++) {
                        String big = detailInfo.getImgList().get(i).getBig();
                        String small = detailInfo.getImgList().get(i).getSmall();
                        imageList.add(big);
                        serverImageUrls.add(big);
                        smallImageUrls.add(small);
                    }
                }
            }

            //监听软键盘状态
            keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenLayout.KeyboardStateListener() {
                @Override
                public void onKeyboardStateChanged(int state) {
                    switch (state) {
                        case -2:
                            // 软键盘处于未弹起状态
                            new Handler().postAtTime(new Runnable() {
                                @Override
                                public void run() {
                                    bottomLayout.setVisibility(View.VISIBLE);
                                }
                            }, 200);
                            break;
                        case -3:
                            // 软键盘处于弹起状态
                            bottomLayout.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        // bar_btn comes from the base activity's title bar, set up through initTitleBarBtn.
        bar_btn.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        supplyLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A position inside imageList opens a preview of all images, starting at that one.
                // A position past the last image, or any click when the list is empty, asks for
                // camera and storage permission and then offers camera or album.
                if (imageList != null && imageList.size() > 0) {
                    if (position < imageList.size()) {
                        Intent in = new Intent(SupplyDemandActivity.this, ShowChooseImageActivity.class);
                        in.putExtra("position", position);
                        in.putStringArrayListExtra("imageList", (ArrayList<String>) imageList);
                        startActivity(in);
                    } else {
                        PermissionHelper.requestCameraAndStorageWithRx(SupplyDemandActivity.this, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                imageChooser.showCameraOrPhotoOptions();
                            }

                            @Override
                            public void onDenied(String permission) {
                                ToastUtil.showLong(getString(R.string.Permissons_Not_Camra));
                            }
                        });
                    }
                } else {
                    PermissionHelper.requestCameraAndStorageWithRx(SupplyDemandActivity.this, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            imageChooser.showCameraOrPhotoOptions();
                        }

                        @Override
                        public void onDenied(String permission) {
                            ToastUtil.showLong(getString(R.string.Permissons_Not_Camra));
                        }
                    });
                }
            }
        });
        imageChooser.setItemClickListener(new ChoiceDialogHelper.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object obj) {
                // Only the album choice (-1) is handled here; it opens the picker with request
                // code 100 and the current image count.
                if (((int) obj) == -1) {
                    // 点击相册
                    Intent in = new Intent(SupplyDemandActivity.this, ChooseImageActivity.class);
                    in.putExtra("imageSize", imageList.size());
                    startActivityForResult(in, 100);
                }
            }
        });
    }

    private void initAdapter() {
        imageAdapter = new PostImageAdapter(mContext, imageList);
        imageGrid.setAdapter(imageAdapter);
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard before the screen leaves the foreground.
        CommonUtils.hideKeyboardFor(mContext, contentEdit);
        super.onPause();
    }

    /**
     * 删除图片后同步更新图片列表
     */
    public void onEventMainThread(MsgEvent event) {
        // event.mid is the deleted image's path or URL. It is removed by value from the display
        // list and the picked-path list.
        imageList.remove(event.mid);
        selectedImagePaths.remove(event.mid);
        imageAdapter.notifyDataSetChanged();
        // Only edit mode keeps server URL lists; the small URL at the big URL's index goes with it.
        int urlIndex = serverImageUrls.indexOf(event.mid);
        if (fromMode == 1 && urlIndex >= 0) {
            serverImageUrls.remove(urlIndex);
            if (urlIndex < smallImageUrls.size()) smallImageUrls.remove(urlIndex);
        }
    }

    @Override
    public void onClick(View v) {
        // The title button and the bottom save button share validateAndSubmit. The map picker also
        // uses request code 100, but onActivityResult tells its results apart by result codes 201
        // and 50106 rather than by request code.
        if (v.getId() == R.id.bar_btn) {
            validateAndSubmit();
        } else if (v.getId() == R.id.address_layout2) {
            Intent in = new Intent(this, MapPositionMarkActivity.class);
            startActivityForResult(in, 100);
        } else if (v.getId() == R.id.supply_layout) {
            Intent zoneIntent = new Intent(this, AreaChoiceProvinceActivity.class);
            zoneIntent.putExtra("source", "SupplyDemandActivity");
            startActivityForResult(zoneIntent, 1);
        } else if (v.getId() == R.id.button_delete) {
            // Deletion runs only after the user confirms in the dialog.
            DialogHelper.showConfirm(mContext, R.string.delete_info_tips, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    deletePost();
                }
            });
        } else if (v.getId() == R.id.button_save) {
            validateAndSubmit();
        }
    }

    /**
     * 校验信息
     */
    private void validateAndSubmit() {
        // Checks run in order, and only the first failing one shows a toast, so nothing is sent
        // until all of them pass. Supply posts (5) also need a unit price and test the shown
        // location text, while purchase posts (4) test the stored address field instead.
        CommonUtils.hideKeyboardFor(mContext, contentEdit);
        if (supplyType == 5) {
            if (TextUtils.isEmpty(productNameEdit.getText().toString().trim())) {
                ToastUtil.show("请写下商品名称");
            } else if (!TextUtils.isEmpty(productNameEdit.getText().toString().trim()) && productNameEdit.getText().toString().trim().length() < 2) {
                ToastUtil.show("商品名称不能少于2个字");
            } else if (TextUtils.isEmpty(totalEdit.getText().toString().trim())) {
                ToastUtil.show("请写下商品数量");
            } else if (TextUtils.isEmpty(unitPriceEdit.getText().toString().trim())) {
                ToastUtil.show("请写下商品单价");
            } else if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                ToastUtil.show("请写下联系电话");
            } else if (StringUtils.isValidPhone(phoneEdit.getText().toString().trim()) == false) {
                ToastUtil.show("手机号码不正确");
            } else if (TextUtils.isEmpty(addressText.getText().toString().trim()) || TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                ToastUtil.show("我的位置不能为空");
            } else if (TextUtils.isEmpty(areaText.getText().toString().trim()) || TextUtils.isEmpty(areaId)) {
                ToastUtil.show("供货地区不能为空");
            } else if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                ToastUtil.show("详细描述不能为空");
            } else {
                //开始发布的逻辑处理
                startSubmit();
            }
        } else if (supplyType == 4) {
            if (TextUtils.isEmpty(productNameEdit.getText().toString().trim())) {
                ToastUtil.show("请写下商品名称");
            } else if (!TextUtils.isEmpty(productNameEdit.getText().toString().trim()) && productNameEdit.getText().toString().trim().length() < 2) {
                ToastUtil.show("商品名称不能少于2个字");
            } else if (TextUtils.isEmpty(totalEdit.getText().toString().trim())) {
                ToastUtil.show("请写下商品数量");
            } else if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                ToastUtil.show("请写下联系电话");
            } else if (StringUtils.isValidPhone(phoneEdit.getText().toString().trim()) == false) {
                ToastUtil.show("手机号码不正确");
            } else if (TextUtils.isEmpty(address) || TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                ToastUtil.show("我的位置不能为空");
            } else if (TextUtils.isEmpty(areaText.getText().toString().trim()) || TextUtils.isEmpty(areaId)) {
                ToastUtil.show("求购地区不能为空");
            } else if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                ToastUtil.show("详细描述不能为空");
            } else {
                //开始发布的逻辑处理
                startSubmit();
            }
        }
    }

    /**
     * 开始发布
     */
    private void startSubmit() {
        // The title button is disabled and a non-cancelable progress dialog is shown so the post
        // cannot be sent twice; dismissProgress re-enables the button.
        bar_btn.setEnabled(false);
        progressDialog = DialogHelper.showProgress(mContext, R.string.progress_fasong);
        progressDialog.setCancelable(false);
        // New local images are uploaded first, and the request is then built from the handler once
        // the upload results are in.
        if (selectedImagePaths.size() > 0) {
            //上传图片
            uploadImages();
        } else {
            //如果编辑模式，图片不更改时
            if (fromMode == 1 && serverImageUrls.size() > 0 && smallImageUrls.size() > 0) {
                // In edit mode with no new pictures, the existing server URL pairs are reused so
                // the edited post keeps its images; otherwise postModel is not set here.
                postModel = new circle_note_normal_model();
                postModel.setPostImageList(serverImageUrls);
                postModel.setSmallImageList(smallImageUrls);
            }
            postSupplyDemand();
        }
    }

    /**
     * 发布供求信息
     */
    private void postSupplyDemand() {
        // attrs carries the post type, the circle id when present and, in edit mode, the post id;
        // domain carries the image list and the detail fields.
        JsonObject attrs = new JsonObject();
        attrs.addProperty("type", postType);
        if (!TextUtils.isEmpty(circleId)) {
            attrs.addProperty("circleId", circleId);
        }
        //编辑时配置id
        if (fromMode == 1) {
            attrs.addProperty("id", postId);
        }
        JsonObject domain = new JsonObject();
        JsonArray imageArray = new JsonArray();
        if (postModel != null) {
            // Image i pairs small URL i with big URL i, so both lists in postModel must be the
            // same length. With no postModel the request sends an empty imgList.
            for (int i = 0; i < postModel.getPostImageList().size(); i++) {
                JsonObject image = new JsonObject();
                image.addProperty("small", postModel.getSmallImageList().get(i));
                image.addProperty("big", postModel.getPostImageList().get(i));
                imageArray.add(image);
            }
        }
        domain.add("imgList", imageArray);

        JsonObject detail = new JsonObject();
        detail.addProperty("content", contentEdit.getText().toString().trim());
        detail.addProperty("area", areaId);
        detail.addProperty("lng", longitude);
        detail.addProperty("lat", latitude);
        detail.addProperty("address", address);
        // Only supply posts send a unit price; both kinds send name, quantity and phone.
        if (supplyType == 4) {
            detail.addProperty("productName", productNameEdit.getText().toString().trim());
            detail.addProperty("total", totalEdit.getText().toString().trim());
            detail.addProperty("phone", phoneEdit.getText().toString().trim());
        } else if (supplyType == 5) {
            detail.addProperty("productName", productNameEdit.getText().toString().trim());
            detail.addProperty("total", totalEdit.getText().toString().trim());
            detail.addProperty("phone", phoneEdit.getText().toString().trim());
            detail.addProperty("unitPrice", unitPriceEdit.getText().toString().trim());
        }
        domain.add("detail", detail);
        // Request id 1 routes the reply to case 1 of networkCallBack, where dismissProgress closes
        // the dialog opened in startSubmit.
        httpPost(1, "", JsonCodec.buildRequest("080001", 1, attrs, domain));
        LogUtil.debug("" + JsonCodec.buildRequest("080001", 1, attrs, domain));
    }

    /**
     * 上传图片线程
     */
    private void uploadImages() {
        // The task runs on the shared pool; onDestroy removes it by reference if the screen closes
        // first.
        uploadTask = new ThreadPoolTask();
        uploadTask.setTaskName("PostCircleActivity_uploadImageList");
        uploadTask.setOnRunListener(new ThreadPoolTask.OnRunListener() {
            @Override
            public void onRun() {
                // Each local path becomes a form part named file1, file2 and so on, in the order
                // picked.
                FormFile[] files = new FormFile[selectedImagePaths.size()];
                int i;
                for (i = 0; i < selectedImagePaths.size(); i++)
                    files[i] = new FormFile(new File(selectedImagePaths.get(i)), "file" + (i + 1), "jpg");
                String strFiles = "";
                UploadManager upManager = new UploadManager(mContext, LoginConfigManager.loadLoginConfig());
                try {
                    List<UploadModel> uploadModelList = upManager.uploadFiles(files);
                    ArrayList<String> postImagelists = new ArrayList<>();
                    ArrayList<String> smallImagelists = new ArrayList<>();
                    // When server URL pairs exist, as in edit mode, they go first, so the sent
                    // list is old images followed by new uploads.
                    if (serverImageUrls.size() > 0 && smallImageUrls.size() > 0) {
                        postImagelists.addAll(serverImageUrls);
                        smallImagelists.addAll(smallImageUrls);
                    }
                    if (uploadModelList != null && uploadModelList.size() > 0) {
                        // strFiles lists each upload as big path, semicolon, small icon, comma:
                        // two uploads a/s1 and b/s2 give "a;s1,b;s2,".
                        for (i = 0; i < uploadModelList.size(); i++) {
                            strFiles += uploadModelList.get(i).getFilepath();
                            strFiles += ";";
                            strFiles += uploadModelList.get(i).getSmallIcon();
                            strFiles += ",";
                            postImagelists.add(uploadModelList.get(i).getFilepath());
                            smallImagelists.add(uploadModelList.get(i).getSmallIcon());
                        }
                        // postModel is set on the pool thread before the message is sent, so
                        // postSupplyDemand, called from the handler, sees the combined lists.
                        postModel = new circle_note_normal_model();
                        postModel.setContent(contentEdit.getText().toString());
                        postModel.setPostImageList(postImagelists);
                        postModel.setSmallImageList(smallImagelists);
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("Files", strFiles);
                        msg.setData(data);
                        msg.what = 200;
                        handler.sendMessage(msg);
                    } else {
                        // A null or empty result counts as a failure, the same as an exception.
                        handler.sendEmptyMessage(404);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(404);
                }
            }
        });
        ThreadPoolHelper.getTaskManager().execute(uploadTask);
    }

    /**
     * dismiss progress
     */
    private void dismissProgress() {
        // The button is re-enabled only when a dialog that is showing gets closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            bar_btn.setEnabled(true);
        }
    }

    /**
     * 删除当前信息
     */
    private void deletePost() {
        // Request id 2 routes the reply to the delete case in networkCallBack.
        JsonObject attrs = new JsonObject();
        attrs.addProperty("id", postId);
        httpPost(2, "正在删除，请稍后...", JsonCodec.buildRequest("080003", 1, attrs, null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request 20101 reads the image stored at AppConstants.cachedValueCs; the resolved
            // path is added both to the grid and to the upload list.
            if (requestCode == 20101) {
                try {
                    File temp = new File(AppConstants.cachedValueCs);
                    Uri tempUri = Uri.fromFile(temp);
                    String path = resolveImagePath(tempUri);
                    imageList.add(path);
                    imageAdapter.notifyDataSetChanged();
                    selectedImagePaths.add(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 100 && data != null) {
                // Album results are resolved one by one into local paths and added to the upload
                // list, then appended to the grid together.
                List<String> images = data.getStringArrayListExtra("imageList");
                List<String> newPaths = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    File file = new File(images.get(i));
                    Uri tempUri = Uri.fromFile(file);
                    String path = resolveImagePath(tempUri);
                    selectedImagePaths.add(path);
                    newPaths.add(path);
                }

                // 展现新的图片列表
                imageList.addAll(newPaths);
                imageAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == 201) {
            // Result 201 clears the chosen location and shows the prompt hint, so validation will
            // demand a new pick.
            addressText.setHint(getString(R.string.choose_address_tips2));
            address = "";
            latitude = "";
            longitude = "";
        } else if (resultCode == 50106) {
            if (data != null) {
                // Result 50106 brings the picked point's coordinates and address.
                latitude = data.getStringExtra(MapPoiItem.latName);
                longitude = data.getStringExtra(MapPoiItem.lonName);
                address = data.getStringExtra(MapPoiItem.addressName);
                addressText.setText(address);
            }
        } else if (resultCode == 10101) {
            if (data != null) {
                // Result 10101 from the area picker sets areaId; the shown name changes only when
                // the returned name is not empty.
                String areaName = data.getStringExtra("areaFullName");
                areaId = data.getStringExtra("areaID");
                if (!TextUtils.isEmpty(areaName)) areaText.setText(areaName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 解析图片路径并复制到临时文件，失败时返回原路径
     */
    private String resolveImagePath(Uri uri) {
        // Returns the temp copy's path when copying succeeds, the source path when copying fails,
        // and an empty string if resolving the source path throws.
        String filepath = "";

        try {
            String srcPath = ImagePathUtil.getPath(mContext, uri);
            filepath = ImagePathUtil.getTempPath();
            if (FileCopyUtil.copy(srcPath, filepath)) {

            } else {
                // filepath is set back to the source before the throw, so the catch below lets
                // that path be returned.
                filepath = srcPath;
                throw new Exception(getString(R.string.error_image_cut));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filepath;
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and drops any queued upload task before the activity goes
        // away.
        EventBus.getDefault().unregister(this);
        if (uploadTask != null) ThreadPoolHelper.getTaskManager().remove(uploadTask);
        super.onDestroy();
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // Case 1 answers publish or edit, and case 2 answers delete.
        switch (message.resultCode) {
            case 1:
                if (message.response.code == 0) {
                    dismissProgress();
                    String postId = "";
                    String dateTime = "";
                    // A post outside a circle returns id and datetime; a circle post returns
                    // postId, and its time falls back to the current milliseconds. This local
                    // postId shadows the field.
                    if (TextUtils.isEmpty(circleId)) {
                        postId = message.response.attrs.get("id").getAsString();
                        dateTime = message.response.attrs.get("datetime").getAsString();
                    } else {
                        postId = message.response.attrs.get("postId").getAsString();
                    }
                    // Builds a local summary of the post for listeners, using the first small
                    // image as its thumbnail when there is one.
                    SupplyDemandModel model = new SupplyDemandModel();
                    model.archiveId = LoginConfigManager.loadLoginConfig().getArchiveId();
                    model.id = postId;
                    if (TextUtils.isEmpty(dateTime)) {
                        model.datetime = System.currentTimeMillis() + "";
                    } else {
                        model.datetime = dateTime;
                    }
                    model.type = postType;
                    model.unitPrice = unitPriceEdit.getText().toString().trim();
                    model.area = areaId;
                    model.content = contentEdit.getText().toString().trim();
                    model.available = true;
                    model.isSelf = true;
                    model.title = productNameEdit.getText().toString().trim();
                    model.total = totalEdit.getText().toString().trim();
                    if (postModel != null && postModel.getSmallImageList().size() > 0) {
                        model.image = postModel.getSmallImageList().get(0);
                    }
                    // New posts send a circle note event (kind 1 with a circle, 2 without) and a
                    // supply event of kind 1; edits send a supply event of kind 2 only.
                    if (fromMode == 0) {
                        if (!TextUtils.isEmpty(circleId)) {
                            EventBus.getDefault().post(new CircleNoteMsgEvent(postId, "", new Date(), 1, null, CircleNoteMsgEvent.CircleNoteSource.CirclePost));
                        } else {
                            EventBus.getDefault().post(new CircleNoteMsgEvent(postId, "", new Date(), 2, null, CircleNoteMsgEvent.CircleNoteSource.CirclePost));
                        }
                        if (!TextUtils.isEmpty(message.response.msg))
                            ToastUtil.show(mContext, message.response.msg);
                        EventBus.getDefault().post(new SupplyDemandEvent("", "", new Date(), 1, model));
                    } else if (fromMode == 1) {
                        EventBus.getDefault().post(new SupplyDemandEvent("", "", new Date(), 2, model));
                    }
                    finish();
                } else {
                    dismissProgress();
                    ToastUtil.show(message.response.msg);
                }
                // Runs after both success and failure.
                bar_btn.setEnabled(true);
                break;
            case 2:
                // A successful delete sends a supply event of kind 3 carrying the field postId and
                // the type, then closes the screen.
                if (message.response.code == 0) {
                    SupplyDemandModel model = new SupplyDemandModel();
                    model.type = postType;
                    model.id = postId;
                    EventBus.getDefault().post(new SupplyDemandEvent(postId, "", null, 3, model));
                    finish();
                } else ToastUtil.show(message.response.msg);
                break;
        }
    }
}
