/*
 * Lists the saved shake matches from ShakeAShakeDao and opens each one as a profile or a web page,
 * depending on its type. The title-bar button clears the history after a confirmation dialog. The
 * list is read once in onCreate, and the adapter shares that same list object, so clearing it and
 * notifying the adapter empties the screen without reloading.
 */
package com.dorravex.OAConnect.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.ShakeListAdapter;
import com.dorravex.OAConnect.Manager.shake.ShakeAShakeDao;
import com.dorravex.OAConnect.Model.circle.shake.ShakeAShakeModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.CommonEmptyView;

import java.util.List;

public class ShakeFriendsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private CommonEmptyView emptyView;
    private List<ShakeAShakeModel> shakeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_friend_layout);
        initTitleBarBtn("摇到的历史",  "清空");
        listView = (ListView) findViewById(R.id.listview);
        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
        // The empty view is shown by the ListView whenever the adapter has no items, including
        // right after clearing.
        listView.setEmptyView(emptyView);
        emptyView.showEmpty(getString(R.string.shake_no_friends));
        listView.setOnItemClickListener(this);
        shakeList = ShakeAShakeDao.getInstance().getList();
        final ShakeListAdapter adapter = new ShakeListAdapter(mContext,shakeList);
        listView.setAdapter(adapter);
        bar_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showConfirmDialog(mContext, R.string.clear_shake_friend, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The shown list is cleared and redrawn before the stored rows are
                        // deleted; the confirm callback does both.
                        shakeList.clear();
                        adapter.notifyDataSetChanged();
                        ShakeAShakeDao.getInstance().deleteAll();
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Type 1 opens the profile for dataid, type 2 opens url in a web view, and any other type
        // does nothing.
        if(shakeList.get(i).type == 1){
            Intent intent = new Intent(this, Contacts_UserInfo_V2.class);
            intent.putExtra("archiveId", shakeList.get(i).dataid);
            startActivity(intent);
        }else if(shakeList.get(i).type == 2){
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", shakeList.get(i).url);
            startActivity(intent);
        }
    }

}
