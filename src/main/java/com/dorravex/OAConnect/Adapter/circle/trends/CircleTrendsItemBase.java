/*
 * Binds the shared header of a circle trends row: the sender's avatar, nickname and relative post
 * time go into a reusable holder, and a tap on the avatar or the name opens a profile screen.
 * Subclasses set the context field, call initViews once when a row view is first inflated, and
 * call bindTopInfo on every bind. The click handlers read context only when tapped, so it must be
 * set before any tap.
 */
package com.dorravex.OAConnect.Adapter.circle.trends;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.circle.circle_trends_list_model;
import com.dorravex.OAConnect.Model.circle.viewholder.CircleListBaseViewHolder;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;

public abstract class CircleTrendsItemBase {

    /**
     * Set by subclass constructors; both profile intents are started from it, so a null value
     * fails at the first avatar or name tap.
     */
    protected Context context;

    /**
     * Only the header views are looked up here; subclasses look up their own views after this
     * call.
     */
    public void initViews(View renderView, CircleListBaseViewHolder holder) {
        holder.top_icon = (ImageView) renderView.findViewById(R.id.circle_list_item_top_icon_imageView);
        holder.top_nickName = (TextView) renderView.findViewById(R.id.circle_list_item_top_nickName_textView);
        holder.top_date = (TextView) renderView.findViewById(R.id.circle_list_item_bottom_date_textView);
    }

    /**
     * Returns the same holder it was given so callers can cast it back to their own subtype.
     * Long.parseLong throws NumberFormatException when the date is not a plain number, and the
     * relative text is measured against the clock at bind time.
     */
    public CircleListBaseViewHolder bindTopInfo(final CircleListBaseViewHolder holder, final circle_trends_list_model model) {
        ImageLoader.loadImageWithDefault(model.getFromHeadIcon(), R.drawable.contacts_user_default, DensityUtil.dpToPx(50.0F), DensityUtil.dpToPx(50.0F), holder.top_icon);
        holder.top_nickName.setText(model.getFromName());
        holder.top_date.setText(DateUtil.formatTimeAgo(Long.parseLong(model.getDate()), System.currentTimeMillis()));
        // String concatenation gives the text form of the ID whatever its type, so it can be
        // compared as a string with the logged-in user's archive ID.
        final String archiveID = "" + model.getFromArchiveId();
        // Listeners are reassigned on each bind, so a recycled row never opens the previous
        // sender's profile.
        holder.top_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openUserInfo(archiveID);
            }
        });
        holder.top_nickName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openUserInfo(archiveID);
            }
        });
        return holder;
    }

    private void openUserInfo(String archiveID) {
        Intent in = null;
        if (LoginConfigManager.loadLoginConfig().getArchiveId().equals(archiveID))//如果是自己则打开个人信息，否则打开用户信息
        {
            in = new Intent(context, Me_UserInfo_V2.class);
            context.startActivity(in);
        } else {
            in = new Intent(context, Contacts_UserInfo_V2.class);
            in.putExtra("archiveId", archiveID);
            context.startActivity(in);
        }
    }
}
