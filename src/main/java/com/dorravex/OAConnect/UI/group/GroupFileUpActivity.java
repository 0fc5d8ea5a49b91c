/*
 * Uploads one local file to a group chat room and then registers it with that room. The file path
 * and room id arrive as intent extras. The upload button calls startUpload, which sends the file
 * as request 2 and feeds percentages to progressHandler. networkCallBack parses the request-2
 * reply into uploadModel, and sendRoomFile then posts request 1. The request-1 reply saves the
 * record locally and hands 0 (success) or 1 (failure) to uploadHandler, which swaps the buttons
 * and status texts. onClick and networkCallBack share the uploading flag and cancelledUploads to
 * keep cancel presses and late replies in step.
 */
package com.dorravex.OAConnect.UI.group;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.dao.FileManagerDAL;
import com.dorravex.OAConnect.Manager.logic.UploadManager;
import com.dorravex.OAConnect.Model.UploadModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkUploadActivity;
import com.dorravex.OAConnect.UI.Control.PercentProgressBar;
import com.dorravex.OAConnect.Util.FileUtil2;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.cache.BroadcastManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;

import java.io.File;

/**
 * The screen moves between three layouts: idle with the upload button, uploading with progress and
 * cancel, and finished with confirm or retry; resetUploadState returns it to idle.
 */
public class GroupFileUpActivity extends BaseNetWorkUploadActivity implements View.OnClickListener {
    private TextView fileNameView;
    private TextView fileSizeView;
    private Button openButton;
    private Button uploadButton;
    private Button cancelButton;
    private Button sureButton;
    private ImageView filePicView;       //显示文件类型小图片
    private TextView uploadingView;      //显示上传中
    private PercentProgressBar progressBar;
    private TextView downloadTipView;
    private TextView uploadingTipView;  //下方转圈上传提示
    private TextView uploadFailView;
    private TextView uploadSuccessView;

    /**
     * Taken from the 'filePath' extra; its size is checked against AppConstants.fileSizeLimit when
     * the screen opens and again on each upload press, and the text after its last '/' becomes the
     * uploaded file name.
     */
    private String filePath = "";
    /**
     * Taken from the 'chatRoomID' extra; sent as roomId by sendRoomFile and passed to
     * FileManagerDAL.saveUpload.
     */
    private String chatRoomId = "";


    /**
     * Filled from a successful request-2 reply before sendRoomFile runs; sendRoomFile does nothing
     * while it is null, and the request-1 reply saves it locally.
     */
    private UploadModel uploadModel;
    // A cancelled upload is stopped, and its reply (a success already on its way, or the
    // cancellation's error) is counted here and dropped when it comes.
    private boolean uploading = false;
    /**
     * Only networkCallBack case 2 reads and lowers it, so each counted cancel press swallows one
     * later request-2 reply.
     */
    private int cancelledUploads = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_file_up);
        initTitleBar("",null);
        try
        {
            // Without extras no views are bound and no listeners are set, so the screen does
            // nothing; a missing 'filePath' leaves filePath null, initViews then throws, and the
            // catch below swallows it.
            if(getIntent() != null && getIntent().getExtras() != null)
            {
                Bundle bundle = getIntent().getExtras();
                filePath = bundle.getString("filePath");
                chatRoomId = bundle.getString("chatRoomID");
                initViews();
                bindListeners();
            }
        }
        catch (Exception ext)
        {
            ext.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @SuppressLint("DefaultLocale")
    public void initViews()
    {
        fileNameView = (TextView)findViewById(R.id.txtFileName);
        fileSizeView = (TextView)findViewById(R.id.txtFileSize);

        openButton = (Button)findViewById(R.id.btnFileOpen);
        uploadButton = (Button)findViewById(R.id.btnFileUp);
        cancelButton = (Button)findViewById(R.id.btnFileCancel);
        sureButton = (Button)findViewById(R.id.btnFileSure);

        filePicView = (ImageView)findViewById(R.id.imvFilePic);

        uploadingView = (TextView)findViewById(R.id.txtUping);
        filePicView = (ImageView)findViewById(R.id.imvFilePic);
        progressBar = (PercentProgressBar)findViewById(R.id.loading);
        downloadTipView = (TextView)findViewById(R.id.txtDownLoadTip);
        uploadingTipView = (TextView)findViewById(R.id.txtUpingTip);
        uploadFailView = (TextView)findViewById(R.id.txtUpingFail);
        uploadSuccessView = (TextView)findViewById(R.id.txtUpingSuccess);


        openButton.setVisibility(View.GONE);
        filePicView.setImageResource(FileUtil2.getFileIcon(filePath.toLowerCase()));
        // File.length() returns 0 for a file that does not exist, so a missing file shows size 0
        // and passes the size check.
        long len = new File(filePath).length();
        fileSizeView.setText(FileUtil2.formatFileSize(len));
        fileNameView.setText(FileUtil2.getFileName(filePath));

        bar_right.setVisibility(View.GONE);
        downloadTipView.setVisibility(View.GONE);

        // This only warns; the upload button stays available, and onClick repeats the check to
        // actually block an oversized upload.
        if (new File(filePath).length() > AppConstants.fileSizeLimit){
            Toast.makeText(this, "文件大小限制为50M以下", Toast.LENGTH_SHORT).show();
        }
    }

    public void bindListeners()
    {
        bar_left.setOnClickListener(this);
        openButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bar_left:
                finish();
                break;

            case R.id.btnFileUp: //发送
                if (new File(filePath).length() > AppConstants.fileSizeLimit){
                    Toast.makeText(this, "文件大小限制为50M以下", Toast.LENGTH_SHORT).show();
                }else {
                    startUpload(filePath);
                }
                break;

            case R.id.btnFileCancel: //取消
                // When no upload is in flight, the press only resets the layout.
                if (uploading) {
                    uploading = false;
                    // The count is raised before cancel() so that any error reply caused by the
                    // cancellation is already expected and dropped.
                    cancelledUploads++;
                    // Id 2 is the same request id that startUpload passes to upload(...).
                    uploadRequests.get(2).cancel();
                }
                resetUploadState();
                break;

            case R.id.btnFileSure: //确定
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * networkCallBack case 1 sends 0 for a saved upload and any other value for a failure.
     */
    Handler uploadHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == 0)
            {
                cancelButton.setVisibility(View.GONE);
                sureButton.setVisibility(View.VISIBLE);
                uploadSuccessView.setVisibility(View.VISIBLE);
                // Tells listeners that the room's file list changed; this branch only runs for
                // what == 0, so 0 is always passed.
                BroadcastManager.sendChatRoomFileListBroadcast(getApplicationContext(),msg.what);

            }
            else
            {
                uploadButton.setText("重新上传");
                uploadButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                // Re-enables cancel, which networkCallBack disabled after request 2 succeeded, so
                // a retried upload can be cancelled.
                cancelButton.setEnabled(true);
                uploadFailView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Called after a cancel press; it also zeroes the bar so the next upload starts its display at
     * 0%.
     */
    void resetUploadState()
    {
        uploadingView.setVisibility(View.INVISIBLE);
        uploadingTipView.setVisibility(View.INVISIBLE);
        uploadFailView.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
        uploadButton.setVisibility(View.VISIBLE);
        openButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        sureButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * This Handler is built in a field initializer with no Looper argument, so it is bound to the
     * thread that constructs the activity, and the view updates below run there even if onProgress
     * is called on another thread.
     */
    Handler progressHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // A message without 'per' shows 0%.
            int per = msg.getData().getInt("per", 0);
            uploadingView.setText("上传中..." + "(" + per + "%)");
            progressBar.setProgress(per);
            super.handleMessage(msg);
        }
    };

    public void startUpload(String filePath) {
        uploadingView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        uploadingTipView.setVisibility(View.VISIBLE);
        uploadButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        LogUtil.log("group-file-path:" + filePath);
        // The flag is set before upload(...) starts, so a cancel press from this point on is
        // counted.
        uploading = true;
        upload(2,null, new File(filePath), null, new UploadProgressListener() {
            @Override
            public void onProgress(long currentBytesCount, long totalBytesCount) {
                // The percentage is truncated: 512 of 2048 bytes gives 0.25 * 100 = 25, and 2047
                // of 2048 gives 99 until the last byte arrives.
                int per = (int) (currentBytesCount / (float) totalBytesCount * 100);
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("per", per);
                msg.setData(data);
                progressHandler.sendMessage(msg);
            }
        });
    }

    private void sendRoomFile()
    {
        // This runs only after a successful request-2 reply has set uploadModel.
        if(uploadModel != null)
        {
            JsonObject roomfile = new JsonObject();
            roomfile.addProperty("roomId",chatRoomId);
            roomfile.addProperty("filePath",uploadModel.getFilepath());
            roomfile.addProperty("fileSize",uploadModel.getFileSize());
            roomfile.addProperty("smallIcon",uploadModel.getSmallIcon());
            roomfile.addProperty("fileCode",uploadModel.getFileCode());
            roomfile.addProperty("fileName",uploadModel.getFileName());

            JsonObject domainObj = new JsonObject();
            domainObj.add("roomfile",roomfile);

            // Request id 1 routes the reply to networkCallBack case 1.
            httpPost(1, null, JsonCodec.buildRequest("009001", 1, null, domainObj));
            LogUtil.log(""+JsonCodec.buildRequest("009001", 1, null, domainObj));
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message)
    {
        switch (message.resultCode)
        {
            case 1:
                // result stays 1 unless the server accepted the room file and saveUpload returned
                // 0; if saveUpload throws, it also stays 1, so uploadHandler shows the failure
                // layout.
                int result = 1; // 1:失败
                if(message.response.code  == 0)
                {
                    try {
                        result = FileManagerDAL.create(GroupFileUpActivity.this).saveUpload(uploadModel,chatRoomId);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    uploadHandler.sendEmptyMessage(result); // 0:成功
                } else {
                    uploadHandler.sendEmptyMessage(result);
                }
                break;
            case 2:
                // A reply that belongs to a cancelled upload uses up one count and leaves the
                // screen as resetUploadState left it.
                if (cancelledUploads > 0) {
                    cancelledUploads--;
                    break;
                }
                uploading = false;
                try {
                    // A non-zero server code is turned into an exception so it shares the catch
                    // block's retry layout.
                    if (message.response.code  != 0)
                    {
                        throw new Exception("失败");
                    }
                    // Cancel is disabled once the file is on the server, because the cancel button
                    // only cancels request 2 and request 1 is about to start.
                    cancelButton.setEnabled(false);
                    uploadModel = UploadManager.parseResponse(message.response);
                    // The name is the text after the last '/': '/sdcard/docs/a.pdf' gives '/a.pdf'
                    // and then 'a.pdf'. A path with no '/' makes substring(-1) throw, and the
                    // catch below handles it.
                    String filename = filePath.substring(filePath.lastIndexOf("/"), filePath.length()).replace("/", "");
                    uploadModel.setFileName(filename);
                    sendRoomFile();
                } catch (Exception e) {
                    LogUtil.log("Exception==================" + e.getMessage());
                    e.printStackTrace();
                    uploadButton.setText("重新上传");
                    uploadButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    uploadFailView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
