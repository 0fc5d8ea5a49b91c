/*
 * Lets the user fill the image slots of one credit entry by camera. It reads an archive id and a
 * NoteCreditModel from the starting Intent and lists the model's images through NoteCreditAdapter.
 * A slot click records its index in selectedPosition and asks for camera and storage permission.
 * When the camera returns, the photo is copied, uploaded as request 1, and its returned path is
 * written into the slot and submitted as request 2. Success of request 2 refreshes the list and
 * posts an AddCreditNoteEvent. selectedPosition is read again at each of these later steps.
 */
package com.dorravex.OAConnect.UI.note.credit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.logic.UploadManager;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.UploadModel;
import com.dorravex.OAConnect.Model.eventbus.domain.contacts.AddCreditNoteEvent;
import com.dorravex.OAConnect.Model.note.NoteCreditModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkUploadActivity;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.FileCopyUtil;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.base.adapter.IAdapterClickListener;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 描述:添加证照
 *
 */
public class NoteAddCreditActivity extends BaseNetWorkUploadActivity implements View.OnClickListener, IAdapterClickListener{
    private String archiveId;
    private NoteCreditModel creditModel;

    private ListView imageListView;
    private NoteCreditAdapter adapter;
    private MaterialDialog progressDialog;

    /**
     * Index of the image slot being filled. It is set by selectImage and read for the ratio in
     * compressImage, the url in networkCallBack and the code in submitImageToServer. It defaults
     * to the first slot.
     */
    private int selectedPosition = 0;

    @Override
    public void onAdapterClick(int i, Object o) {
        // The adapter passes the row position and its CreditImagesData, but only the position is
        // used afterwards.
        selectImage(i,(NoteCreditModel.CreditImagesData)o);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_add_credit);
        // Order matters here, because initViews reads creditModel.title and creditModel.imageList.
        loadIntentData(); //1.加载Intent传递的数据
        initViews();//2.初始化Views
    }

    /**
     * @description: 1.加载Intent传递的数据
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        archiveId = intent.getStringExtra("archiveId");
        // Both the title bar text and the adapter's list come from this model.
        creditModel = (NoteCreditModel)intent.getSerializableExtra("intent_credit_model_key");
        LogUtil.log(initTag()+"--archiveId:"+archiveId+"--creditModel :"+creditModel.title);
    }

    /**
     * @description: 2.初始化Views
     */
    private void initViews() {
        initTitleBar(creditModel.title,null);
        imageListView = (ListView)findViewById(R.id.note_add_credit_lv);
        adapter = new NoteCreditAdapter(creditModel.imageList);
        imageListView.setAdapter(adapter);
        adapter.setOnAdapterClickListener(this);
    }


    @Override
    protected void networkCallBack(ResponseMessage msg) {
        String savePath;
        // resultCode carries the request id given to upload and httpPost: 1 is the image upload
        // and 2 is the credit submit.
        switch (msg.resultCode) {
            case 1://上传图片
                // The dialog opened in onActivityResult is closed before the code check, so it
                // closes on failure as well as on success.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On a nonzero code the server message is shown and no submit is sent.
                if (msg.response.code != 0) {
                    ToastUtil.showMessage(msg.response.msg);
                    return;
                }
                try {
                    UploadModel uploadModel = UploadManager.parseResponse(msg.response);
                    savePath = uploadModel.getFilepath();

                    // Stores the uploaded path in the selected slot. The list is redrawn with it
                    // only when the submit in case 2 succeeds.
                    creditModel.imageList.get(selectedPosition).url = savePath;
                    submitImageToServer(savePath);
                } catch (Exception e) {
                    // A parse failure is only printed, so no submit request follows.
                    e.printStackTrace();
                }
                break;
            case 2://提交证照
                if (msg.response.code != 0) {
                    ToastUtil.showMessage(msg.response.msg);
                    return;
                }
                // Rebinding turns the slot from the placeholder into the uploaded image with its
                // retake control.
                adapter.setListData(creditModel.imageList);
                AddCreditNoteEvent noteEvent = new AddCreditNoteEvent(creditModel);
                // Subscribers receive the whole updated model, not just the changed slot.
                EventBus.getDefault().post(noteEvent);
                break;
        }
    }

    /**
     * Builds {toArchiveId, type, images:[{code, url}]} for the selected slot only, not the whole
     * image list.
     */
    private void submitImageToServer(String url){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("toArchiveId",archiveId);
        jsonObject.addProperty("type",creditModel.type);
        //图片列表
        JsonArray imageArray = new JsonArray();
        JsonObject imgObj = new JsonObject();
        imgObj.addProperty("code",creditModel.imageList.get(selectedPosition).code);
        imgObj.addProperty("url",url);
        imageArray.add(imgObj);
        jsonObject.add("images",imageArray);
        // Request id 2 routes the reply to case 2 of networkCallBack.
        httpPost(2,mContext.getString(R.string.uploading)+"uncancel",
                JsonCodec.buildRequest("103004", 1, jsonObject, null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 20101 are handled. The photo is read from the file at
        // AppConstants.cachedValueCs, not from the returned Intent.
        if (resultCode == RESULT_OK && requestCode == 20101) {
            try {
                File temp = new File(AppConstants.cachedValueCs);
                Uri tempUri = Uri.fromFile(temp);

                // Returns the copied file's path, the source path if the copy reports false, or an
                // empty string if an exception is thrown first.
                String imagePath = compressImage(tempUri);

                progressDialog = DialogHelper.showProgress(mContext, mContext.getString(R.string.uploading));

                // Request id 1 routes the reply to case 1. The progress callback is empty, so only
                // the dialog shows activity.
                upload(1, null, new File(imagePath), null, new UploadProgressListener() {
                    @Override
                    public void onProgress(long currentBytesCount, long totalBytesCount) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 压缩图片
     */
    private String compressImage(Uri uri) {
        // Stays empty if resolving the source path throws.
        String filepath = "";
        try {
            String srcPath = ImagePathUtil.getPath(mContext, uri);

            filepath = ImagePathUtil.newImagePath();

            // The selected slot's ratio is passed along with both paths. If the copy returns
            // false, the original file is uploaded instead.
            boolean copied = FileCopyUtil.copy(creditModel.imageList.get(selectedPosition).ratio,srcPath, filepath);
            if (!copied) {
                filepath = srcPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filepath;
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * The camera opens only after the permissions are granted. On denial a notice is shown and
     * selectedPosition keeps the clicked index.
     */
    private void requestCameraPermission() {
        PermissionHelper.requestCameraAndStorageWithRx(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                DensityUtil.openCamera(mContext);
            }

            @Override
            public void onDenied(String permission) {
                ToastUtil.showNotice(getString(R.string.Permissons_Not_Camra));
            }
        });
    }
    
    /**
     * The slot is identified by position alone; data is not used.
     */
    public void selectImage(int position, NoteCreditModel.CreditImagesData data){
        selectedPosition = position;
        requestCameraPermission();
    }


}
