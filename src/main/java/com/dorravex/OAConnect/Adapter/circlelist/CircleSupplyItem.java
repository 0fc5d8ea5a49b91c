/*
 * Renders one list row for a supply post. The row and holder are built or reused, clicks are bound
 * and bindItem fills the common fields. The type tag is then coloured green and the content is
 * parsed into a PostSupply. The product name becomes the title, indented for jing posts. Quantity,
 * phone and unit price each get a fixed Chinese label, and the summary fills the body.
 */
package com.dorravex.OAConnect.Adapter.circlelist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.circle.creator.ListItemCreator;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostSupply;
import com.dorravex.OAConnect.Model.circle.circle_list_model;
import com.dorravex.OAConnect.Model.circle.viewholder.CircleListSupplyViewHolder;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.view.ClickableSpanTextView;

public class CircleSupplyItem extends CircleListItemBinder implements ListItemCreator
{
    public CircleSupplyItem(Context context, CircleListAdapter.Callback mAdapterCallback)
    {
        this.context = context;
        actionHandler = mAdapterCallback;
    }

    // construct
    public static CircleSupplyItem create(Context context, CircleListAdapter.Callback mAdapterCallback)
    {
        return new CircleSupplyItem(context, mAdapterCallback);
    }

    @Override
    public View createView(View convertView, circle_list_model circleItem, String loginID, int position)
    {
        CircleListSupplyViewHolder supplyViewHolder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.circle_list_item_supply, null);
            supplyViewHolder = new CircleListSupplyViewHolder();
            findItemViews(convertView, supplyViewHolder);
            // Five views are specific to this layout: product name, total, phone, unit price and
            // the clickable body text.
            supplyViewHolder.content_productName = (TextView) convertView.findViewById(R.id.circle_list_item_supply_textView_title);
            supplyViewHolder.content_total = (TextView) convertView.findViewById(R.id.circle_list_item_supply_textView_total);
            supplyViewHolder.content_phone = (TextView) convertView.findViewById(R.id.circle_list_item_supply_textView_phone);
            supplyViewHolder.content_unitPrice = (TextView) convertView.findViewById(R.id.circle_list_item_supply_textView_unitprice);
            supplyViewHolder.content_content = (ClickableSpanTextView) convertView.findViewById(R.id.circle_list_item_supply_textView_content);
            convertView.setTag(supplyViewHolder);
        }
        else
        {
            supplyViewHolder = (CircleListSupplyViewHolder) convertView.getTag();
        }

        // Listeners are bound before the content, and both steps run for new and recycled rows.
        bindClickListeners(supplyViewHolder, circleItem, position);
        bindSupply(supplyViewHolder, circleItem, loginID);

        return convertView;
    }

    private void bindSupply(CircleListSupplyViewHolder supplyViewHolder, circle_list_model circleItem, String loginID)
    {
        bindItem(supplyViewHolder, circleItem, loginID);

        supplyViewHolder.top_type_textView.setBackgroundResource(R.drawable.circle_list_item_top_type_green_drawable);
        // Styling is applied after bindItem on each bind, so it replaces any tag styling set
        // earlier in that bind.
        supplyViewHolder.top_type_textView.setTextColor(Color.parseColor("#4cd964"));

        PostSupply supply_model = new PostSupply();
        // getPostJsonObject returns the parsed model, which replaces the empty instance.
        supply_model = supply_model.getPostJsonObject(circleItem.getContent());

        // 产品名称
        if (circleItem.getJing())
        {
            // Both branches set the product name, so a recycled row never keeps the previous
            // title.
            setIndentedText(supplyViewHolder.content_productName, supply_model.getProductName());
        }
        else
        {
            supplyViewHolder.content_productName.setText(supply_model.getProductName());
        }

        // The label is joined to the raw getTotal() value; a total of 20 shows as 数量：20.
        supplyViewHolder.content_total.setText("数量：" + supply_model.getTotal());

        // 电话
        if (supply_model != null && !TextUtils.isEmpty(supply_model.getPhone()))
        {
            // The phone line is visible only when the phone string is non-empty. The visibility is
            // set in both branches, so a recycled row does not keep the previous state.
            supplyViewHolder.content_phone.setVisibility(View.VISIBLE);
        }
        else
        {
            supplyViewHolder.content_phone.setVisibility(View.GONE);
        }
        // The text is set whether or not the line is visible, so a hidden line still holds the
        // label plus whatever getPhone() returned.
        supplyViewHolder.content_phone.setText("手机：" + supply_model.getPhone());

        // 单价
        supplyViewHolder.content_unitPrice.setText("单价：" + supply_model.getUnitPrice());

        // summary is read as a public field, just as the inquiry and pig-disease rows read it.
        supplyViewHolder.content_content.setText(supply_model.summary);
    }
}
