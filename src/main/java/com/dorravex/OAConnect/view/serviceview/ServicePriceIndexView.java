/*
 * Builds a price-index card from a JSON string: createView inflates the layout, caches its child
 * views in fields, attaches a click handler and then fills the views from the parsed data. The
 * header shows a title, a date and three figures whose colour and arrow drawable follow the
 * isIncrease flag, and up to four detail cells A–D are filled from the detail list. The parsed
 * ServicePriceIndexInfo lives in one field that the click handler reads only when clicked, so it
 * is shared by every view this instance has created.
 */
package com.dorravex.OAConnect.view.serviceview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.server.ServicePriceIndexInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.view.DrawableVerticalCenterTextView;
import com.dorravex.OAConnect.webbrower.WebViewUtil;

import java.util.List;

public class ServicePriceIndexView {

    /**
     * Replaced by bindData on each createView call, possibly with null, and read by the click
     * handler at click time.
     */
    private ServicePriceIndexInfo priceIndexInfo;
    private Context context;

    private TextView titleView;//标题
    private TextView dateView;//时间
    private DrawableVerticalCenterTextView currentPriceView;//当前价格
    private DrawableVerticalCenterTextView increasePriceView;//涨跌值
    private DrawableVerticalCenterTextView increasePercentView;//涨跌幅
    private TextView itemTitleA;//标题A
    private TextView itemValueA;//内容A
    private TextView itemTitleB;//标题B
    private TextView itemValueB;//内容B
    private TextView itemUnitB;//内容单位B
    private TextView itemTitleC;//标题C
    private TextView itemValueC;//内容C
    private TextView itemUnitC;//内容单位C
    private TextView itemTitleD;//标题D
    private TextView itemValueD;//内容D
    private TextView itemUnitD;//内容单位D
    private LinearLayout itemLayoutC;
    private LinearLayout itemLayoutD;


    /**
     * The context is used to inflate the layout, resolve strings, colours and drawables, and open
     * the linked page on click.
     */
    public ServicePriceIndexView(Context context) {
        this.context = context;
    }

    /**
     * Order matters: initViews must run before bindData, which writes into the cached view fields;
     * the listener may be set before the data because it reads priceIndexInfo only when clicked.
     * Each call inflates a fresh layout and overwrites the cached view fields, so bindData always
     * targets the newest view.
     */
    public View createView(String priceIndexJsonStr) {
        // Inflated without a parent, so the layout root's own layout params are not applied and
        // the caller decides where the view is attached.
        View view = LayoutInflater.from(context).inflate(R.layout.service_price_index_view, null);
        initViews(view);
        setClickListener(view);
        bindData(priceIndexJsonStr);
        return view;
    }

    /**
     * 初始化view
     *
     * @param view
     */
    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_service_price_index_title);
        dateView = (TextView) view.findViewById(R.id.tv_service_price_index_data);
        currentPriceView = (DrawableVerticalCenterTextView) view.findViewById(R.id.tv_service_price_index_current_price);
        increasePriceView = (DrawableVerticalCenterTextView) view.findViewById(R.id.tv_service_price_index_increase_price);
        increasePercentView = (DrawableVerticalCenterTextView) view.findViewById(R.id.tv_service_price_index_increase_percent);
        itemTitleA = (TextView) view.findViewById(R.id.tv_service_price_index_item_title_a);
        itemValueA = (TextView) view.findViewById(R.id.tv_service_price_index_item_value_a);
        itemTitleB = (TextView) view.findViewById(R.id.tv_service_price_index_item_title_b);
        itemValueB = (TextView) view.findViewById(R.id.tv_service_price_index_item_value_b);
        itemUnitB = (TextView) view.findViewById(R.id.tv_service_price_index_item_unit_b);
        itemTitleC = (TextView) view.findViewById(R.id.tv_service_price_index_item_title_c);
        itemValueC = (TextView) view.findViewById(R.id.tv_service_price_index_item_value_c);
        itemUnitC = (TextView) view.findViewById(R.id.tv_service_price_index_item_unit_c);
        itemTitleD = (TextView) view.findViewById(R.id.tv_service_price_index_item_title_d);
        itemValueD = (TextView) view.findViewById(R.id.tv_service_price_index_item_value_d);
        itemUnitD = (TextView) view.findViewById(R.id.tv_service_price_index_item_unit_d);
        itemLayoutC = (LinearLayout) view.findViewById(R.id.ll_service_price_index_item);
        itemLayoutD = (LinearLayout) view.findViewById(R.id.ll_service_price_index_item_d);
    }

    /**
     * 添加view点击事件
     *
     * @param view
     */
    private void setClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click before any successful parse does nothing; the link used is from the
                // latest bindData on this instance, even if a newer view was created after this
                // one.
                if (priceIndexInfo != null) {
                    WebViewUtil.toWebViewActivity(priceIndexInfo.getLinkUrl(), context);
                }
            }
        });
    }

    /**
     * 将数据绑定在view上
     *
     * @param priceIndexJsonStr
     */
    private void bindData(String priceIndexJsonStr) {
        // When fromJson yields null, the check below leaves every text, colour and visibility at
        // the layout defaults.
        priceIndexInfo = JsonUtil.fromJson(priceIndexJsonStr, ServicePriceIndexInfo.class);
        if (priceIndexInfo != null) {
            titleView.setText(priceIndexInfo.getTitle());
            // The date is inserted into the service_price_index_date format string resource.
            dateView.setText(String.format(context.getString(R.string.service_price_index_date), priceIndexInfo.getDate()));
            // Values 0 and 1 both take the increase colour and the big/small increase arrows;
            // every other value takes the reduce colour and arrows. In both branches the arrow
            // sits to the right of the text, with 5.0F passed through DensityUtil.dpToPx as
            // padding.
            switch (priceIndexInfo.getIsIncrease()) {
                case 0:
                case 1:
                    currentPriceView.setTextColor(ContextCompat.getColor(context, R.color.service_price_index_increase));
                    increasePriceView.setTextColor(ContextCompat.getColor(context, R.color.service_price_index_increase));
                    increasePercentView.setTextColor(ContextCompat.getColor(context, R.color.service_price_index_increase));
                    currentPriceView.setCompoundDrawablesWithIntrinsicBounds
                            (null, null, ContextCompat.getDrawable(context, R.drawable.service_price_index_increase_big), null);
                    currentPriceView.setCompoundDrawablePadding(DensityUtil.dpToPx(5.0F));
                    increasePriceView.setCompoundDrawablesWithIntrinsicBounds
                            (null, null, ContextCompat.getDrawable(context, R.drawable.service_price_index_increase_small), null);
                    increasePriceView.setCompoundDrawablePadding(DensityUtil.dpToPx(5.0F));
                    increasePercentView.setCompoundDrawablesWithIntrinsicBounds
                            (null, null, ContextCompat.getDrawable(context, R.drawable.service_price_index_increase_small), null);
                    increasePercentView.setCompoundDrawablePadding(DensityUtil.dpToPx(5.0F));
                    break;
                default:
                    currentPriceView.setTextColor(ContextCompat.getColor(context, R.color.service_price_index_reduce));
                    increasePriceView.setTextColor(ContextCompat.getColor(context, R.color.service_price_index_reduce));
                    increasePercentView.setTextColor(ContextCompat.getColor(context, R.color.service_price_index_reduce));
                    currentPriceView.setCompoundDrawablesWithIntrinsicBounds
                            (null, null, ContextCompat.getDrawable(context, R.drawable.service_price_index_reduce_big), null);
                    currentPriceView.setCompoundDrawablePadding(DensityUtil.dpToPx(5.0F));
                    increasePriceView.setCompoundDrawablesWithIntrinsicBounds
                            (null, null, ContextCompat.getDrawable(context, R.drawable.service_price_index_reduce_small), null);
                    increasePriceView.setCompoundDrawablePadding(DensityUtil.dpToPx(5.0F));
                    increasePercentView.setCompoundDrawablesWithIntrinsicBounds
                            (null, null, ContextCompat.getDrawable(context, R.drawable.service_price_index_reduce_small), null);
                    increasePercentView.setCompoundDrawablePadding(DensityUtil.dpToPx(5.0F));
                    break;
            }
            // The three header figures are shown exactly as delivered, with no formatting.
            currentPriceView.setText(priceIndexInfo.getCurrentPrice());
            increasePriceView.setText(priceIndexInfo.getIncreasePrice());
            increasePercentView.setText(priceIndexInfo.getIncreasePercent());

            List<ServicePriceIndexInfo.ServicePirceIndexItemInfo> priceIndexItemInfos = priceIndexInfo.getDetail();
            // A null or empty detail list leaves cells A–D at their layout defaults.
            if (priceIndexItemInfos != null && priceIndexItemInfos.size() > 0) {
                int itemCount = priceIndexItemInfos.size();
                // Only counts 2 and 3 change visibility: 2 removes layout C with GONE, while 3
                // hides layout D with INVISIBLE, so D keeps its space. A count of 1, or of 4 or
                // more, changes no visibility.
                switch (itemCount) {
                    case 2://2个则都不显示c、d单元
                        itemLayoutC.setVisibility(View.GONE);
                        break;
                    case 3://3个显示c单元
                        itemLayoutD.setVisibility(View.INVISIBLE);
                        break;
                }

                // Indices 0–3 map to cells A–D; with more than four details, entries from index 4
                // match no case and are not shown. For example, three details fill A, B and C and
                // leave D blank and invisible.
                for (int i = 0; i < priceIndexItemInfos.size(); i++) {
                    switch (i) {
                        case 0:
                            // Each cell's title is formatted through the same
                            // service_price_index_item_title resource.
                            itemTitleA.setText(String.format(context.getString(R.string.service_price_index_item_title),
                                    priceIndexItemInfos.get(0).getTitle()));
                            // Cell A shows value and unit joined with + in one view, while cells
                            // B–D put the unit in a separate view.
                            itemValueA.setText(priceIndexItemInfos.get(0).getValue() + priceIndexItemInfos.get(0).getUnit());
                            break;
                        case 1:
                            itemTitleB.setText(String.format(context.getString(R.string.service_price_index_item_title),
                                    priceIndexItemInfos.get(1).getTitle()));
                            itemValueB.setText(priceIndexItemInfos.get(1).getValue());
                            itemUnitB.setText(priceIndexItemInfos.get(1).getUnit());
                            break;
                        case 2:
                            itemTitleC.setText(String.format(context.getString(R.string.service_price_index_item_title),
                                    priceIndexItemInfos.get(2).getTitle()));
                            itemValueC.setText(priceIndexItemInfos.get(2).getValue());
                            itemUnitC.setText(priceIndexItemInfos.get(2).getUnit());
                            break;
                        case 3:
                            itemTitleD.setText(String.format(context.getString(R.string.service_price_index_item_title),
                                    priceIndexItemInfos.get(3).getTitle()));
                            itemValueD.setText(priceIndexItemInfos.get(3).getValue());
                            itemUnitD.setText(priceIndexItemInfos.get(3).getUnit());
                            break;
                    }
                }
            }
        }
    }

}
