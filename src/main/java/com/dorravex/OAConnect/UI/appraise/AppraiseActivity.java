/*
 * Lets the user rate a service or shop with stars, text and optional images, then publishes the
 * rating. Publishing checks the score and text length. Without images it posts the rating at once;
 * with images a thread-pool task uploads them, stores the server paths in uploadedImages and sends
 * 200 or 404 to the main-thread handler, and 200 leads to submitAppraise. A successful reply to
 * result code 1 is parsed into an AppraiseInfo and posted on EventBus as an AppraiseMsgEvent, then
 * the screen closes. The activity is also registered on EventBus while alive, so image-delete
 * events can shrink imagePaths.
 */
package com.dorravex.OAConnect.UI.appraise;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.appraise.AppraiseImageAdapter;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.logic.UploadManager;
import com.dorravex.OAConnect.Manager.bll.appraise.AppraiseDataManager;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.UploadModel;
import com.dorravex.OAConnect.Model.appraise.AppraiseInfo;
import com.dorravex.OAConnect.Model.circle.FormFile;
import com.dorravex.OAConnect.Model.eventbus.domain.AppraiseMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.MsgEvent;
import com.dorravex.OAConnect.Model.server.ZntMyServerImageModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.Control.ScrollView_GridView;
import com.dorravex.OAConnect.UI.ChoiceDialogHelper;
import com.dorravex.OAConnect.UI.image.ChooseImageActivity;
import com.dorravex.OAConnect.UI.image.ShowChooseImageActivity;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.FileCopyUtil;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.ColoredRatingBar;
import com.dorravex.OAConnect.view.FaceInputBoxView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 评价Activity
 */
public class AppraiseActivity extends BaseNetWorkActivity implements View.OnClickListener {

    private ColoredRatingBar ratingBar;// 评分控件
    private EditText descriptionInput;// 评论内容输入框

    private ScrollView_GridView imageGrid;

    private LinearLayout inputBox;
    private FaceInputBoxView faceInputBox;
    private LinearLayout faceContainer;

    /**
     * Read from the "belongType" extra, with -1 when missing; only 1 and 2 get a specific hint and
     * a posted event.
     */
    private int belongType; // 评价类型（1=服务2=店铺）
    private String belongId; // 归属Id
    public ChoiceDialogHelper photoPicker;

    /**
     * -1 means no star has been picked yet, and publishing is refused in that state.
     */
    private int score = -1;  // 分数

    public AppraiseImageAdapter imageAdapter; // 图片适配器
    /**
     * Local copies of the chosen images, shared by the grid adapter, the upload task and the
     * delete-event handler.
     */
    public List<String> imagePaths; // 待上传的文件路径集合
    ThreadPoolTask uploadTask;

    public MaterialDialog progressDialog;
    /**
     * Filled by the upload task with matching big and small image lists; stays null when no images
     * were uploaded.
     */
    public ZntMyServerImageModel uploadedImages; // 图片上传完成后的结果

    /**
     * Created on the main thread, so these messages, sent from the upload thread, are handled on
     * the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    // Upload succeeded, so the rating is posted with the uploaded image paths.
                    submitAppraise();
                    break;
                case 404:
                    // Upload failed or returned nothing: the progress dialog closes and the
                    // publish button is re-enabled for a retry.
                    dismissProgress();
                    ToastUtil.showToastLong(getString(R.string.appraise_submit_fail_warning));
                    bar_btn.setEnabled(true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appraise);
        initTitleBarBtn(getString(R.string.appraise_title), getString(R.string.appraise_publish));
        initViews();
        bindListeners();
        initData();
        // Registered here and unregistered in onDestroy; this is needed for onEventMainThread to
        // receive delete events.
        EventBus.getDefault().register(this);
    }

    private void initViews() {

        ratingBar = (ColoredRatingBar) findViewById(R.id.rb_appraise_star);
        descriptionInput = (EditText) findViewById(R.id.et_appraise_description);

        imageGrid = (ScrollView_GridView) findViewById(R.id.gv_appraise_images);

        inputBox = (LinearLayout) findViewById(R.id.ll_bottom_input_box);
        faceInputBox = new FaceInputBoxView(this);
        // The face panel edits descriptionInput directly, so emoji go into the same text that is
        // validated and sent.
        faceInputBox.addEditText(descriptionInput);
        inputBox.addView(faceInputBox.createView());
        faceContainer = faceInputBox.getReplyNameBox();

        photoPicker = new ChoiceDialogHelper(this);
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {
        bar_btn.setOnClickListener(this);

        ratingBar.setOnRatingBarChangeListener(new ColoredRatingBar.RatingChangeListener() {
            @Override
            public void onRatingChanged(float rating) {
                // The cast truncates the rating, so 3.5 is stored as 3.
                score = (int)rating;
            }
        });

        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int totalLength = s.length();
                // Text beyond 500 characters is cut off: pasting 520 characters deletes indexes
                // 500 to 519. The delete re-runs this watcher, which then sees 500 and stops.
                if (totalLength > 500) {
                    s.delete(500, totalLength);
                    ToastUtil.showToastShort(getString(R.string.appraise_content_length_long_warning));
                }
            }
        });

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                /* 如果选择图片时表情框正在显示，则先隐藏表情框 */
                if (faceContainer.getVisibility() == View.VISIBLE) {

                    faceInputBox.hideFacePanel();
                    faceContainer.setVisibility(View.GONE);
                }

                // Cells below imagePaths.size() show the chosen images; a cell at or past that
                // index, or any cell while the list is empty, adds a new image.
                if ((imagePaths != null && imagePaths.size() > 0)) {
                    /* 查看已选图片 */
                    if (position < imagePaths.size()) {
                        Intent intent = new Intent(AppraiseActivity.this, ShowChooseImageActivity.class);
                        intent.putExtra("position", position);
                        // The cast works because initData assigns an ArrayList to imagePaths.
                        intent.putStringArrayListExtra("imageList", (ArrayList<String>) imagePaths);
                        startActivity(intent);
                    } else { /* 添加图片 */

                        // 申请相机权限
                        PermissionHelper.requestCameraAndStorageWithRx(AppraiseActivity.this, new PermissionCallback() {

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

                    // 申请相机权限
                    PermissionHelper.requestCameraAndStorageWithRx(AppraiseActivity.this, new PermissionCallback() {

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
            }
        });

        /*选择照片*/
        photoPicker.setItemClickListener(new ChoiceDialogHelper.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object obj) {

                Integer tag = (Integer) obj;
                // Only tag -1 is handled here; it opens the gallery picker with the current image
                // count and expects result 100.
                if (tag == -1) {
                    Intent in = new Intent(AppraiseActivity.this, ChooseImageActivity.class);
                    in.putExtra("imageSize", imagePaths.size());
                    startActivityForResult(in, 100);
                }
            }
        });
    }

    /**
     * 评价数据初始化
     */
    private void initData() {
        Intent intent = getIntent();

        if (intent != null) {
            belongType = intent.getIntExtra("belongType", -1);
            belongId = intent.getStringExtra("belongId");
        }

        // 1 is a service and 2 a shop, as in the field comment; the hint matches the kind.
        if (belongType == 1) {//服务
            descriptionInput.setHint(getString(R.string.appraise_description_service_hint));
        } else if (belongType == 2) {//店铺
            descriptionInput.setHint(getString(R.string.appraise_description_shop_hint));
        }

        imagePaths = new ArrayList<>();
        imageAdapter = new AppraiseImageAdapter(this, imagePaths, 9, 4);
        imageGrid.setAdapter(imageAdapter);

    }

    /**
     * 提交评价
     */
    private void submitAppraise() {
        JsonObject attrs = new JsonObject();
        attrs.addProperty("belong", belongType);
        attrs.addProperty("belongId", belongId);
        attrs.addProperty("score", score);
        attrs.addProperty("content", descriptionInput.getText().toString().trim());

        JsonArray appraiseImageArr = new JsonArray();
        if (uploadedImages != null) {
            // Both lists come from the same loop in uploadImages, so they have equal length.
            for (int i = 0; i < uploadedImages.getBigImgList().size(); i++) {
                JsonObject appraiseImageObj = new JsonObject();
                appraiseImageObj.addProperty("small", uploadedImages.getSmallImgList().get(i));
                appraiseImageObj.addProperty("big", uploadedImages.getBigImgList().get(i));
                appraiseImageArr.add(appraiseImageObj);
            }
        }

        attrs.add("imgList", appraiseImageArr);
        httpPost(1, "", JsonCodec.buildRequest("050001", 1, attrs, null));
        LogUtil.debug("发表评价链接：" + JsonCodec.buildRequest("050001", 1, attrs, null));
    }

    /**
     * 网络请求回调事件处理
     *
     * @param message 请求结果消息
     */
    @Override
    protected void networkCallBack(ResponseMessage message) {
        // Every result-code 1 reply closes the dialog and re-enables the button before success is
        // checked, so a server error allows a retry.
        if (message.resultCode == 1) {
            dismissProgress();
            bar_btn.setEnabled(true);
            if (message.response.code == 0) {
                String jsonDomains = message.response.domains.toString();
                AppraiseInfo appraiseInfo = AppraiseDataManager.getInstance().parseInfo(jsonDomains);

                // The event's AppraiseType follows belongType; other values post nothing but still
                // show success and close.
                if (belongType == 1) {
                    EventBus.getDefault().post(new AppraiseMsgEvent(appraiseInfo.getCommentId(), "", new Date(), 1, appraiseInfo, AppraiseMsgEvent.AppraiseType.Service));
                } else if (belongType == 2) {
                    EventBus.getDefault().post(new AppraiseMsgEvent(appraiseInfo.getCommentId(), "", new Date(), 1, appraiseInfo, AppraiseMsgEvent.AppraiseType.Shop));
                }

                ToastUtil.showToastLong(getString(R.string.appraise_submit_success_warning));
                finish();
            } else {
                ToastUtil.showToastLong(message.response.msg);
            }
        }
    }

    /**
     * 点击事件回调
     *
     * @param v 被点击的View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn:

                /*隐藏表情框*/
                if (faceContainer.getVisibility() == View.VISIBLE) {
                    faceInputBox.hideFacePanel();
                    faceContainer.setVisibility(View.GONE);
                }

                if (score == -1) {
                    ToastUtil.showToastShort(getString(R.string.appraise_star_score_warning));
                    return;
                }

                String appraiseDescriptionStr = descriptionInput.getText().toString().trim();

                if (TextUtils.isEmpty(appraiseDescriptionStr)) {
                    ToastUtil.showToastShort(getString(R.string.appraise_content_length_short_warning));
                    return;
                } else {
                    // Trimmed text must be at least 10 characters, so "very good" (9) is refused
                    // with the same warning as empty text.
                    if (appraiseDescriptionStr.length() < 10) {
                        ToastUtil.showToastShort(getString(R.string.appraise_content_length_short_warning));
                        return;
                    }
                }

                // Disabled until the reply or an upload failure re-enables it, which blocks
                // duplicate publishes.
                bar_btn.setEnabled(false);

                if (imagePaths.size() > 0) {
                    // The progress dialog exists only on the image path, which is why
                    // dismissProgress checks for null.
                    progressDialog = DialogHelper.showProgressDialog(mContext, R.string.appraise_submit_progress_warning);
                    uploadImages();
                } else {
                    submitAppraise();
                }

                break;
        }
    }

    /**
     * 从uri拷贝文件，并裁剪
     *
     * @param data 图片uri
     * @return 拷贝后的文件路径
     */
    private String copyImageFromUri(Uri data) {
        String filepath = "";
        try {
            String srcPath = ImagePathUtil.getPathFromUri(mContext, data);
            filepath = ImagePathUtil.newImagePath();
            if (!FileCopyUtil.copy(srcPath, filepath)) {
                throw new Exception(getString(R.string.error_image_cut));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return filepath;
    }

    /**
     * Runs the upload on the thread pool so the network call stays off the UI thread. Results come
     * back only through handler messages 200 and 404.
     */
    public void uploadImages() {
        uploadTask = new ThreadPoolTask();
        uploadTask.setTaskName("AppraiseActivity_uploadImageList");
        uploadTask.setOnRunListener(new ThreadPoolTask.OnRunListener() {
            @Override
            public void onRun() {
                FormFile[] files = new FormFile[imagePaths.size()];
                int i = 0;
                for (int j = 0; j < imagePaths.size(); j++) {
                    // Parts are named file1, file2, … in imagePaths order, so the index order of
                    // the returned lists follows the order of the reply list.
                    files[i] = new FormFile(new File(imagePaths.get(j)), "file" + (j + 1), "jpg");
                    i++;
                }
                UploadManager upManager = new UploadManager(mContext, LoginConfigManager.loadLoginConfig());
                try {
                    // 提交文件
                    List<UploadModel> uploadModeList = upManager.uploadFiles(files);
                    List<String> bigImagelist = new ArrayList<>();
                    List<String> smallImagelist = new ArrayList<>();

                    // A null or empty reply is treated like an exception and reported as 404.
                    if (uploadModeList != null && uploadModeList.size() > 0) {
                        for (i = 0; i < uploadModeList.size(); i++) {
                            bigImagelist.add(uploadModeList.get(i).getFilepath());
                            smallImagelist.add(uploadModeList.get(i).getSmallIcon());
                        }

                        uploadedImages = new ZntMyServerImageModel();
                        uploadedImages.setBigImgList(bigImagelist);
                        uploadedImages.setSmallImgList(smallImagelist);

                        handler.sendEmptyMessage(200);
                    } else {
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

    // 关闭提示层
    public void dismissProgress() {
        // Only dismissed when it exists and is showing, since both success and failure paths call
        // this.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Delivered on the main thread by EventBus; a delete event removes event.mid from imagePaths
     * and refreshes the grid.
     */
    public void onEventMainThread(MsgEvent event) {
        if (event.type == MsgEvent.TYPE_DELETE) {
            imagePaths.remove(event.mid);
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 选择图片回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // For 20101 the image is read from the file path held in AppConstants.cachedValueCs,
            // copied, and added as one entry.
            if (requestCode == 20101) {
                try {
                    File temp = new File(AppConstants.cachedValueCs);
                    Uri tempUri = Uri.fromFile(temp);
                    String path = copyImageFromUri(tempUri);

                    imagePaths.add(path);
                    imageAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 100) {
                // For 100 each returned path is copied and added in order, and the grid refreshes
                // once after the loop.
                if (data != null) {
                    List<String> images = data.getStringArrayListExtra("imageList");
                    for (int i = 0; i < images.size(); i++) {
                        File file = new File(images.get(i));
                        Uri tempUri = Uri.fromFile(file);
                        String path = copyImageFromUri(tempUri);

                        imagePaths.add(path);
                    }

                    imageAdapter.notifyDataSetChanged();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 触发返回键
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open face panel and only closes the screen when the panel is
        // already hidden.
        if (faceContainer.getVisibility() == View.VISIBLE) {
            faceInputBox.hideFacePanel();
            faceContainer.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * 按键处理
     *
     * @param keyCode 按键代码
     * @param event   按键事件
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handles back the same way as onBackPressed and consumes the event by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (faceContainer.getVisibility() == View.VISIBLE) {
                faceInputBox.hideFacePanel();
                faceContainer.setVisibility(View.GONE);
            } else {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * 消毁处理
     */
    @Override
    public void onDestroy() {
        // Removes the upload task from the pool if one was created, then unregisters from EventBus
        // to match the register in onCreate.
        if (uploadTask != null) ThreadPoolHelper.getTaskManager().remove(uploadTask);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
