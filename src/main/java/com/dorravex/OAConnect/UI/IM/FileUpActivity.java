/*
 * Uploads one local file chosen by the caller and returns the server's description of it as
 * message JSON. onCreate reads filePath, initViews shows its name, size and icon and warns when it
 * is larger than AppConstants.fileSizeLimit. The upload button runs uploadFile, which starts
 * request id 2 through the base class and posts progress to progressHandler. networkCallBack, on
 * result code 2, either finishes with the built JSON as the activity result or shows the retry
 * state. onClick and networkCallBack share the uploading flag and cancelledUploads counter, so
 * replies to cancelled uploads are ignored.
 */
package com.dorravex.OAConnect.UI.IM;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.dorravex.OAConnect.Manager.logic.UploadManager;
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Model.UploadModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkUploadActivity;
import com.dorravex.OAConnect.UI.Control.PercentProgressBar;
import com.dorravex.OAConnect.Util.FileUtil2;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.net.ResponseMessage;

import java.io.File;

public class FileUpActivity extends BaseNetWorkUploadActivity implements View.OnClickListener {
	
	private TextView fileNameView,fileSizeView,uploadingView,uploadingTipView,downloadTipView,uploadingFailView;
	private Button openButton,uploadButton,cancelButton;
	private ImageView filePicView;
	private PercentProgressBar progressBar;
	private String filePath = "",jsonData = "";//上传文件成功后，拿到的json
	// A cancelled upload is stopped, and its reply (a success already on its way, or the
	// cancellation's error) is counted here and dropped when it comes.
	private boolean uploading = false;
	/**
	 * A counter rather than a flag, because the user can cancel several uploads before their
	 * replies come: start, cancel, start, cancel leaves 2, and the next two replies are dropped.
	 */
	private int cancelledUploads = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_up_activity);
		filePath = getIntent().getExtras().getString("filePath");

		initViews();
		initListeners();
		
	}
	
	@Override  
    public void onDestroy(){  
        super.onDestroy();  
    }

	@SuppressLint("DefaultLocale")
	public void initViews(){
		this.initTitleBar(FileUtil2.getFileName(filePath), null);
		fileNameView = (TextView)findViewById(R.id.txtFileName);
		fileSizeView = (TextView)findViewById(R.id.txtFileSize);
		openButton = (Button)findViewById(R.id.btnFileOpen);
		uploadButton = (Button)findViewById(R.id.btnFileUp);
		cancelButton = (Button)findViewById(R.id.btnFileCancel);
		filePicView = (ImageView)findViewById(R.id.imvFilePic);
		uploadingView = (TextView)findViewById(R.id.txtUping);
		filePicView = (ImageView)findViewById(R.id.imvFilePic);
		progressBar = (PercentProgressBar)findViewById(R.id.loading);
		downloadTipView = (TextView)findViewById(R.id.txtDownLoadTip);
		uploadingTipView = (TextView)findViewById(R.id.txtUpingTip);
		uploadingFailView = (TextView)findViewById(R.id.txtUpingFail);
		
		openButton.setVisibility(View.GONE);
		filePicView.setImageResource(FileUtil2.getFileIconRes(filePath.toLowerCase()));
		fileSizeView.setText(FileUtil2.formatFileSize(new File(filePath).length()));
		fileNameView.setText(FileUtil2.getFileName(filePath));
		downloadTipView.setVisibility(View.GONE);
		if(new File(filePath).length() >  AppConstants.fileSizeLimit){
			Toast.makeText(FileUpActivity.this, "文件大小限制为50M以下", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void initListeners(){
		openButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFileCancel:
			// Counts a cancellation only while an upload is running, so pressing cancel when idle
			// does not swallow the reply to a later upload.
			if (uploading) {
				uploading = false;
				cancelledUploads++;
				uploadRequests.get(2).cancel();
			}
			this.resetUploadViews();
			break;
        //点击上传的时候，先检查文件大小，再进行上传
		case R.id.btnFileUp:
			try {
				// The size is checked again on each press; a file over the limit only gets the
				// toast, and no upload starts.
				if(new File(filePath).length() >  AppConstants.fileSizeLimit){
					Toast.makeText(FileUpActivity.this, "文件大小限制为50M以下", Toast.LENGTH_SHORT).show();
				}else {
					// Clears the failure text and progress from an earlier attempt before the new
					// one shows its own views.
					this.resetUploadViews();
					uploadFile(filePath);
				}
			} catch (Exception ext) {
				ext.printStackTrace();
				Toast.makeText(FileUpActivity.this, "对不起,文件上传没有权限", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.resetUploadViews();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	void resetUploadViews(){
		uploadingView.setVisibility(View.INVISIBLE);
		uploadingTipView.setVisibility(View.INVISIBLE);
		uploadingFailView.setVisibility(View.INVISIBLE);
		progressBar.setProgress(0);
		uploadButton.setVisibility(View.VISIBLE);
		openButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.INVISIBLE);
	}
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int per = msg.getData().getInt("per", 0);
			uploadingView.setText("上传中..." + "("+per+"%)");
			progressBar.setProgress(per);
			super.handleMessage(msg);
		}
	};
	
//	第一次点击上传按钮的时候，第二次点击重新上传按钮的时候均相同
	public void  uploadFile(String filePath){
		try {
			uploadingView.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			uploadingTipView.setVisibility(View.VISIBLE);
			uploadButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			// Set before the request starts so a cancel press during the upload is counted.
			uploading = true;
			// Id 2 is the key that the cancel branch uses to find this request and the resultCode
			// that networkCallBack matches.
			upload(2, null, new File(filePath), "phone", new UploadProgressListener() {
				@Override
				public void onProgress(long currentBytesCount, long totalBytesCount) {
					// Percent of bytes sent: 3 MB of 12 MB gives 0.25 × 100 = 25.
					int per = (int)(((float)currentBytesCount/totalBytesCount)*100);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("per", per);
					msg.setData(data);
					progressHandler.sendMessage(msg);
				}
			});
		} catch (Exception ext) {
			// An exception while starting the upload shows the same retry state as a failed reply.
			uploadButton.setText("重新上传");
			uploadButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			uploadingFailView.setVisibility(View.VISIBLE);
			ext.printStackTrace();
		}
	}
	
	@Override
	protected void networkCallBack(ResponseMessage message) {
		switch (message.resultCode) {
		case 2://file up upload
			if (cancelledUploads > 0) {
				cancelledUploads--;
				break;
			}
			// Cleared before the reply is handled, so a cancel press after this point does not add
			// to the counter.
			uploading = false;
			if(message.response.code==0){
				try {

					UploadModel upModel = UploadManager.parseResponse(message.response);
					// Takes the text after the last slash: "/sdcard/docs/report.pdf" gives
					// "/report.pdf", then "report.pdf"; a path with no slash makes substring
					// throw, which the catch turns into the retry state.
					String filename = filePath.substring(filePath.lastIndexOf("/"),filePath.length()).replace("/", "");
					upModel.setFileName(filename);
					LogUtil.print("im-file-FileCode:"+upModel.getFileCode());
					jsonData = MsgDataJsonManager.getInstance().buildFileJson(upModel);
					Intent intent = new Intent();
					intent.putExtra("localFilePath", filePath);
					intent.putExtra("jsonData", jsonData);
					// The caller gets the original path and the built JSON as the extras
					// localFilePath and jsonData.
					FileUpActivity.this.setResult(50105, intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					uploadButton.setText("重新上传");
					uploadButton.setVisibility(View.VISIBLE);
					cancelButton.setVisibility(View.GONE);
					uploadingFailView.setVisibility(View.VISIBLE);
				}
			}else{
				// A non-zero code from the server offers a retry with the same file.
				uploadButton.setText("重新上传");
				uploadButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				uploadingFailView.setVisibility(View.VISIBLE);
			}
		default:
			break;
		}
	}
}
