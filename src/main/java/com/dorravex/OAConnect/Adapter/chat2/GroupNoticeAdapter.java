/*
 * Binds group notice rows: setData casts each list item to GroupNoticeModel, and bindNoticeView
 * fills in the icon, the name, a shortened invitation text and an optional reason, then wires up
 * the confirm button. A click goes through ConfirmClickListener to the NoticeListener set on the
 * adapter, along with the button, so the caller can later restyle that button with
 * updateConfirmButton. The button's look and clickability depend only on whether the notice's
 * confirm flag is "0".
 */
package com.dorravex.OAConnect.Adapter.chat2;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.chat.group.GroupNoticeModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.base.adapter.BaseViewHolder;
import com.dorravex.OAConnect.base.adapter.ListBaseAdapter;

import java.util.List;

public class GroupNoticeAdapter extends ListBaseAdapter {

    /**
     * Read when a click happens, not when a row is bound, so it may be set or replaced after rows
     * are already shown; while it is null, clicks do nothing.
     */
    private NoticeListener noticeListener;

    @Override
    public int getLayout() {
        // Row layout handed to ListBaseAdapter; every view id read in bindNoticeView must exist in
        // it.
        return R.layout.group_notice_activity;
    }

    public GroupNoticeAdapter(List data) {
        super(data);
    }

    @Override
    public void setData(BaseViewHolder helper, Object item, int position) {
        // The list passed to the constructor must hold only GroupNoticeModel items, otherwise this
        // cast throws ClassCastException.
        GroupNoticeModel model = (GroupNoticeModel) item;
        bindNoticeView(helper, model, position);
    }

    public void bindNoticeView(BaseViewHolder helper, GroupNoticeModel item, int position) {
        RelativeLayout root_view = helper.getView(R.id.group_notice_rl);
        ImageView group_notice_icon = helper.getView(R.id.group_notice_icon);
        TextView group_notice_name = helper.getView(R.id.group_notice_name);
        TextView group_notice_invite = helper.getView(R.id.group_notice_invite);
        TextView group_notice_reason = helper.getView(R.id.group_notice_reason);
        Button group_notice_confirm = helper.getView(R.id.group_notice_confirm);

        ImageLoader.loadImage(item.getNotice_icon(), R.drawable.chatroom_ico, group_notice_icon);
        group_notice_name.setText(item.getNotice_name());

        group_notice_invite.setText(formatNoticeContent(item.getNotice_content()));

        // A null or empty reason hides the view; both branches set visibility so a view bound
        // earlier to a notice with a reason does not stay visible.
        if (TextUtils.isEmpty(item.getNotice_reason())) {
            group_notice_reason.setVisibility(View.GONE);
        } else {
            group_notice_reason.setVisibility(View.VISIBLE);
            group_notice_reason.setText(item.getNotice_reason());
        }

        // The listener must be set before updateConfirmButton runs, because setOnClickListener
        // makes the view clickable again and would undo setClickable(false) for notices already
        // confirmed.
        group_notice_confirm.setOnClickListener(new ConfirmClickListener(item, group_notice_confirm));
        updateConfirmButton(group_notice_confirm, item);
    }

    /**
     * Keeps the notice and button from the bind that created it, so a click reports that bound
     * notice together with its own button.
     */
    class ConfirmClickListener implements View.OnClickListener {
        GroupNoticeModel notice;
        Button confirmButton;

        public ConfirmClickListener(GroupNoticeModel noticeModel, Button confirm_btn) {
            this.notice = noticeModel;
            this.confirmButton = confirm_btn;
        }

        @Override
        public void onClick(View v) {
            if (noticeListener != null)
                noticeListener.onConfirmClick(notice, confirmButton);
        }
    }

    public void updateConfirmButton(Button group_notice_confirm, GroupNoticeModel item){
        // Only the exact flag "0" gives the active, clickable confirm button; any other value
        // shows the already-confirmed text on a transparent background with clicks turned off.
        if (item.getNotice_confirm().equals("0")) {
            group_notice_confirm.setText(GlobalApplication.globalContext.getString(R.string.confirm_ok));
            group_notice_confirm.setTextColor(ContextCompat.getColor(GlobalApplication.globalContext, R.color.white));
            group_notice_confirm.setBackground(ContextCompat.getDrawable(GlobalApplication.globalContext, R.drawable.btn_little_radius_bg));
            group_notice_confirm.setClickable(true);
        } else {
            group_notice_confirm.setText(GlobalApplication.globalContext.getString(R.string.already_confirm));
            group_notice_confirm.setTextColor(ContextCompat.getColor(GlobalApplication.globalContext, R.color.cl_gray2));
            group_notice_confirm.setBackgroundColor(ContextCompat.getColor(GlobalApplication.globalContext, R.color.transparent));
            group_notice_confirm.setClickable(false);
        }
    }

    /**
     * Splits on double quotes and rebuilds the text from the pieces. Example: a"b"c"d、e"f splits
     * into five parts; the fourth, d、e, holds two names separated by 、, so the result is 邀请2位朋友f.
     * With three or four parts only the third part is returned, so a"b"c gives c. With fewer parts
     * the content comes back unchanged; String.split drops trailing empty parts, so a"b" yields
     * only two.
     */
    private String formatNoticeContent(String content) {
        String[] split = content.split("\"");
        LogUtil.log("GroupNoticeAdapter---dealWithContent--split.length:" + split.length);
        if (split.length < 5) {
            if (split.length >= 3) {
                content = split[2];
            }
        } else {
            String member = split[3];
            String[] members = member.split("、");
            content = "邀请" + members.length + "位朋友" + split[split.length - 1];
        }

        return content;
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setNoticeListener(NoticeListener listener) {
        this.noticeListener = listener;
    }

    public interface NoticeListener {
        void onConfirmClick(GroupNoticeModel noticeModel, Button confirm_btn);
    }
}
