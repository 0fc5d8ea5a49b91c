/*
 * Builds and recycles one list row for a shop: an avatar, name, summary, address, a horizontal
 * strip of goods tiles, an optional news line, and click handling. buildView inflates the row once
 * and caches its child views in a ShopViewHolder stored as the view's tag. It then rebinds
 * listeners and content on every call, so a recycled row shows only the current shop. The context
 * from the latest buildView call is kept in a field, and bindGoods and every click handler read it
 * later. Clicks that open web pages first check the shop's login flag and send the user to login
 * when it is needed.
 */
package com.dorravex.OAConnect.Adapter.server.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.Model.server.function.ZntServerInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.UI.map.MapNavigationLocationActivity;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.view.roundedimageview.RoundedImageView;
import com.dorravex.OAConnect.webbrower.WebViewUtil;

import java.util.List;

/**
 * 店铺组件
 */
public class ShopItemBuilder {
    /**
     * Overwritten by every buildView call. Goods tiles and ShopClickListener read it when they
     * inflate views or handle a click, so they use the most recent context, not one captured for
     * each row.
     */
    private Context context;

    /**
     * When a convertView is given, it is returned as is, and its holder is read back from the tag.
     * Any convertView must therefore come from an earlier call to this method, or the tag cast
     * fails.
     */
    public View buildView(Context mContext, View convertView, final ZntServerInfo.ShopInfo shopInfo){
        this.context = mContext;
        ShopViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.fragment_shop_item, null);
            holder = new ShopViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShopViewHolder) convertView.getTag();
        }

        // Listeners are bound before content. Each call creates fresh ShopClickListener instances
        // that carry the current shopInfo, so a recycled row never acts on the previous shop.
        bindClickListeners(holder, shopInfo);
        bindContent(holder,shopInfo);
        return convertView;
    }

    /**
     * Each of the three views gets its own listener instance. The listener picks its action from
     * the clicked view's id, so it reacts only to these three ids.
     */
    private void bindClickListeners(ShopViewHolder holder, ZntServerInfo.ShopInfo shopInfo){
        holder.strollButton.setOnClickListener(new ShopClickListener(shopInfo));
        holder.navigationButton.setOnClickListener(new ShopClickListener(shopInfo));
        holder.activitiesView.setOnClickListener(new ShopClickListener(shopInfo));
    }

    private void bindContent(ShopViewHolder holder, ZntServerInfo.ShopInfo shopInfo){
        // 设置头像
        holder.shopImage.setCornerRadius(360);
        // The size suffix is added only to a non-empty icon URL, so a null or empty icon reaches
        // the loader unchanged.
        String shopImageUrl = shopInfo.getIcon();
        if(!TextUtils.isEmpty(shopImageUrl)){
            shopImageUrl += "?imageView2/1/w/90/h/90";
        }
        ImageLoader.loadRoundImage(shopImageUrl,holder.shopImage);
        holder.nameView.setText(shopInfo.getTitle());
        // Summary, address and news are each set in both branches (shown or hidden, text or empty
        // string), because a recycled row may still hold the previous shop's values.
        if (!TextUtils.isEmpty(shopInfo.getSummary())) {
            holder.scopeView.setVisibility(View.VISIBLE);
            holder.scopeView.setText(shopInfo.getSummary());
        }else
            holder.scopeView.setVisibility(View.GONE);
        // 设置商家地址描述
        if(shopInfo.getLocation() != null)
            holder.addressView.setText(shopInfo.getLocation().getAddress());
        else
            holder.addressView.setText("");

        // 设置产品
        bindGoods(holder,shopInfo);
        // The news line appears only when the shop has a news entry. Its click handler checks
        // again for null before it opens the news URL.
        if (shopInfo.getNews() != null){
            holder.activitiesLayout.setVisibility(View.VISIBLE);
            holder.activitiesView.setText(shopInfo.getNews().getTitle());
        }else {
            holder.activitiesLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Clears any tiles left from a previous bind, then adds up to five goods tiles. When there are
     * five or more items, it adds a sixth "more" tile that points at the goods entity's more URL.
     * The strip is hidden when there is no goods entity, or when its item list is null or empty.
     */
    private void bindGoods(ShopViewHolder holder, final ZntServerInfo.ShopInfo shopInfo){
        if (holder.goodsContainer.getChildCount() > 0)
            holder.goodsContainer.removeAllViews();
        ZntServerInfo.ShopInfo.ShopGoodsEntity goodsEntity = shopInfo.getGoods();
        if (goodsEntity != null) {
            final List<ZntServerInfo.ShopInfo.ShopGoodsEntity.ShopGoodsInfo> goodsInfoList = goodsEntity.getItems();
            if (goodsInfoList != null && goodsInfoList.size() > 0){
                holder.goodsScroll.setVisibility(View.VISIBLE);
                // Runs one step past the list, so a list of exactly five items still reaches index
                // 5 for the more tile. With 3 items, i runs 0..3 and i = 3 hits continue, giving 3
                // tiles. With 5 items the result is 5 tiles plus more. With 8 items it is 5 tiles
                // plus more, and the method returns at i = 5.
                for(int i = 0 ;i < goodsInfoList.size()+1;i++){
                    //获取ui
                    View serviceTypeView = LayoutInflater.from(context).inflate(R.layout.fragment_shop_goods_item, null);
                    final LinearLayout goodsItem = (LinearLayout)serviceTypeView.findViewById(R.id.ll_shop_goods_item);
                    RelativeLayout goodsImageLL = (RelativeLayout)serviceTypeView.findViewById(R.id.rl_shop_goods_image);
                    ImageView goodsImage = (ImageView)serviceTypeView.findViewById(R.id.iv_shop_goods_image);
                    TextView goodsName = (TextView)serviceTypeView.findViewById(R.id.tv_shop_goods_name);
                    TextView goodsDisCountInfo = (TextView)serviceTypeView.findViewById(R.id.tv_shop_goods_discount_info);
                    // Each tile keeps its target URL in its tag, set below, and reads it at click
                    // time. If the shop requires login and no user is logged in, the click goes to
                    // login instead; the context must be a MainActivity for that cast to work.
                    goodsItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(shopInfo.isIsLogin()&&!LoginManager.create(context).isLoggedIn()){
                                ((MainActivity)context).toLoginActivity();
                                return;
                            }
                            String url = (String)goodsItem.getTag();
                            WebViewUtil.toWebViewActivity(url,context);

                        }
                    });
                    // These layout params are edited in place in either branch, because the more
                    // tile and the goods tiles need different sizes from the same inflated layout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)goodsItem.getLayoutParams();
                    LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)goodsImageLL.getLayoutParams();
                    RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) goodsImage.getLayoutParams();
                    if(i == 5){
                        // 第六项显示为"更多"，之后不再添加
                        goodsImageLL.setBackgroundColor(ContextCompat.getColor(context,R.color.bg_common));
                        goodsItem.setTag(goodsEntity.getMoreUrl());
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.rightMargin = 0;
                        // The more tile wraps its content with no right margin. It keeps a narrow
                        // 49 by 90 dp frame around a 20 dp icon, instead of the 91 dp square used
                        // by goods tiles.
                        lParams.width = DensityUtil.dip2px(49.0F);
                        lParams.height = DensityUtil.dip2px(90.0F);
                        llParams.width = DensityUtil.dip2px(20.0F);
                        llParams.height = DensityUtil.dip2px(20.0F);
                        goodsItem.setLayoutParams(params);
                        goodsImageLL.setLayoutParams(lParams);
                        goodsImage.setLayoutParams(llParams);
                        goodsImage.setImageResource(R.drawable.ic_see_more);
                        goodsName.setText(context.getString(R.string.zlw_news_more));
                        holder.goodsContainer.addView(serviceTypeView);
                        // Returning here ends the whole method, so items at index 5 and beyond are
                        // never drawn.
                        return;
                    }else if(i < goodsInfoList.size()) {
                        goodsImageLL.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_shop_goods_item));
                        goodsItem.setTag(goodsInfoList.get(i).getUrl());
                        params.width = DensityUtil.dip2px(91.0F);
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.rightMargin = DensityUtil.dip2px(10.0F);
                        lParams.width = DensityUtil.dip2px(91.0F);
                        lParams.height = DensityUtil.dip2px(91.0F);
                        llParams.width = DensityUtil.dip2px(90.0F);
                        llParams.height = DensityUtil.dip2px(90.0F);
                        goodsItem.setLayoutParams(params);
                        goodsImageLL.setLayoutParams(lParams);
                        goodsImage.setLayoutParams(llParams);
                        String goodsImageUrl = goodsInfoList.get(i).getImage();
                        // As with the shop icon, the size suffix is added only to a non-empty
                        // image URL.
                        if(!TextUtils.isEmpty(goodsImageUrl)){
                            goodsImageUrl += "?imageView2/1/w/180/h/180";
                        }
                        ImageLoader.loadImage(goodsImageUrl,goodsImage);
                        goodsName.setText(goodsInfoList.get(i).getTitle());
                        String goodsDiscountTips = goodsInfoList.get(i).getTips();
                        // The discount line is made visible only when tips are present. The tile
                        // is freshly inflated, so without tips it keeps the visibility set in its
                        // layout.
                        if (!TextUtils.isEmpty(goodsDiscountTips)){
                            goodsDisCountInfo.setVisibility(View.VISIBLE);
                            goodsDisCountInfo.setText(goodsDiscountTips);
                        }
                    }else
                        continue;
                    holder.goodsContainer.addView(serviceTypeView);
                }
            }else
                holder.goodsScroll.setVisibility(View.GONE);
        }else
            holder.goodsScroll.setVisibility(View.GONE);
    }


    /**
     * Caches the row's child views once for each inflated row, so rebinding does no repeated
     * findViewById lookups.
     */
    class ShopViewHolder {
        private RoundedImageView shopImage;//商家头像
        private TextView nameView;//商家名称
        private TextView strollButton;//逛一逛
        private TextView scopeView;//商家类型/供货类目
        private TextView addressView;//商家地址
        private TextView navigationButton;//商家导航按钮
        private HorizontalScrollView goodsScroll;//商家产品
        private LinearLayout goodsContainer;//商家产品容器
        private LinearLayout activitiesLayout;//商家活动
        private TextView activitiesView;//商家活动描述


        public ShopViewHolder(View rootView) {
            shopImage = (RoundedImageView) rootView.findViewById(R.id.iv_shop_image);
            nameView = (TextView) rootView.findViewById(R.id.tv_shop_name);
            strollButton = (TextView) rootView.findViewById(R.id.tv_shop_go_stroll);
            scopeView = (TextView) rootView.findViewById(R.id.tv_shop_business_scope);
            addressView = (TextView) rootView.findViewById(R.id.tv_shop_address);
            navigationButton = (TextView) rootView.findViewById(R.id.tv_shop_position_navigation);
            goodsScroll = (HorizontalScrollView)rootView.findViewById(R.id.sv_shop_goods);
            goodsContainer = (LinearLayout)rootView.findViewById(R.id.ll_shop_goods);
            activitiesLayout = (LinearLayout) rootView.findViewById(R.id.ll_shop_activities);
            activitiesView = (TextView) rootView.findViewById(R.id.tv_shop_activities);
        }

    }

    /**
     * Handles the stroll, navigation and news clicks for one shop. It holds the shop given at bind
     * time and reads the context from the enclosing builder when the click happens.
     */
    class ShopClickListener implements View.OnClickListener{

        private ZntServerInfo.ShopInfo shopInfo;

        ShopClickListener (ZntServerInfo.ShopInfo shopInfo){
            this.shopInfo = shopInfo;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_shop_go_stroll:
                    // Stroll and news clicks go to the login screen when the shop requires login
                    // and no user is logged in. In that case they do nothing else for that click.
                    if(shopInfo.isIsLogin()&&!LoginManager.create(context).isLoggedIn()){
                        ((MainActivity)context).toLoginActivity();
                        return;
                    }
                    WebViewUtil.toWebViewActivity(shopInfo.getUrl(),context);
                    break;
                case R.id.tv_shop_position_navigation:
                    Intent intent = new Intent(context,MapNavigationLocationActivity.class);
                    Bundle data = new Bundle();
                    // Without a location, the map screen still starts, but its extras have no lon,
                    // lat or poiname. Coordinates are passed as strings, exactly as the location
                    // returns them.
                    if (shopInfo.getLocation() != null){
                        data.putString("lon",shopInfo.getLocation().getLng());
                        data.putString("lat",shopInfo.getLocation().getLat());
                        data.putString("poiname",shopInfo.getLocation().getAddress());
                    }
                    intent.putExtras(data);
                    context.startActivity(intent);
                    break;
                case R.id.tv_shop_activities:
                    if(shopInfo.isIsLogin()&&!LoginManager.create(context).isLoggedIn()){
                        ((MainActivity)context).toLoginActivity();
                        return;
                    }
                    if(shopInfo.getNews() != null)
                        WebViewUtil.toWebViewActivity(shopInfo.getNews().getUrl(),context);
                    break;
            }
        }
    }
}
