package com.dorravex.OAConnect.UI.circle;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.circle.PostImageAdapter;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.logic.UploadManager;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.SharePublicAccountModel;
import com.dorravex.OAConnect.Model.UploadModel;
import com.dorravex.OAConnect.Model.circle.FormFile;
import com.dorravex.OAConnect.Model.circle.circle_list_model;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleNoteMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.MsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.ChoiceDialogHelper;
import com.dorravex.OAConnect.UI.Control.ScrollView_GridView;
import com.dorravex.OAConnect.UI.image.ChooseImageActivity;
import com.dorravex.OAConnect.UI.image.ShowChooseImageActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.FileCopyUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发帖：文字加图片（from 1，"i2" 为贴子类型），或把网页分享到圈子（from 2，"shareModel"，默认类型 1）。
 * "i1" is the circle id. Pictures are uploaded first, then the post goes out as 020001 v2 with
 * attrs {circleId, postType} and domains {detail, imgList[{small, big}]}.
 */
public class PostCircleActivity extends BaseNetWorkActivity implements View.OnClickListener {

    private EditText contentEdit;
    private ScrollView_GridView imageGrid;
    private LinearLayout shareLayout;
    private ImageView shareIcon;
    private TextView shareTitle;

    private PostImageAdapter imageAdapter;
    private ChoiceDialogHelper imageChooser;
    private MaterialDialog progressDialog;
    private ThreadPoolTask uploadTask;

    private String circleId;
    private int postType;
    private int fromType;
    private SharePublicAccountModel shareModel;

    private List<String> imageList = new ArrayList<>();
    private ArrayList<String> bigImageUrls = new ArrayList<>();
    private ArrayList<String> smallImageUrls = new ArrayList<>();

    /**
     * Upload results come back on a pool thread: 200 means every picture is uploaded, 404 that
     * the upload failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    submitPost();
                    break;
                case 404:
                    dismissProgress();
                    ToastUtil.show(getString(R.string.circle_post_upload_img_fail));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_post);
        Intent intent = getIntent();
        fromType = intent.getIntExtra("from", 1);
        circleId = intent.getStringExtra("i1");
        // Shares go out under the circle's default post type 1, the one ChooseCircleActivity
        // checks before it opens this screen.
        postType = intent.getIntExtra("i2", 1);
        shareModel = (SharePublicAccountModel) intent.getSerializableExtra("shareModel");
        initTitleBarBtn(getString(fromType == 2 ? R.string.circle_share_title : R.string.circle_post_title), "发布");
        initViews();
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.cir_content);
        imageGrid = (ScrollView_GridView) findViewById(R.id.cir_image);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        shareIcon = (ImageView) findViewById(R.id.iv_share_icon);
        shareTitle = (TextView) findViewById(R.id.tv_share_title);
        bar_btn.setOnClickListener(this);
        imageChooser = new ChoiceDialogHelper(mContext);

        if (fromType == 2 && shareModel != null) {
            // A shared page shows its card instead of the picture grid.
            imageGrid.setVisibility(View.GONE);
            shareLayout.setVisibility(View.VISIBLE);
            shareTitle.setText(shareModel.gettitle());
            if (!TextUtils.isEmpty(shareModel.getimgurl())) {
                ImageLoader.loadImage(shareModel.getimgurl(), shareIcon);
            }
        } else {
            shareLayout.setVisibility(View.GONE);
            imageAdapter = new PostImageAdapter(mContext, imageList);
            imageGrid.setAdapter(imageAdapter);
            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions inside imageList open the preview; the cell after them adds more.
                    if (position < imageList.size()) {
                        Intent in = new Intent(PostCircleActivity.this, ShowChooseImageActivity.class);
                        in.putExtra("position", position);
                        in.putStringArrayListExtra("imageList", (ArrayList<String>) imageList);
                        startActivity(in);
                    } else {
                        PermissionHelper.requestCameraAndStorageWithRx(PostCircleActivity.this, new PermissionCallback() {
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
                    // -1 is the album entry; the current count lets the picker limit the total.
                    if (((int) obj) == -1) {
                        Intent in = new Intent(PostCircleActivity.this, ChooseImageActivity.class);
                        in.putExtra("imageSize", imageList.size());
                        startActivityForResult(in, 100);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_btn) {
            CommonUtils.hideKeyboardFor(mContext, contentEdit);
            if (fromType != 2 && TextUtils.isEmpty(contentEdit.getText().toString().trim()) && imageList.size() == 0) {
                ToastUtil.show("请写下帖子内容或添加图片");
                return;
            }
            bar_btn.setEnabled(false);
            progressDialog = DialogHelper.showProgressDialog(mContext, R.string.progress_fasong);
            progressDialog.setCancelable(false);
            if (imageList.size() > 0) {
                uploadImages();
            } else {
                submitPost();
            }
        }
    }

    /**
     * 上传图片线程
     */
    private void uploadImages() {
        uploadTask = new ThreadPoolTask();
        uploadTask.setTaskName("PostCircleActivity_uploadImageList");
        uploadTask.setOnRunListener(new ThreadPoolTask.OnRunListener() {
            @Override
            public void onRun() {
                FormFile[] files = new FormFile[imageList.size()];
                for (int i = 0; i < imageList.size(); i++) {
                    files[i] = new FormFile(new File(imageList.get(i)), "file" + (i + 1), "jpg");
                }
                UploadManager upManager = new UploadManager(mContext, LoginConfigManager.loadLoginConfig());
                try {
                    List<UploadModel> uploadModelList = upManager.uploadFiles(files);
                    if (uploadModelList != null && uploadModelList.size() > 0) {
                        bigImageUrls.clear();
                        smallImageUrls.clear();
                        for (UploadModel model : uploadModelList) {
                            bigImageUrls.add(model.getFilepath());
                            smallImageUrls.add(model.getSmallIcon());
                        }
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

    /**
     * 发帖
     */
    private void submitPost() {
        JsonObject attrs = new JsonObject();
        attrs.addProperty("circleId", circleId);
        attrs.addProperty("postType", postType);
        JsonObject domain = new JsonObject();
        JsonObject detail = new JsonObject();
        detail.addProperty("content", contentEdit.getText().toString().trim());
        if (fromType == 2 && shareModel != null) {
            detail.addProperty("title", shareModel.gettitle());
            detail.addProperty("shareIcon", shareModel.getimgurl());
            detail.addProperty("shareSummary", shareModel.getcontent());
            detail.addProperty("shareUrl", shareModel.geturl());
        }
        domain.add("detail", detail);
        // Small and big URLs are paired by index, in the order the pictures were picked.
        JsonArray imageArray = new JsonArray();
        for (int i = 0; i < bigImageUrls.size(); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("small", smallImageUrls.get(i));
            image.addProperty("big", bigImageUrls.get(i));
            imageArray.add(image);
        }
        domain.add("imgList", imageArray);
        httpPost(1, "", JsonCodec.buildRequest("020001", 2, attrs, domain));
        LogUtil.log("" + JsonCodec.buildRequest("020001", 2, attrs, domain));
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        bar_btn.setEnabled(true);
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                dismissProgress();
                if (message.response.code == 0) {
                    String postId = message.response.attrs.get("postId").getAsString();
                    circle_list_model model = new circle_list_model();
                    model.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
                    model.setCircle_Id(circleId);
                    model.setNote_Id(postId);
                    model.setDate(System.currentTimeMillis() + "");
                    model.setIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
                    model.setNickName(LoginConfigManager.loadLoginConfig().getNickname());
                    // Type 1 makes the circle lists reload their first page.
                    EventBus.getDefault().post(new CircleNoteMsgEvent(postId, "", new Date(), 1, model, CircleNoteMsgEvent.CircleNoteSource.CirclePost));
                    if (!TextUtils.isEmpty(message.response.msg)) {
                        ToastUtil.show(mContext, message.response.msg);
                    }
                    finish();
                } else {
                    ToastUtil.show(message.response.msg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 20101) {
                imageList.add(resolveImagePath(Uri.fromFile(new File(AppConstants.cachedValueCs))));
                imageAdapter.notifyDataSetChanged();
            } else if (requestCode == 100 && data != null) {
                List<String> images = data.getStringArrayListExtra("imageList");
                for (int i = 0; i < images.size(); i++) {
                    imageList.add(resolveImagePath(Uri.fromFile(new File(images.get(i)))));
                }
                imageAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the picture to a temp path of its own; if the copy fails the source path is used.
     */
    private String resolveImagePath(Uri uri) {
        String filepath = "";
        try {
            String srcPath = ImagePathUtil.getPath(mContext, uri);
            filepath = ImagePathUtil.getTempPath();
            if (!FileCopyUtil.copy(srcPath, filepath)) {
                filepath = srcPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filepath;
    }

    /**
     * 预览页删除图片后同步更新图片列表（mid 为图片路径）
     */
    public void onEventMainThread(MsgEvent event) {
        if (imageAdapter != null && imageList.remove(event.mid)) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (uploadTask != null) ThreadPoolHelper.getTaskManager().remove(uploadTask);
        super.onDestroy();
    }
}
