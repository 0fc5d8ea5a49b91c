/*
 * Shows the locally stored blacklist and reloads it from BlacklistDao on every onResume, so the
 * list reflects changes made on screens opened from it. Tapping a row opens that contact's profile
 * with a flag saying it was opened from the blacklist.
 */
package com.dorravex.OAConnect.UI.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorravex.OAConnect.Adapter.area.BlacklistAdapter;
import com.dorravex.OAConnect.Manager.dao.BlacklistDao;
import com.dorravex.OAConnect.Model.BlacklistModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.view.CommonEmptyView;

import java.util.ArrayList;
import java.util.List;

public class Me_Black_List extends BaseActivity {
	private ListView listView;
	private CommonEmptyView emptyView;
	/**
	 * Starts empty and is replaced on each load together with the adapter, so list positions
	 * always index the list the adapter shows.
	 */
	private List<BlacklistModel> blacklist = new ArrayList<BlacklistModel>();
	private BlacklistAdapter adapter;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.black_list);
		initViews();
	}

	private void initViews() {
		initTitleBar(R.string.me_black_list, null);
		
		listView = (ListView) findViewById(R.id.listview);
		
		emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
		// ListView shows this view by itself whenever the adapter has no rows, so the tip text set
		// below appears only for an empty blacklist.
		listView.setEmptyView(emptyView);
		emptyView.showEmpty(getString(R.string.me_black_list_tips));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(Me_Black_List.this, Contacts_UserInfo_V2.class);
				// Both extras come from the entry at the tapped position in the list last loaded.
				in.putExtra("archiveId", blacklist.get(position).getBlacklist_archiveId());
				in.putExtra("jid", blacklist.get(position).getBlacklist_jid());
				in.putExtra("isBlack", 1);   // 1 为在黑名单中查看
				startActivity(in);
			}
		});
	}

	private void loadBlacklist() {
		// A new adapter is created on every load instead of updating the old one.
		blacklist = BlacklistDao.getInstance().query("", new String[]{}, "");
		adapter = new BlacklistAdapter(mContext, blacklist);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume(){
		super.onResume();
		loadBlacklist();
	}
}
