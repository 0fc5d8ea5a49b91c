/*
 * Lets the user pick a file by walking the device's directories, starting from the SD card root.
 * loadDirectory lists a directory into fileList, sorts it and refreshes the single adapter.
 * Tapping a directory descends into it, and tapping a file returns its absolute path with result
 * code 50104. With selectType 2 only directories are listed, so no file can be picked.
 */
package com.dorravex.OAConnect.UI.IM;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.popmenu.FileListAdapter;
import com.dorravex.OAConnect.Model.FileName;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件夹浏览窗口， 可以作为一个模块在其它地方调用
 *
 */
public class FileBrowseActivity extends BaseActivity {
	private TextView pathText; // 显示当前路径
	private ListView fileListView; // 文件列表ListView
	private List<FileName> fileList = new ArrayList<FileName>(); // 文件列表
	@SuppressLint("SdCardPath")
	private String sdcardRootPath = "/sdcard/"; // 手机的SD卡根路径
	/**
	 * Set to the parent of each directory loaded; it is null when the loaded path has no parent.
	 */
	private String currentDirPath = "/"; // 上级目录
	private ImageView rootPathButton = null; // 返回根目录按钮
	private int selectType = 0;

	private FileListAdapter fileAdapter = null;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_browse);
		Intent intent = this.getIntent();
		selectType = intent.getExtras().getInt("selectType");
		fileListView = (ListView) findViewById(R.id.lsvBrower);

		initTitleBar("选择文件册", null);

		rootPathButton = (ImageView) findViewById(R.id.return_root_path);
		rootPathButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View returnRootBtn) {
				// Jumps back to "/sdcard/" from any depth.
				loadDirectory(sdcardRootPath);
			}
		});

		pathText = (TextView) findViewById(R.id.mPath);
		
		bar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lists the parent directory and then closes the screen without setting a result.
				loadDirectory(currentDirPath);
				finish();
			}
		});
		
		loadDirectory(sdcardRootPath);

		// 给文件列表加上listener
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				File file = new File(fileList.get(position).fileName);
				// 判断类型，如果是目录，则继续读取
				if (file.isDirectory()) {
					loadDirectory(fileList.get(position).fileName);
				} else {
					Intent intent = new Intent();
					intent.putExtra("filePath", file.getAbsolutePath());
					setResult(50104, intent);
					finish();
				}
			}

		});// setOnItemClickListener
	}

	private void loadDirectory(String filePath) {
		if (filePath != null) {
			File dirFile = new File(filePath);
			currentDirPath = dirFile.getParent();

			// listFiles returns null for a path that is not a readable directory; then the list
			// and path label keep their previous contents.
			File[] files = dirFile.listFiles();
			if (files != null) {
				fileList.clear();
				pathText.setText("当前路径: " + filePath);
				for (File file : files) {
					// selectType 为 2 时只列出目录
					if (selectType == 2) {
						if (file.isDirectory()) {
							// Directories are stored with type 1, and files with type 2 plus their
							// size.
							FileName fPath = new FileName(1, file.getPath());
							fileList.add(fPath);
						}
					} else {
						if (file.isDirectory()) {
							FileName fPath = new FileName(1, file.getPath());
							fileList.add(fPath);
						} else {
							FileName fPath = new FileName(2, file.getPath(),
									file.length(), false);
							fileList.add(fPath);
						}
					}
				}
				// The order comes from FileName's own comparison.
				Collections.sort(fileList);
				// The adapter is created once and later given the new list; setAdapter is still
				// called on every load.
				if(fileAdapter == null){
					fileAdapter = new FileListAdapter(this,fileList);
				} else {
					fileAdapter.updateData(fileList);
				}
				fileListView.setAdapter(fileAdapter);
			}
		}
	}

}
