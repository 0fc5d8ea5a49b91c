/*
 * Builds purchase-request rows for the circle list. On first use createView inflates the buy
 * layout, finds the shared item views plus four buy fields, and stores them in a holder tag so
 * recycled rows skip the lookups. Each call then binds listeners and shared content through
 * inherited helpers. It parses the model's content string into a PostBuy and fills product name,
 * quantity, phone and summary with red type styling.
 */
package com.dorravex.OAConnect.Adapter.circlelist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.circle.creator.ListItemCreator;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostBuy;
import com.dorravex.OAConnect.Model.circle.circle_list_model;
import com.dorravex.OAConnect.Model.circle.viewholder.CircleListBuyViewHolder;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.view.ClickableSpanTextView;

public class BuyItemCreator extends CircleListItemBinder implements ListItemCreator {

    /**
     * Fills the inherited context and actionHandler fields; inflation here reads context.
     */
    public BuyItemCreator(Context context, CircleListAdapter.Callback mAdapterCallback) {
        this.context = context;
        this.actionHandler = mAdapterCallback;
    }

    /**
     * Makes a new instance on each call, and CircleListAdapter calls it once for every row it
     * draws.
     */
    public static BuyItemCreator create(Context context, CircleListAdapter.Callback mAdapterCallback) {
        return new BuyItemCreator(context, mAdapterCallback);
    }
    
    @Override
	public View createView(View convertView, circle_list_model model, String circle_id, int position) {
        CircleListBuyViewHolder viewHolder;
        // Only a fresh view needs lookups. A recycled view reaching this branch comes from the
        // same style, because the adapter keys recycling on the style, so the holder cast below
        // matches.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.circle_list_item_buy, null);
            viewHolder = new CircleListBuyViewHolder();
            // findItemViews fills the holder's shared fields before the buy fields are set on the
            // next lines.
            findItemViews(convertView, viewHolder);
            viewHolder.content_productName = (TextView) convertView.findViewById(R.id.circle_list_item_buy_textView_productname);
            viewHolder.content_total = (TextView) convertView.findViewById(R.id.circle_list_item_buy_textView_total);
            viewHolder.content_phone = (TextView) convertView.findViewById(R.id.circle_list_item_buy_textView_phone);
            viewHolder.content_content = (ClickableSpanTextView) convertView.findViewById(R.id.circle_list_item_buy_textView_content);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (CircleListBuyViewHolder)convertView.getTag();
        }

        // Listeners are bound again on every call, because a recycled row still holds the ones for
        // its previous position.
        bindClickListeners(viewHolder, model, position);
        bindBuyContent(viewHolder, model, circle_id);
        return convertView;
	}

    private void bindBuyContent(CircleListBuyViewHolder viewHolder, circle_list_model model, String circle_id)
    {
        bindItem(viewHolder, model, circle_id);
        viewHolder.top_type_textView.setBackgroundResource(R.drawable.circle_list_item_top_type_red_drawable);
        viewHolder.top_type_textView.setTextColor(Color.parseColor("#ff2d55"));
        PostBuy buy_model = new PostBuy();
        // The empty PostBuy only serves to call getPostJsonObject, and its return value replaces
        // it.
        buy_model = buy_model.getPostJsonObject(model.getContent());

        // Posts flagged by getJing get the product name through setIndentedText; the others get
        // plain text.
        if(model.getJing())
        {
            setIndentedText(viewHolder.content_productName,buy_model.getProductName());
        }else{
            viewHolder.content_productName.setText(buy_model.getProductName());
        }
        // The Chinese labels for quantity and mobile number are put before the raw values.
        viewHolder.content_total.setText("数量："+buy_model.getTotal());
        viewHolder.content_phone.setText("手机："+buy_model.getPhone());
        viewHolder.content_content.setText(buy_model.summary);
    }

}
