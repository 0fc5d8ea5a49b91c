/*
 * Binds each team message row: its icon through ImageLoader with a default company image, its
 * title and its content. An ORGANIZE_NOTICE message whose content has at least 6 characters shows
 * its last 5 characters in the theme colour, and tapping the text opens CompanyHomeActivity with
 * the message's oid under "i1". Other messages show plain, non-clickable text. ListBaseAdapter
 * calls setData for each row, and setData casts the item to OrganizeMsgModel before binding.
 */
package com.dorravex.OAConnect.UI.organize.msg;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.organize.OrganizeMsgModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.UI.company.CompanyHomeActivity;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.base.adapter.BaseViewHolder;
import com.dorravex.OAConnect.base.adapter.ListBaseAdapter;
import com.dorravex.OAConnect.im.message.nxin.OrganizeMessageType;

import java.util.List;

public class OrganizeMsgAdapter extends ListBaseAdapter {

    /**
     * Used to start CompanyHomeActivity; the span colour is read from
     * GlobalApplication.globalContext instead.
     */
    private Context context;

    @Override
    public void setData(BaseViewHolder holder, Object data, int position) {
        bindItem(holder, (OrganizeMsgModel) data, position);
    }

    public OrganizeMsgAdapter(List<OrganizeMsgModel> listData, Context mContext) {
        super(listData);
        this.context = mContext;
    }

    @Override
    public int getLayout() {
        return R.layout.item_organize_msg;
    }

    public void bindItem(BaseViewHolder holder, final OrganizeMsgModel noticeModel, int position) {
        ImageView organize_notice_icon = (ImageView) holder.getView(R.id.organize_notice_icon);

        TextView organize_notice_title = (TextView) holder.getView(R.id.organize_notice_title);
        TextView organize_notice_desc = (TextView) holder.getView(R.id.organize_notice_desc);

        ImageLoader.display(noticeModel.icon, R.drawable.company_image_default, organize_notice_icon);
        organize_notice_title.setText(noticeModel.title);

        // The length check keeps the span start, length minus 5, at index 1 or more; for "abcdefg"
        // (length 7) the span covers indices 2 to 7, the text "cdefg".
        if (noticeModel.msg_type == OrganizeMessageType.ORGANIZE_NOTICE && noticeModel.content.length() >= 6) {
            SpannableStringBuilder builder = new SpannableStringBuilder(noticeModel.content);
            ForegroundColorSpan themeSpan = new ForegroundColorSpan(ContextCompat.getColor(GlobalApplication.globalContext, R.color.theme));
            // 末尾5个字符以主题色显示
            builder.setSpan(themeSpan, noticeModel.content.length() - 5, noticeModel.content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            organize_notice_desc.setText(builder);

            // A new listener is set on each bind, so a recycled row always opens the oid of the
            // message it now shows.
            organize_notice_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CompanyHomeActivity.class);
                    intent.putExtra("i1", noticeModel.oid);
                    context.startActivity(intent);
                }
            });
        } else {
            organize_notice_desc.setText(noticeModel.content);
            // setOnClickListener makes a view clickable, so a recycled row that once showed a
            // notice would otherwise stay clickable.
            organize_notice_desc.setClickable(false);
        }
    }
}
