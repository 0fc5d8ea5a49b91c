/*
 * Builds inquiry rows for the circle list. On first use it inflates the inquiry layout, looks up
 * the shared item views plus title and content, and caches them in a holder tag; recycled rows
 * reuse that holder. Each call binds listeners again, then parses the model's content into a
 * PostInquiry and shows its title and summary with light-blue type styling.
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

public class InquiryItemCreator extends CircleListItemBinder implements ListItemCreator {

    public InquiryItemCreator(Context context, CircleListAdapter.Callback mAdapterCallback) {
        this.context = context;
        this.actionHandler = mAdapterCallback;
    }

    /**
     * Makes a new instance on each call; the adapter calls it once per row with its current
     * callback.
     */
    public static InquiryItemCreator create(Context context, CircleListAdapter.Callback mAdapterCallback) {
        return new InquiryItemCreator(context, mAdapterCallback);
    }
    
    @Override
	public View createView(View convertView, circle_list_model model, String circle_id, int position) {
        CircleListInquiryViewHolder viewHolder;
        // A recycled view here comes from the same row style, so its tag is the inquiry holder set
        // on first inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.circle_list_item_inquiry, null);
            viewHolder = new CircleListInquiryViewHolder();
            findItemViews(convertView, viewHolder);
            viewHolder.content_title = (TextView) convertView.findViewById(R.id.circle_list_item_inquiry_textView_title);
            viewHolder.content_content = (ClickableSpanTextView) convertView.findViewById(R.id.circle_list_item_inquiry_textView_content);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (CircleListInquiryViewHolder)convertView.getTag();
        }

        // Listeners are bound again on each call, because a recycled row still carries those of
        // its previous position.
        bindClickListeners(viewHolder, model, position);
        bindInquiryContent(viewHolder, model, circle_id);
        return convertView;
	}

    private void bindInquiryContent(CircleListInquiryViewHolder viewHolder, circle_list_model model, String circle_id)
    {
        bindItem(viewHolder, model, circle_id);
        viewHolder.top_type_textView.setBackgroundResource(R.drawable.circle_list_item_top_type_babyblue_drawable);
        viewHolder.top_type_textView.setTextColor(Color.parseColor("#5ac8fa"));
        PostInquiry inquiry_model = new PostInquiry();
        // The empty PostInquiry only exists to call getPostJsonObject, whose result replaces it.
        inquiry_model = inquiry_model.getPostJsonObject(model.getContent());

        // Posts flagged by getJing get the title through setIndentedText; the others get plain
        // text.
        if(model.getJing())
        {
            setIndentedText(viewHolder.content_title,inquiry_model.getTitle());
        }else{
            viewHolder.content_title.setText(inquiry_model.getTitle());
        }
        viewHolder.content_content.setText(inquiry_model.summary);
    }

}
