/*
 * Renders one list row for an inquiry post. createView inflates the technology layout for a new
 * row, or takes the holder back from the tag of a recycled one, and then wires the clicks and
 * fills the row. bindInquiry first lets the inherited bindItem fill the common fields. It then
 * colours the type tag purple, parses the post's content string into a PostInquiry and shows its
 * title and summary.
 */
package com.dorravex.OAConnect.Adapter.circlelist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.circle.creator.ListItemCreator;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostInquiry;
import com.dorravex.OAConnect.Model.circle.circle_list_model;
import com.dorravex.OAConnect.Model.circle.viewholder.CircleListInquiryViewHolder;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.view.ClickableSpanTextView;

/**
 * Declares no state of its own: context and actionHandler are inherited fields, set by the
 * constructor and read by the binder methods.
 */
public class CircleInquiryItem extends CircleListItemBinder implements ListItemCreator
{
    public CircleInquiryItem(Context context, CircleListAdapter.Callback mAdapterCallback)
    {
        this.context = context;
        actionHandler = mAdapterCallback;
    }

    // construct
    public static CircleInquiryItem create(Context context, CircleListAdapter.Callback mAdapterCallback)
    {
        return new CircleInquiryItem(context, mAdapterCallback);
    }

    @Override
    public View createView(View convertView, circle_list_model circleItem, String loginID, int position)
    {
        CircleListInquiryViewHolder inquiryViewHolder;
        if (convertView == null)
        {
            // The holder is stored as the view's tag, so the else branch can recover it without
            // running findViewById again.
            convertView = LayoutInflater.from(context).inflate(R.layout.circle_list_item_technology, null);
            inquiryViewHolder = new CircleListInquiryViewHolder();
            findItemViews(convertView, inquiryViewHolder);
            inquiryViewHolder.content_title = (TextView) convertView.findViewById(R.id.circle_list_item_technology_textView_title);
            inquiryViewHolder.content_content = (ClickableSpanTextView) convertView.findViewById(R.id.circle_list_item_technology_textView_content);
            convertView.setTag(inquiryViewHolder);
        }
        else
        {
            // The cast assumes convertView was inflated by this class; a view tagged with another
            // holder type would throw ClassCastException.
            inquiryViewHolder = (CircleListInquiryViewHolder) convertView.getTag();
        }

        // Both steps run on every call, new or recycled, because a reused view still shows the
        // data of the row it last displayed.
        bindClickListeners(inquiryViewHolder, circleItem, position);
        bindInquiry(inquiryViewHolder, circleItem, loginID);

        return convertView;
    }

    private void bindInquiry(CircleListInquiryViewHolder inquiryViewHolder, circle_list_model circleItem, String loginID)
    {
        bindItem(inquiryViewHolder, circleItem, loginID);

        // Styling is applied after bindItem, so it replaces any tag styling set earlier in the
        // same bind.
        inquiryViewHolder.top_type_textView.setBackgroundResource(R.drawable.circle_list_item_top_type_purples_drawable);
        inquiryViewHolder.top_type_textView.setTextColor(Color.parseColor("#6b55c9"));

        // The empty instance only serves to call getPostJsonObject, whose returned model replaces
        // it.
        PostInquiry inquiry_model = new PostInquiry();
        inquiry_model = inquiry_model.getPostJsonObject(circleItem.getContent());

        // 标题
        if (circleItem.getJing())
        {
            // Jing posts get the indented title from setIndentedText. Both branches set the text,
            // so a recycled row never keeps its old title.
            setIndentedText(inquiryViewHolder.content_title, inquiry_model.getTitle());
        }
        else
        {
            inquiryViewHolder.content_title.setText(inquiry_model.getTitle());
        }

        inquiryViewHolder.content_content.setText(inquiry_model.summary);
    }
}
