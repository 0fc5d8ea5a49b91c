/*
 * Bottom sheet for a farm shown on a map, with its shop name, manufacturer, certification tag and
 * a list of goods that each open a web page. initView must be called before bindData, because
 * bindData writes into the views that initView looks up. bindData can be called again to rebind,
 * since it clears the goods rows first. Every link goes through openUrl, which opens the web view
 * only for a logged-in user. The window is half the display height at full width, anchored to the
 * bottom, and the context must be an Activity.
 */
package com.dorravex.OAConnect.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.Model.pig.PigFarmGoods;
import com.dorravex.OAConnect.Model.pig.PigFarmInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.LoginActivity;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.webbrower.WebViewUtil;

public class PigFarmMapDialog extends Dialog implements View.OnClickListener {
    /**
     * Category and URL prefixes are set by bindData; links are built by appending ids to the
     * prefixes.
     */
    private String categoryId = "";
    String auctionUrl = "";//拍卖商品 url
    String shopUrl = "";//商铺 url
    String goodsLoadUrl = "";//自有商品 link

    TextView shopNotDataText;
    TextView shopUrlGoText;
    ImageView companyTagImage;
    TextView companyText;//标题
    TextView shopText;//标题副标题
    TextView shopGoText;
    LinearLayout companyLayout;
    LinearLayout shopLayout;
    LinearLayout goodsLayout;
    LinearLayout closeLayout;

    PigFarmInfo farmInfo;

    Context context;

    public PigFarmMapDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
    }

    /**
     * Must run before bindData: it inflates the layout, sets it as the content, applies the window
     * size and looks up every view that bindData fills.
     */
    public void initView() {
        //设置对话框布局
        View DialogView = LayoutInflater.from(context).inflate(R.layout.map_pig_bottom_dialog, null);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(DialogView);
        setWindowLayout();
        companyLayout = (LinearLayout) DialogView.findViewById(R.id.map_pig_bottom_company_layout);
        shopLayout = (LinearLayout) DialogView.findViewById(R.id.map_pig_bottom_shop_layout);
        closeLayout = (LinearLayout) DialogView.findViewById(R.id.pig_map_close);

        companyTagImage = (ImageView) DialogView.findViewById(R.id.map_pig_bottom_company_tag);
        companyText = (TextView) DialogView.findViewById(R.id.map_pig_bottom_company);
        shopText = (TextView) DialogView.findViewById(R.id.map_pig_bottom_shop);
        shopGoText = (TextView) DialogView.findViewById(R.id.map_pig_bottom_shop_go);
        goodsLayout = (LinearLayout) DialogView.findViewById(R.id.map_pig_bottom_goodslist);
        shopNotDataText = (TextView) DialogView.findViewById(R.id.map_pig_bottom_shop_not_data);
        shopUrlGoText = (TextView) DialogView.findViewById(R.id.map_pig_bottom_shop_url_go);
        shopUrlGoText.setOnClickListener(this);
        //关闭对话框
        closeLayout.setOnClickListener(this);

    }

    //绑定数据
    public void bindData(final PigFarmInfo model, String categoryId, String sURL_auctionURL, String sURL_shopUrl, String sURL_goodsLoad) {
        // The prefixes are kept in fields that the click handlers built below read at tap time.
        this.auctionUrl = sURL_auctionURL;
        this.shopUrl = sURL_shopUrl;
        this.goodsLoadUrl = sURL_goodsLoad;
        this.farmInfo = model;
        this.categoryId = categoryId;

        companyText.setText(model.shopName);
        shopText.setText(model.manuName);
        companyTagImage.setVisibility(View.VISIBLE);

        //清空商品
        goodsLayout.removeAllViews();

        // authSign "1" shows the personal tag image and "2" the enterprise one. Any other value
        // hides the tag, which was made visible above so that a rebind can show it again.
        if (model.authSign.equals("1")) {
            //个人
            companyTagImage.setImageResource(R.drawable.pig_map_jingjia_geren);
        } else if (model.authSign.equals("2")) {
            //企业认证
            companyTagImage.setImageResource(R.drawable.pig_map_jingjia_qiye);
        } else {
            companyTagImage.setVisibility(View.GONE);
        }

        // Both the title area and the subtitle area open the shop page, which is the shop URL
        // prefix with shopId appended.
        companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(shopUrl + model.shopId);
            }
        });
        shopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(shopUrl + model.shopId);
            }
        });

        //添加商品项
        if (model.framGoodsList != null) {
            // Each goods entry gets a freshly inflated row, appended to goodsLayout in list order.
            for (int i = 0; i < model.framGoodsList.size(); i++) {
                final PigFarmGoods goodsModel = model.framGoodsList.get(i);

                View map_pig_list_item_view = View.inflate(context, R.layout.map_pig_bottom_dailog_item, null);

                TextView map_pig_bottom_item_goods_tag = (TextView) map_pig_list_item_view.findViewById(R.id.map_pig_bottom_item_goods_tag);
                TextView map_pig_bottom_item_goodsName = (TextView) map_pig_list_item_view.findViewById(R.id.map_pig_bottom_item_goodsName);
                TextView map_pig_bottom_item_goodsNum = (TextView) map_pig_list_item_view.findViewById(R.id.map_pig_bottom_item_goodsNum);
                TextView map_pig_bottom_item_weight = (TextView) map_pig_list_item_view.findViewById(R.id.map_pig_bottom_item_weight);
                TextView map_pig_bottom_item_sellDate = (TextView) map_pig_list_item_view.findViewById(R.id.map_pig_bottom_item_sellDate);
                TextView map_pig_bottom_item_price = (TextView) map_pig_list_item_view.findViewById(R.id.map_pig_bottom_item_price);


                map_pig_bottom_item_goodsName.setText(goodsModel.goodsName);
                map_pig_bottom_item_goodsNum.setText(goodsModel.goodsNum);
                map_pig_bottom_item_weight.setText(goodsModel.weight);
                map_pig_bottom_item_price.setText(goodsModel.price);

                // The sell date is removed from the row's layout when the date is empty.
                if (StringUtils.isNotEmpty(goodsModel.sellDate)) {
                    map_pig_bottom_item_sellDate.setText(goodsModel.sellDate);
                    map_pig_bottom_item_sellDate.setVisibility(View.VISIBLE);
                } else {
                    map_pig_bottom_item_sellDate.setVisibility(View.GONE);
                }

                //如果拍卖商品
                String URLgoodsLoadInfo;
                // A source of "7" shows the auction tag and links to auctionUrl plus goodsId. Any
                // other source links to goodsLoadUrl followed by "&goodsId=" and the id; for a
                // prefix P and id 42 that gives "P&goodsId=42".
                if (StringUtils.isNotEmpty(goodsModel.source) && goodsModel.source.equals("7")) {
                    map_pig_bottom_item_goods_tag.setVisibility(View.VISIBLE);
                    URLgoodsLoadInfo = auctionUrl + goodsModel.goodsId;
                } else {
                    map_pig_bottom_item_goods_tag.setVisibility(View.GONE);
                    URLgoodsLoadInfo = goodsLoadUrl + "&goodsId=" + goodsModel.goodsId;
                }
                // Copied into a final local so the anonymous listener captures this row's URL
                // rather than the loop variable.
                final String finalURLgoodsLoadInfo = URLgoodsLoadInfo;
                map_pig_list_item_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(finalURLgoodsLoadInfo);
                    }
                });

                goodsLayout.addView(map_pig_list_item_view);
            }
            // With three goods or fewer the no-more-goods note is shown, and with more than three
            // it is hidden. A null goods list leaves the note as it was.
            if (model.framGoodsList.size() <= 3) {
                shopNotDataText.setVisibility(View.VISIBLE);
            } else {
                shopNotDataText.setVisibility(View.GONE);
            }
        }

        //is goods_url
        if (StringUtils.isNotEmpty(model.goods_url)) {
            // A non-empty goods_url shows the see-more link and hides the note, overriding the
            // goods-count result above.
            shopUrlGoText.setVisibility(View.VISIBLE);//显示查看更多商品
            shopNotDataText.setVisibility(View.GONE);//隐藏暂无更多商品
        } else {
            shopUrlGoText.setVisibility(View.GONE);//关闭显示查看更多商品
        }
    }

    //设置对话框显示大小
    public void setWindowLayout() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Casts the context to Activity to read the display, so a non-Activity context throws a
        // ClassCastException.
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        // Height is half the display, and y is an offset from the bottom edge because the gravity
        // is BOTTOM. For a 2000 px display the height is 1000 and y is 2000 - 1998 = 2.
        p.height = (int) (d.getHeight() * 0.5);
        p.width = d.getWidth();
        p.y = d.getHeight() - (int) (d.getHeight() * 0.999);
        dialogWindow.setAttributes(p);
    }

    //监听
    public void onClick(View v) {
        // goods_url is read from the farmInfo stored by bindData, so this link only works after
        // binding.
        if (v.getId() == R.id.map_pig_bottom_shop_url_go) {
            openUrl(farmInfo.goods_url);
        }
        if (v.getId() == R.id.pig_map_close) {
            dismiss();
        }
    }

    //open url
    private void openUrl(String strURL) {

        // A logged-out user is sent to LoginActivity and the URL is dropped, so the user has to
        // tap again after logging in.
        LoginManager loginManager = LoginManager.create(context);
        if (!loginManager.isLoggedIn()) {
            Intent toLogin = new Intent(context, LoginActivity.class);
            context.startActivity(toLogin);
        } else {
            WebViewUtil.toWebViewActivity(strURL,context);

        }
    }

}
