/*
 * Lets the user pick the new-message notification sound from a list and previews each sound on
 * tap. The list holds a follow-system entry plus every notification sound in the device's internal
 * media store. The choice is saved when the title-bar button is pressed. Names and sound locations
 * sit in two parallel lists whose indices match the list rows. The checked row is tracked in
 * selectedIndex and in the shared static AppConstants.stateMapAU, which is cleared and given a
 * single entry on each selection, and the saved setting is matched again by name on the next open.
 */
package com.dorravex.OAConnect.UI.me;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorravex.OAConnect.Adapter.NotifyBellAdapter;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.System.System_ConfigManager;

import java.util.ArrayList;
import java.util.List;

/** 通知铃音设置 */
public class NotifyBellSetActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView bellListView;
	NotifyBellAdapter bellAdapter;
	private Ringtone currentRingtone; // 当前播放的新消息提示音乐
	/**
	 * Parallel to ringtoneUris: entry i of each describes list row i, so both must always be
	 * appended together.
	 */
	private List<String> ringtoneNames = new ArrayList<String>(); // 新消息提示音乐名称
	private List<String> ringtoneUris = new ArrayList<String>(); // 新消息提示音乐URI
	private int selectedIndex = 0; // 选中的位置
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.notify_bell_set);
		// Clears any selection state left in the shared static map by an earlier screen before
		// this list is built.
		AppConstants.stateMapAU.clear();
		
		initViews();
		initListeners();

		Uri defaultUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// Row 0 is always the follow-system entry pointing at the default notification URI, so
		// sounds found in the media store start at index 1.
		ringtoneNames.add("跟随系统");
		ringtoneUris.add(defaultUri.toString());

		loadRingtones();

		System_Config_Model bellModel = System_ConfigManager.getInstance().getModel("bell_name");
		if (bellModel == null) {
			bellModel = new System_Config_Model();
		}

		// 根据保存的设置选择铃音
		selectedIndex = ringtoneNames.indexOf(bellModel.getSystem_Type()) == -1 ? 0 : ringtoneNames.indexOf(bellModel.getSystem_Type());
		
		// selectedIndex above matches the saved display name, so a name absent from the list gives
		// indexOf -1 and falls back to row 0, and with duplicate titles the first match wins.
		AppConstants.stateMapAU.put(selectedIndex, true);
		bellAdapter = new NotifyBellAdapter(this, ringtoneNames);
		bellListView.setAdapter(bellAdapter);
		bellListView.setSelection(selectedIndex);

	}

	public void initViews() {
		initTitleBarBtn(getString(R.string.me_new_message_voice_config), "保存");

		bellListView = (ListView) findViewById(R.id.lsvNotifyBellSet);
	}

	public void initListeners() {
		bar_btn.setOnClickListener(this);
		bellListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Clears and then marks only the tapped row, redraws the list, previews its sound
				// and remembers the row for saving.
				AppConstants.stateMapAU.clear();
				AppConstants.stateMapAU.put(position, true);
				bellAdapter.notifyDataSetChanged();
				playRingtone(ringtoneUris.get(position));
				selectedIndex = position;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_btn:
			// Saving happens only here, before finishing; leaving the screen any other way keeps
			// the old setting.
			saveBellConfig();
			finish();
			break;
		}
	}

	/** 获取系统通知铃音 */
	private void loadRingtones() {
		ContentResolver cr = getContentResolver();
		// Reads every internal-storage audio item whose IS_NOTIFICATION flag is not 0, lowest ID
		// first; column 2 (TITLE) becomes the row name and column 1 (DATA) the value later handed
		// to Uri.parse.
		Cursor cursor = cr
				.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
						new String[] { MediaStore.Audio.Media._ID,
								MediaStore.Audio.Media.DATA,
								MediaStore.Audio.Media.TITLE },
						MediaStore.Audio.Media.IS_NOTIFICATION + " != ?",
						new String[] { "0" },
						MediaStore.Audio.Media._ID + " asc");

		// A null cursor leaves the list with only the follow-system row.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ringtoneNames.add(cursor.getString(2));
				ringtoneUris.add(cursor.getString(1));
			}
			cursor.close();
		}
	}

	/** 单选按钮选中时触发方法 */
	public void onCheck(View songSelectedCheckBox) {
		AppConstants.stateMapAU.clear();
		RadioButton cb = (RadioButton) songSelectedCheckBox;
		// The radio button's tag must hold its row index as an Integer; the map then records that
		// row's current checked state and nothing else.
		int ringtoneIndex = (Integer) cb.getTag();
		AppConstants.stateMapAU.put(ringtoneIndex, cb.isChecked());
		bellAdapter.notifyDataSetChanged();
		playRingtone(ringtoneUris.get(ringtoneIndex));
		selectedIndex = ringtoneIndex;
	}

	/** 播放铃音 */
	public void playRingtone(String uri) {
		// Stops the previous preview first so two sounds never overlap; the new Ringtone is kept
		// so the next call can stop it.
		if (currentRingtone != null) {
			currentRingtone.stop();
			currentRingtone = null;
		}
		currentRingtone = RingtoneManager.getRingtone(this, Uri.parse(uri));
		currentRingtone.play();
	}

	/** 保存铃音设置 */
	public void saveBellConfig() {

		System_Config_Model configModel = new System_Config_Model();
		configModel.setSystem_Name("bell_name");
		configModel.setSystem_Enable("true");
		// Type stores the display name used to re-select the row on the next open, and Value
		// stores the URI or path to play.
		configModel.setSystem_Type(ringtoneNames.get(selectedIndex));
		configModel.setSystem_Value(ringtoneUris.get(selectedIndex));

		System_ConfigManager.getInstance().save_System_Config(configModel);
	}

}
