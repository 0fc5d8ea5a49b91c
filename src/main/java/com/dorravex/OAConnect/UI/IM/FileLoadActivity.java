/*
 * Shows one file that came with a single, group or public-account chat message, or from a group
 * file list, and lets the user download it into AppConstants.fileDir and open it. onCreate unpacks
 * the model named by the type extra into localPath, netPath, fileName, fileSize and msgContent.
 * initViews then shows either an open button or a download button, depending on whether a usable
 * local copy exists. startDownload hands request id 1 to the base class and posts progress through
 * progressHandler, and networkCallBack, on result code 1, sets the final view state. A menu
 * callback's forward command starts ShiftSendListActivity_V2 with msgContent.
 */
package com.dorravex.OAConnect.UI.IM;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.logic.UserCookieManager;
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Model.RoomfileManager_Model;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkDownloadActivity;
import com.dorravex.OAConnect.UI.Control.PercentProgressBar;
import com.dorravex.OAConnect.UI.Control.ClickCallback;
import com.dorravex.OAConnect.UI.Control.PopMenuWindow;
import com.dorravex.OAConnect.Util.FileOpener;
import com.dorravex.OAConnect.Util.FileUtil2;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.net.ResponseMessage;

import java.io.File;

public class FileLoadActivity extends BaseNetWorkDownloadActivity implements View.OnClickListener{
	private TextView fileNameView,fileSizeView,loadingView,loadingTipView,loadingFailView;
	private Button openButton,loadButton,cancelButton,spareButton;
	private ImageView filePicView;
	private PercentProgressBar progressBar;
	/**
	 * localPath is set only from a chat message's stored path; when it stays empty the file is
	 * looked for under AppConstants.fileDir with localFileName, and netPath is the download URL.
	 */
	private String localPath = "",netPath="",type="",fileName="",msgContent="";
	private String localFileName = "";
	/**
	 * Starts at 1 so the progress fallback, which divides by fileSize when the server gives no
	 * total, divides by a non-zero value even if no branch in onCreate sets it.
	 */
	private long fileSize=1;
	/**
	 * Only the message matching the type extra is filled; the other two stay null.
	 */
	private BaseChatMessage chatMsg,chatRoomMsg,chatPublicMsg;
	PopMenuWindow commandMenu;
	private ClickCallback menuListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_load_activity);
		initTitleBar("", R.drawable.ic_menu);
		//登录状态检查，目前不做处理
		if(!TextUtils.isEmpty(UserCookieManager.getInstance().getCookieString())){
		}
		Bundle bundle = this.getIntent().getExtras();
		// The recognised values are "single", "group", "public" and "groupFile"; any other value
		// leaves every path and name at its empty default.
		type = bundle.getString("type");
		//从单聊界面传值过来
		if(type.equals("single")){
			// The three chat branches share one pattern: the message content is JSON whose data
			// model holds the URL, display name and size as text.
			chatMsg = (BaseChatMessage)bundle.getSerializable("chatMsg");
			MsgDataJsonModel jsonModel = MsgDataJsonManager.getInstance().parse(chatMsg.getmsg_content());
			localPath = chatMsg.getmsg_path();
			MsgDataJsonItemModel jsonItemModel = (MsgDataJsonItemModel)jsonModel.getDataModel();
			netPath = jsonItemModel.geturl();
			fileName = jsonItemModel.getcontent();
			// The size arrives as a string, so a non-numeric value throws NumberFormatException
			// out of onCreate.
			fileSize = Long.parseLong(jsonItemModel.getSize());
			msgContent = chatMsg.getmsg_content();
		}else if(type.equals("group")){
			//从群聊界面传值过来
			chatRoomMsg = (BaseChatMessage)bundle.getSerializable("chatRoomMsg");
			MsgDataJsonModel jsonModel = MsgDataJsonManager.getInstance().parse(chatRoomMsg.getmsg_content());
			localPath = chatRoomMsg.getmsg_path();
			MsgDataJsonItemModel jsonItemModel = (MsgDataJsonItemModel)jsonModel.getDataModel();
			netPath = jsonItemModel.geturl();
			fileName = jsonItemModel.getcontent();
			fileSize = Long.parseLong(jsonItemModel.getSize());
			msgContent = chatRoomMsg.getmsg_content();
		}else if(type.equals("public")){
			//从公众号界面传值过来
			chatPublicMsg = (BaseChatMessage)bundle.getSerializable("chatPublicMsg");
			MsgDataJsonModel jsonModel = MsgDataJsonManager.getInstance().parse(chatPublicMsg.getmsg_content());
			localPath = chatPublicMsg.getmsg_path();
			MsgDataJsonItemModel jsonItemModel = (MsgDataJsonItemModel)jsonModel.getDataModel();
			netPath = jsonItemModel.geturl();
			fileName = jsonItemModel.getcontent();
			fileSize = Long.parseLong(jsonItemModel.getSize());
			msgContent = chatPublicMsg.getmsg_content();
		}else if(type.equals("groupFile")){//从群文件界面传过来
			// A group file carries no local path, so localPath stays empty and the file is always
			// looked up under fileDir.
			RoomfileManager_Model groupFile = (RoomfileManager_Model) bundle.getSerializable("groupFile");
			netPath = groupFile.getfile_URL();
			fileName = groupFile.getfile_Name();
			fileSize = Long.parseLong(groupFile.getfile_Size());
			msgContent = groupFile.getJson();
		}
		// Derived once, so the download target, the existence check and the open path all use the
		// same name.
		localFileName = toLocalFileName(fileName);
		initViews();
		initListeners();
	}

	/**
	 * Keeps only the last path segment, so a name such as "docs/a/report.pdf" becomes "report.pdf"
	 * and the file lands directly in fileDir; "." and ".." become "_" and "__".
	 */
	private static String toLocalFileName(String name) {
		String base = new File(name).getName();
		if (base.equals(".") || base.equals("..")) {
			return base.replace('.', '_');
		}
		return base;
	}
	
	public void initViews(){
		bar_right.setVisibility(View.GONE);
		fileNameView = (TextView)findViewById(R.id.txtFileName);
		fileSizeView = (TextView)findViewById(R.id.txtFileSize);
		loadingView = (TextView)findViewById(R.id.txtLoading);
		openButton = (Button)findViewById(R.id.btnFileOpen);
		loadButton = (Button)findViewById(R.id.btnFileLoad);
		cancelButton = (Button)findViewById(R.id.btnFileCancel);
		filePicView = (ImageView)findViewById(R.id.imvFilePic);
		progressBar = (PercentProgressBar)findViewById(R.id.loading);
		loadingTipView = (TextView)findViewById(R.id.txtLoadingTip);
		loadingFailView = (TextView)findViewById(R.id.txtLoadingFail);
		
		bar_title.setText(fileName);
		fileNameView.setText(fileName);
		//显示加载中的百分比
		loadingView.setText("");
		// A message with a stored path already has the file on the device, so its size is read
		// from disk and no download is offered.
		if(!localPath.equals("")){
			//如果是本地文件,则不添加下载按钮
			fileSizeView.setText(FileUtil2.formatFileSize(new File(localPath).length()));
			loadButton.setVisibility(View.GONE);
			openButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}else {
			File tempLoadFile = new File(AppConstants.fileDir+localFileName);
			// Treats a local copy that is more than 1024 bytes short as an unfinished download:
			// with fileSize 10000, a 8000-byte file (2000 short) is deleted, while a 9500-byte
			// file (500 short) is kept and counts as downloaded below.
			if (fileSize-tempLoadFile.length()>1024 && tempLoadFile.exists()) {
				//如果本地文件比文件大小小1024字节以上，直接删除 temp
				tempLoadFile.delete();
			}
			// Runs after the possible delete, so a removed partial file shows the download button
			// instead of the open button.
			if(FileUtil2.fileExists(AppConstants.fileDir+localFileName)){
				//如果本地已经有此文件，则显示打开按钮
				loadButton.setVisibility(View.GONE);
				openButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}else {
				//否则显示下载按钮
				loadButton.setVisibility(View.VISIBLE);
				openButton.setVisibility(View.GONE);
			}
			fileSizeView.setText(FileUtil2.formatFileSize(fileSize));
		}
		filePicView.setImageResource(FileUtil2.getFileIconRes(fileName.toLowerCase()));
	}
	
	public void initListeners(){
		bar_left.setOnClickListener(this);
		openButton.setOnClickListener(this);
		loadButton.setOnClickListener(this);
		bar_right.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		menuListener = new ClickCallback(){
			@Override
			public boolean OnClick(String commandType, String commandName, String commandValue, String menuTitle) {
				// Only the "forward" command acts; every command returns false.
				if(commandName.equals("forward")){
					Intent in=new Intent(FileLoadActivity.this,ShiftSendListActivity_V2.class);
					in.putExtra("keyShiftContent", msgContent);
					// The content is forwarded as a json-type message, so the receiver gets the
					// same file description rather than the file bytes.
					in.putExtra("keyShifType", NxinChatMessageTypeEnum.json.toString());
					startActivity(in);
				}
				return false;
			}
		};
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left:
			finish();
			break;
		case R.id.btnFileOpen:
			try {
				// Opens the same location initViews checked: the message's own path if set,
				// otherwise fileDir plus localFileName.
				if(!localPath.equals("")){
					//如果是本地文件,则打开
					FileOpener.getInstance(FileLoadActivity.this).openFile(new File(localPath));
				}else{
					//否则打开sd卡中对应路径的文件
					FileOpener.getInstance(FileLoadActivity.this).openFile(new File(AppConstants.fileDir+localFileName));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any failure to open, including having no app that can handle the type, ends in
				// this toast.
				Toast.makeText(FileLoadActivity.this, "此文件无法打开，请安装相应程序打开", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnFileLoad:
			//点击下载按钮之后，把此按钮隐藏，显示取消按钮，并进行文件下载
			loadButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			startDownload();
			break;
		case R.id.btnFileCancel:
			//点击取消按钮，隐藏取消按钮，并重置下载界面
			cancelDownload();
			// Drops progress messages already queued, so a late one cannot refill the bar after
			// the reset below.
			progressHandler.removeCallbacksAndMessages(null);
			cancelButton.setVisibility(View.GONE);
			openButton.setVisibility(View.VISIBLE);
			this.resetDownloadViews();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created with no explicit Looper, so it is bound to the thread that builds the activity, and
	 * the view updates run there rather than on the download callback's thread.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int per = msg.getData().getInt("per", 0);
			loadingView.setText("下载中..." + "("+per+"%)");
			progressBar.setProgress(per);
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back only resets the views and closes; the transfer itself is stopped by
			// cancelDownload in onDestroy.
			this.resetDownloadViews();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void startDownload(){
		loadingView.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
		loadButton.setVisibility(View.GONE);
		loadingTipView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		LogUtil.log("netPath======"+netPath);
		// Request id 1 is the resultCode that networkCallBack matches when the download ends.
		download(1, netPath, localFileName, new DownloadProgressListener() {
			@Override
			public void onProgress(long currentBytesCount, long totalBytesCount) {
				// Uses the server's total when it is positive and otherwise the size from the
				// message: 512 of 2048 bytes gives 0.25 × 100 = 25; with total 0 and fileSize
				// 1024, 512 bytes gives 50.
				int per = (int)(((float)currentBytesCount/(totalBytesCount<=0 ? fileSize : totalBytesCount))*100);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("per", per);
				msg.setData(data);
				progressHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Returns the screen to its state before a download, with the download button showing and the
	 * progress views hidden but keeping their space.
	 */
	void resetDownloadViews(){
		loadingView.setVisibility(View.INVISIBLE);
		loadingTipView.setVisibility(View.INVISIBLE);
		loadingFailView.setVisibility(View.INVISIBLE);
		progressBar.setProgress(0);
		loadButton.setVisibility(View.VISIBLE);
		openButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void networkCallBack(ResponseMessage message) {
		switch (message.resultCode) {
		case 1://file load download
			// Code 0 means the file is now in fileDir, so the open button replaces the progress
			// views; any other code leaves the progress views as they are and adds the failure
			// text.
			if(message.response.code==0){
				loadButton.setVisibility(View.GONE);
				openButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				loadingView.setVisibility(View.INVISIBLE);
				loadingTipView.setVisibility(View.INVISIBLE);
				Toast.makeText(FileLoadActivity.this, "文件下载完成", Toast.LENGTH_LONG).show();
			}else {
				LogUtil.log("msg------------------"+message.response.msg);
				//下载失败文字提示
				loadingFailView.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		// Stops any running transfer before the views are torn down.
		cancelDownload();
		super.onDestroy();
	}
}
