/*
 * Grid adapter for the users who praised a post, one square avatar per entry, with the default
 * user drawable handed to the loader as a fallback. Tapping an avatar checks the login state at
 * that moment. A logged-in user who taps their own archive id opens the own-profile screen, any
 * other id opens the contact profile screen, and a user who is not logged in gets a login warning.
 * setPraiseList swaps the data and refreshes the grid.
 */
package com.dorravex.OAConnect.Adapter.circle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPraiseInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.LoginDialogHelper;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

/**
 * 帖子详情赞列表适配器
 */
public class PraiseAdapter extends BaseAdapter{

    private Context context;
    private List<CircleDetailsPraiseInfo> praiseList;
    /**
     * Side length in pixels of each avatar cell, used for both width and height; a change through
     * setColumnWidth only affects cells built afterwards.
     */
    private int columnWidth;

    public PraiseAdapter(Context context, int width, List<CircleDetailsPraiseInfo> praiseList) {
        this.context = context;
        this.columnWidth = width;
        this.praiseList = praiseList;
    }

    public void setColumnWidth(int w) {
        this.columnWidth = w;
    }

    @Override
    public int getCount() {
        return praiseList == null ? 0 : praiseList.size();
    }

    @Override
    public Object getItem(int position) {
        return praiseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list reference and notifies the grid so it rebuilds its cells from the new
     * entries.
     */
    public void setPraiseList(List<CircleDetailsPraiseInfo>list){
        this.praiseList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        AbsListView.LayoutParams rParams = new AbsListView.LayoutParams(columnWidth,columnWidth);
        imageView.setLayoutParams(rParams);
        ImageLoader.displayImageWithDefault(praiseList.get(position).getHeadIcon(),R.drawable.contacts_user_default,imageView);
        // Each cell's listener keeps only its position and reads praiseList when clicked, so after
        // setPraiseList it refers to whatever entry now sits at that position.
        imageView.setOnClickListener(new PraiseClickListener(position));
        return imageView;
    }

    /**
     * 打开用户信息
     */
    private void openUserInfo(String archiveId){
        // equals is called on the stored login's archive id, so a null tapped id gives false and
        // opens the contact screen.
        if (LoginConfigManager.loadLoginConfig().getArchiveId().equals(archiveId)){
            Intent in = new Intent(context,Me_UserInfo_V2.class);
            context.startActivity(in);
        }else {
            Intent in = new Intent(context,Contacts_UserInfo_V2.class);
            // The contact screen receives the tapped id under the "archiveId" extra key.
            in.putExtra("archiveId",archiveId);
            context.startActivity(in);
        }
    }

    public class PraiseClickListener implements View.OnClickListener{

        private int position;
        public PraiseClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Login is checked on every tap rather than when the cell is built, so logging in
            // later takes effect without a refresh.
            if (LoginManager.create(context).isLoggedIn())
            {
                String archiveId = praiseList.get(position).getArchiveId();
                openUserInfo(archiveId);
            }
            else
            {
                LoginDialogHelper.showLoginWarning(context);
            }
        }
    }

}
