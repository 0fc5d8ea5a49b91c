/*
 * Customises the base server map screen by supplying its map-move callback, right-menu routing,
 * marker view builders and bottom info panel. refreshMarkers installs the region callback and,
 * through initBottomListeners, the bottomListener and bottomInfoClickListener that the base class
 * calls. refreshFunctionList and refreshNearbyData each replace markerViewFactory with a builder
 * that inflates a bubble layout per point, picks its icon from the marker style and caches
 * downloaded bitmaps in markerBitmapsBackup by point index. When the base class asks to show the
 * bottom panel, the model is rendered into the row list and the top view, which set hasBottomItems
 * and hasBottomInfo, and the panel slides in only if one of them is true. hideBottomPanel slides
 * the panel out and restores the container margin, and the panel's click handlers call it after
 * they navigate away.
 */
package com.dorravex.OAConnect.UI.server.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.server.ZntServerMapBottom;
import com.dorravex.OAConnect.Model.server.ZntServerMapBottomItem;
import com.dorravex.OAConnect.Model.server.function.ZntServerFunctionMapPoint;
import com.dorravex.OAConnect.Model.server.function.ZntServerFunction_Item_Menu_Mode;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.server.ServiceDetailsActivity;
import com.dorravex.OAConnect.UI.server.list.ZntServerListActivity;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.FileUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.SlideAnimUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.view.ZntServerMapBottomListItemView;
import com.dorravex.OAConnect.view.ZntServerMapBottomTopView;
import com.dorravex.OAConnect.view.ZntServerMapFunctionRightMenuView;
import com.dorravex.OAConnect.webbrower.WebViewUtil;

/**
 * 主地图
 */
public class MainServerMapActivity extends BaseMainServerMapActivity {

    /**
     * Set by bindBottomTop: false when the model has no title, head image or summary, so the top
     * view is hidden. onBottomShow reads it right after binding.
     */
    private boolean hasBottomInfo=true;
    /**
     * Set by showBottomInfo from the item count; together with hasBottomInfo it decides whether
     * onBottomShow opens the panel or only shows a toast.
     */
    private boolean hasBottomItems=true;

    /**
     * Listener passed in with the latest onBottomShow call; the row and top-view click handlers
     * read it at click time and do nothing when it is null.
     */
    BottomInfoWindowListener bottomInfoListener;

    /**
     * 初始化地图变化监听和右侧菜单
     */
    @Override
    public void refreshMarkers() {
        // Replaces any earlier callback; each finished camera move logs and then calls
        // scheduleNearbySearch.
        mapChangeCallback = new MapRegionListener() {
            @Override
            public void onMapRegionChanged() {
                LogUtil.i("BaseMapFragment===========mapChanagListener===========CameraChangeFinish");

                scheduleNearbySearch();
            }
        };

        // This call installs bottomListener and bottomInfoClickListener, so both exist before any marker
        // or bottom panel event reaches them.
        initBottomListeners();

        // 顶部右侧菜单
        if (rightMenuView != null) {
            // Registered only when the base class created rightMenuView, so a layout without the
            // right menu skips this routing entirely.
            rightMenuView.setMenuItemListener(new ZntServerMapFunctionRightMenuView.MenuItemListener() {
                @Override
                public void onMenuItemClick(ZntServerFunction_Item_Menu_Mode menu_model) {
                    // This reduces to "the item requires login and the user is not logged in";
                    // only then does the tap go to the login screen, otherwise the item opens.
                    if(menu_model.isLogin()&&(!menu_model.isLogin()||!isLogin())){
                        toLoginActivity();
                    }else{
                        // strType is "-2" or "-1" when the menu URL is exactly that value and
                        // stays empty otherwise; only the list branch reads it.
                        String strType = "";
                        if (menu_model.getUrl().equals("-2")) {
                            strType = "-2";
                        } else if (menu_model.getUrl().equals("-1")) {
                            strType = "-1";
                        }
                        // Routes on the icon key. "server" opens service details with the menu URL
                        // used as the service id, together with the stored archive id. "list"
                        // opens the nearby list with the parsed type. Any other key opens the URL
                        // in the web view.
                        if(menu_model.getIcon().equals("server")) {// 我的服务
                            LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
                            Intent intent = new Intent(mContext, ServiceDetailsActivity.class);
                            intent.putExtra("serviceId", menu_model.getUrl());
                            intent.putExtra("archiveId", loginConfig.getArchiveId());
                            startActivity(intent);
                        }else if(menu_model.getIcon().equals("list")) {//跳转到"附近服务
                            Intent intent = new Intent(mContext, ZntServerListActivity.class);
                            intent.putExtra("type", Integer.parseInt(strType));
                            startActivity(intent);
                        }else{
                            WebViewUtil.toWebViewActivity(menu_model.getUrl(),mContext);
                        }

                    }
                }
            });
        }
    }

    /**
     * 设置功能点的标记视图
     */
    @Override
    public void refreshFunctionList() {
        // Overwrites the builder set by refreshNearbyData, and that method overwrites this one, so
        // whichever ran last decides how markers are drawn. The builder reads functionItem and
        // markerBitmapsBackup when it is called, not when it is created.
        markerViewFactory = new MarkerInfoWindowAdapter() {
            @Override
            public View getInfoContents(Object object, boolean state) {
                View markerIconView;
                ZntServerFunctionMapPoint model = (ZntServerFunctionMapPoint) object;

                // Style 2 uses the head-image bubble layout; every other style, including 1, uses
                // the plain bubble.
                if (functionItem.getMarker_style() == 2) {
                    markerIconView = View.inflate(mContext, R.layout.zntserver_map_marker_new_bubble_head, null);
                } else {
                    markerIconView = View.inflate(mContext, R.layout.zntserver_map_marker_new_bubble, null);
                }

                RelativeLayout marker_icon1 = (RelativeLayout) markerIconView.findViewById(R.id.marker_icon1);
                RelativeLayout marker_icon2 = (RelativeLayout) markerIconView.findViewById(R.id.marker_icon2);
                RelativeLayout marker_icon3 = (RelativeLayout) markerIconView.findViewById(R.id.marker_icon3);

                ImageView marker_icon2_v_img = (ImageView) markerIconView.findViewById(R.id.marker_icon2_v_img);
                ImageView marker_icon3_v_img = (ImageView) markerIconView.findViewById(R.id.marker_icon3_v_img);
                ImageView marker_icon2_center_img = (ImageView) markerIconView.findViewById(R.id.marker_icon2_center_img);
                ImageView marker_icon3_center_img = (ImageView) markerIconView.findViewById(R.id.marker_icon3_center_img);

                // 默认隐藏标识图标
                marker_icon2_v_img.setVisibility(View.GONE);
                marker_icon3_v_img.setVisibility(View.GONE);

                // 默认全部图标隐藏
                marker_icon1.setVisibility(View.GONE);
                marker_icon2.setVisibility(View.GONE);
                marker_icon3.setVisibility(View.GONE);

                if (TextUtils.isEmpty(model.getIcon())) {// 标识为空则显示右下角感叹号
                    marker_icon2_v_img.setVisibility(View.VISIBLE);
                    marker_icon3_v_img.setVisibility(View.VISIBLE);
                }

                if (StringUtils.isNotEmpty(model.getIcon())) {// 标识不为空，则隐藏右下角感叹号
                    marker_icon2_v_img.setVisibility(View.GONE);
                    marker_icon3_v_img.setVisibility(View.GONE);
                }

                // 按标记样式选取图标
                String iconUrl = "";
                // Icon source by style: style 1 uses the function's marker_icon. Style 2 prefers
                // the point's head image and falls back to marker_icon when that is empty. Any
                // other style leaves iconUrl empty, which draws no icon and, since the style is
                // not 2, no gray fill either.
                if (functionItem.getMarker_style() == 1) {
                    iconUrl = functionItem.getMarker_icon();
                } else if (functionItem.getMarker_style() == 2) {
                    iconUrl = model.getHead();
                    if (!StringUtils.isNotEmpty(iconUrl)) {
                        iconUrl = functionItem.getMarker_icon();
                    }
                }

                // An empty iconUrl goes to the final else, which paints the style-2 gray
                // placeholder.
                if (StringUtils.isNotEmpty(iconUrl)) {
                    Bitmap markerIconBitmap = null;
                    try {
                        // The ternary keeps this log from indexing past the cache array when the
                        // point index is out of range.
                        LogUtil.i(initTag() + "---setMapMarkerIcon--" + model.getIndex() + "---MarkerHeadBitmapList[model.getIndex()]:" + (model.getIndex() < markerBitmapsBackup.length ? markerBitmapsBackup[model.getIndex()] : null));
                        // markerBitmapsBackup holds one bitmap per point index, so redrawing a
                        // marker, for example when its selected state flips, skips the download.
                        // Indexes at or beyond the array length are never cached and load again on
                        // every redraw.
                        if (markerBitmapsBackup.length > model.getIndex() && markerBitmapsBackup[model.getIndex()] != null) {
                            markerIconBitmap = markerBitmapsBackup[model.getIndex()];
                        } else {
                            if (FileUtil.isUrl(iconUrl)) {
                                // Glide's get() blocks until the image is decoded, and
                                // Integer.MIN_VALUE for both sizes requests the original size. The
                                // result then goes through ImagePathUtil.scaleBitmap with 100 by
                                // 100 before use.
                                markerIconBitmap = Glide.with(mContext).load(iconUrl).asBitmap().dontAnimate().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                if (markerIconBitmap != null) {
                                    markerIconBitmap = ImagePathUtil.scaleBitmap(markerIconBitmap, 100, 100);
                                }
                            } else {// 资源图标
                                // A non-URL icon is read as a drawable resource id written as
                                // decimal text. Text that does not parse throws
                                // NumberFormatException, which the catch below turns into the
                                // style-2 gray fill.
                                int resID = Integer.parseInt(iconUrl);

                                // 中间层图标
                                marker_icon2_center_img.setImageResource(resID);
                                marker_icon3_center_img.setImageResource(resID);
                            }
                        }

                        // This is tested again because the resource branch has already set its
                        // image; only URL icons, whether cached or just downloaded, are applied
                        // from the bitmap.
                        if (FileUtil.isUrl(iconUrl)) {// 图片url才设置到view中
                            if (markerIconBitmap != null) {
                                // 中间层图标
                                marker_icon2_center_img.setImageBitmap(markerIconBitmap);
                                marker_icon3_center_img.setImageBitmap(markerIconBitmap);
                                // Stores the bitmap under the same bounds guard as the read, so a
                                // marker with an out-of-range index still shows its icon but is
                                // not cached.
                                if (model.getIndex() < markerBitmapsBackup.length) {
                                    markerBitmapsBackup[model.getIndex()] = markerIconBitmap;
                                }
                            } else {
                                // When a URL icon yields no bitmap, style 2 gets a gray color fill
                                // and other styles keep the layout's default image.
                                if (functionItem.getMarker_style() == 2) {
                                    marker_icon2_center_img.setImageResource(R.color.cl_line_gray3);
                                    marker_icon3_center_img.setImageResource(R.color.cl_line_gray3);
                                }
                            }
                        }
                    } catch (Exception ext) {
                        // Any failure while loading, parsing or binding ends here. The marker is
                        // still returned, with the same gray fallback for style 2.
                        LogUtil.e("ext=" + ext.toString());
                        ext.printStackTrace();

                        if (functionItem.getMarker_style() == 2) {
                            marker_icon2_center_img.setImageResource(R.color.cl_line_gray3);
                            marker_icon3_center_img.setImageResource(R.color.cl_line_gray3);
                        }
                    }
                } else {
                    if (functionItem.getMarker_style() == 2) {
                        marker_icon2_center_img.setImageResource(R.color.cl_line_gray3);
                        marker_icon3_center_img.setImageResource(R.color.cl_line_gray3);
                    }
                }



                // 按infoPostion判断显示type2，否则显示type1；选中时显示type3
                boolean isShow = ZntServerMapUtil.shouldShowMarker(model);
                // A selected marker always shows the type 3 view. An unselected one shows type 2
                // when shouldShowMarker passes and type 1 otherwise. For example, with 12 points
                // and infoPostion [0, 3], index 3 gets type 2 and index 5 gets type 1.
                if (isShow) {// type2/type3 根据是否点击来显示
                    if (state) {
                        marker_icon3.setVisibility(View.VISIBLE);
                    } else {
                        marker_icon2.setVisibility(View.VISIBLE);
                    }
                }else {
                    if (state) {
                        marker_icon3.setVisibility(View.VISIBLE);
                    } else {
                        marker_icon1.setVisibility(View.VISIBLE);
                    }
                }

                return markerIconView;
            }

            @Override
            public View getInfoWindow() {
                // No separate info window view is supplied; getInfoContents is the only method
                // here that builds a view.
                return null;
            }
        };
    }

    /**
     * 设置附近数据的标记视图
     */
    @Override
    public void refreshNearbyData() {
        // Builds markers the same way as refreshFunctionList, but adds a markerCount limit that is
        // checked before any of the three views is shown.
        markerViewFactory = new MarkerInfoWindowAdapter() {

            @Override
            public View getInfoContents(Object object, boolean state) {
                View markerIconView;
                ZntServerFunctionMapPoint model = (ZntServerFunctionMapPoint) object;
                if (functionItem.getMarker_style() == 2) {
                    markerIconView = View.inflate(mContext, R.layout.zntserver_map_marker_new_bubble_head, null);
                } else {
                    markerIconView = View.inflate(mContext, R.layout.zntserver_map_marker_new_bubble, null);
                }

                RelativeLayout marker_icon1 = (RelativeLayout) markerIconView.findViewById(R.id.marker_icon1);
                RelativeLayout marker_icon2 = (RelativeLayout) markerIconView.findViewById(R.id.marker_icon2);
                RelativeLayout marker_icon3 = (RelativeLayout) markerIconView.findViewById(R.id.marker_icon3);

                ImageView marker_icon2_v_img = (ImageView) markerIconView.findViewById(R.id.marker_icon2_v_img);
                ImageView marker_icon3_v_img = (ImageView) markerIconView.findViewById(R.id.marker_icon3_v_img);
                ImageView marker_icon2_center_img = (ImageView) markerIconView.findViewById(R.id.marker_icon2_center_img);
                ImageView marker_icon3_center_img = (ImageView) markerIconView.findViewById(R.id.marker_icon3_center_img);

                // 默认隐藏标识图标
                marker_icon2_v_img.setVisibility(View.GONE);
                marker_icon3_v_img.setVisibility(View.GONE);

                // 默认全部图标隐藏
                marker_icon1.setVisibility(View.GONE);
                marker_icon2.setVisibility(View.GONE);
                marker_icon3.setVisibility(View.GONE);

                if (TextUtils.isEmpty(model.getIcon())) {// 标识为空则显示右下角感叹号
                    marker_icon2_v_img.setVisibility(View.VISIBLE);
                    marker_icon3_v_img.setVisibility(View.VISIBLE);
                }

                if (StringUtils.isNotEmpty(model.getIcon())) {// 标识不为空，则隐藏右下角感叹号
                    marker_icon2_v_img.setVisibility(View.GONE);
                    marker_icon3_v_img.setVisibility(View.GONE);
                }

                // 按标记样式选取图标
                String iconUrl = "";
                if (functionItem.getMarker_style() == 1) {
                    iconUrl = functionItem.getMarker_icon();
                } else if (functionItem.getMarker_style() == 2) {
                    iconUrl = model.getHead();
                    if (!StringUtils.isNotEmpty(iconUrl)) {
                        iconUrl = functionItem.getMarker_icon();
                    }
                }

                if (StringUtils.isNotEmpty(iconUrl)) {
                    Bitmap markerIconBitmap = null;
                    try {
                        // This cache is the same markerBitmapsBackup field the function-list
                        // builder uses, so a bitmap stored by one builder is reused by the other
                        // for the same index.
                        if (markerBitmapsBackup.length > model.getIndex() && markerBitmapsBackup[model.getIndex()] != null) {
                            markerIconBitmap = markerBitmapsBackup[model.getIndex()];
                        } else {
                            if (FileUtil.isUrl(iconUrl)) {
                                markerIconBitmap = Glide.with(mContext).load(iconUrl).asBitmap().dontAnimate().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                if (markerIconBitmap != null) {
                                    markerIconBitmap = ImagePathUtil.scaleBitmap(markerIconBitmap, 100, 100);
                                }
                            } else {// 资源图标
                                // Resource ids are applied straight to the views and never cached.
                                int resID = Integer.parseInt(iconUrl);
                                // 中间层图标
                                marker_icon2_center_img.setImageResource(resID);
                                marker_icon3_center_img.setImageResource(resID);
                            }
                        }

                        if (FileUtil.isUrl(iconUrl)) {// 图片url才设置到view中
                            if (markerIconBitmap != null) {
                                // 中间层图标
                                marker_icon2_center_img.setImageBitmap(markerIconBitmap);
                                marker_icon3_center_img.setImageBitmap(markerIconBitmap);
                                if (model.getIndex() < markerBitmapsBackup.length) {
                                    markerBitmapsBackup[model.getIndex()] = markerIconBitmap;
                                }
                            } else {
                                if (functionItem.getMarker_style() == 2) {
                                    marker_icon2_center_img.setImageResource(R.color.cl_line_gray3);
                                    marker_icon3_center_img.setImageResource(R.color.cl_line_gray3);
                                }
                            }
                        }
                    } catch (Exception ext) {
                        LogUtil.e("map----ext=" + ext.toString());
                        ext.printStackTrace();
                        if (functionItem.getMarker_style() == 2) {
                            marker_icon2_center_img.setImageResource(R.color.cl_line_gray3);
                            marker_icon3_center_img.setImageResource(R.color.cl_line_gray3);
                        }
                    }
                } else {
                    if (functionItem.getMarker_style() == 2) {
                        marker_icon2_center_img.setImageResource(R.color.cl_line_gray3);
                        marker_icon3_center_img.setImageResource(R.color.cl_line_gray3);
                    }
                }

                // 只显示索引不超过markerCount的标记；按infoPostion判断显示type2，否则显示type1；选中时显示type3
                if (model.getIndex() <= markerCount) {
                    // Reached only when the index is at most markerCount, inclusive, so
                    // markerCount 10 still allows index 10. Above that all three views stay GONE
                    // and an empty marker view is returned.
                    boolean isShow = ZntServerMapUtil.shouldShowMarker(model);
                    LogUtil.i("map-------------isShow:" + isShow + ";");
                    if (isShow) {// type2/type3 根据是否点击来显示
                        if (state) {
                            marker_icon3.setVisibility(View.VISIBLE);
                        } else {
                            marker_icon2.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // type3
                        if (state) {
                            marker_icon3.setVisibility(View.VISIBLE);
                        } else { // type1
                            marker_icon1.setVisibility(View.VISIBLE);
                        }
                    }
                }
                return markerIconView;

            }

            @Override
            public View getInfoWindow() {
                return null;
            }
        };
    }

    // 显示底部列表数据
    private void showBottomInfo(final ZntServerMapBottom model){
        // Clears the rows from the previous model first, because the same layout is filled again
        // on each onBottomShow.
        goodsListLayout.removeAllViews();
        urlGoText.setVisibility(View.GONE);

        noDataText.setVisibility(View.GONE);

        // getItems() must not be null; an empty list marks the panel as having no rows.
        hasBottomItems=model.getItems().size()>0;

        // 按钮文字信息
        if(StringUtils.isNotEmpty(model.getMore_text())){
            urlGoText.setText(model.getMore_text());
            urlGoText.setVisibility(View.VISIBLE);
        }

        // 按钮跳转
        if(StringUtils.isNotEmpty(model.getMore_url())){
            // The click handler is attached only when more_url is non-empty; it opens that URL and
            // then closes the panel.
            urlGoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewUtil.toWebViewActivity(model.getMore_url(),mContext);
                    hideBottomPanel();
                }
            });
        }



        // Adds one row view per item, in list order. Each row's tap passes the panel model to
        // onItemClick and closes the panel, but only when a listener is installed.
        for(int i=0;i<model.getItems().size();i++){
            final ZntServerMapBottomItem item_model=model.getItems().get(i);
            ZntServerMapBottomListItemView itemView =new ZntServerMapBottomListItemView(mContext,null);
            itemView.setData(item_model);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bottomInfoListener !=null){
                        bottomInfoListener.onItemClick(model);
                        hideBottomPanel();
                    }
                }
            });

            goodsListLayout.addView(itemView);
        }


    }

    // 绑定顶部的数据
    private void bindBottomTop(final ZntServerMapBottom model){
        // The top view and its divider are hidden only when title, head image and summary are all
        // empty; any one of them keeps both visible.
        if(
                !StringUtils.isNotEmpty(model.getTitle())
                        &&
                        !StringUtils.isNotEmpty(model.getHeadImage())
                        &&
                        !StringUtils.isNotEmpty(model.getSummary())
        ){
            bottomTopView.setVisibility(View.GONE);
            topLine.setVisibility(View.GONE);
            hasBottomInfo=false;
        }else {

            bottomTopView.setData(model);
            bottomTopView.setVisibility(View.VISIBLE);
            topLine.setVisibility(View.VISIBLE);
            hasBottomInfo=true;
        }


        // Both listeners are attached even when the top view is hidden. They are replaced on every
        // bind, so they always use the current model.
        bottomTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomInfoListener !=null){
                    bottomInfoListener.onTopClick(model);
                    hideBottomPanel();// 收缩底部服务显示
                }
            }
        });
        // Navigation from the top view only closes the panel here.
        bottomTopView.setNavigationListener(new ZntServerMapBottomTopView.NavigationListener() {
            @Override
            public void onNavigate() {
                hideBottomPanel();
            }
        });


    }

    /**
     * 初始化底部弹窗的显示监听和点击监听
     */
    public void initBottomListeners() {

        // 底部弹窗显示/隐藏监听
        bottomListener = new MapBottomListener() {
            @Override
            public void onBottomClose() {
                // Called by the base class to dismiss the panel; hideBottomPanel does nothing if
                // the panel is already hidden.
                LogUtil.e("main------------ZntServerMapBottom---hidden");
                hideBottomPanel();
            }

            @Override
            public void onBottomShow(ZntServerMapBottom model,BottomInfoWindowListener mapBottomInfoWindowListener) {
                // 保存当前底部弹窗的监听器
                bottomInfoListener =mapBottomInfoWindowListener;

                // 先展示list数据
                showBottomInfo(model);
                // 展示压在list的View数据
                bindBottomTop(model);

                LogUtil.e("main------------ZntServerMapBottom---show");
                // 展示信息的时候判断有没有数据 没数据就不展示
                if(hasBottomItems||hasBottomInfo){
                    // Slides the panel in and shrinks the margin only when it is currently GONE,
                    // so a second show while it is open just refreshes its contents.
                    if (bottomLayout.getVisibility() == View.GONE) {
                        SlideAnimUtil.showWithSlide(mContext, bottomLayout);

                        // 弹出底部弹窗的时候缩小 地图
                        ViewGroup.LayoutParams params = bottomContainer.getLayoutParams();
                        ViewGroup.MarginLayoutParams margin=null;

                        // The container needs MarginLayoutParams here, because margin is used
                        // below in any case.
                        if(params instanceof ViewGroup.MarginLayoutParams){
                            margin = (ViewGroup.MarginLayoutParams) params;
                        }

                        // While the panel is open the container bottom margin is 1dp.
                        // hideBottomPanel restores it to 35dp, and the left margin stays at 10dp
                        // in both states.
                        margin.setMargins(DensityUtil.dp2px(10.0F), 0, 0, DensityUtil.dp2px(1.0F));

                        // Setting the params again makes the container lay out with the new
                        // margin, and dp2px scales the gap to the screen density.
                        bottomContainer.setLayoutParams(margin);
                    }
                }else{
                    // With neither top content nor rows, the panel keeps its current state and
                    // only a toast appears.
                    ToastUtil.show(R.string.map_server_data_not_info_toast);
                }

            }

            // 当前bottomLayout是否显示着
            @Override
            public boolean isBottomShowing() {
                // Delegates to isBottomPanelShown, which also reports true when bottomLayout is
                // null.
                return isBottomPanelShown();
            }
        };

        // 底部信息框点击事件
        bottomInfoClickListener = new BottomInfoWindowListener() {
            @Override
            public void onTopClick(ZntServerMapBottom model) {
                // Functions "-1" and "-2" open service details for selectedSid, passing the
                // model's isSelf flag, and stop there. Any other function opens title_url when it
                // is non-empty and otherwise does nothing. functionId must not be null.
                if (functionId.equals("-1") || functionId.equals("-2")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ServiceDetailsActivity.class);
                    intent.putExtra("serviceId", selectedSid);// Sid
                    intent.putExtra("isSelf", model.isSelf());
                    startActivity(intent);
                    return;
                }

                if (StringUtils.isNotEmpty(model.getTitle_url())) {
                    WebViewUtil.toWebViewActivity(model.getTitle_url(),mContext);
                }
            }

            @Override
            public void onItemClick(ZntServerMapBottom model) {
                // Routes exactly like onTopClick, so tapping a row and tapping the top view lead
                // to the same screen.
                if (functionId.equals("-1") || functionId.equals("-2")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ServiceDetailsActivity.class);
                    intent.putExtra("serviceId", selectedSid);// Sid
                    intent.putExtra("isSelf", model.isSelf());
                    startActivity(intent);
                    return;
                }

                if (StringUtils.isNotEmpty(model.getTitle_url())) {
                    WebViewUtil.toWebViewActivity(model.getTitle_url(),mContext);
                    return;
                }
            }
        };
    }


    // 收起底部弹窗
    private void hideBottomPanel() {
        // The early return leaves the margin alone when the panel is already hidden. This mirrors
        // the GONE check in onBottomShow, so opening and closing alternate cleanly between the two
        // margins.
        if (bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE) {
            SlideAnimUtil.hideWithSlide(mContext, bottomLayout);
        }else{
            return;
        }

        // 收起底部弹窗的时候 恢复地图
        ViewGroup.LayoutParams params = bottomContainer.getLayoutParams();
        ViewGroup.MarginLayoutParams margin=null;
        if(params instanceof ViewGroup.MarginLayoutParams){
            margin = (ViewGroup.MarginLayoutParams) params;
        }
        margin.setMargins(DensityUtil.dp2px(10.0F), 0, 0, DensityUtil.dp2px(35.0F));
        bottomContainer.setLayoutParams(margin);
    }

    // 底部弹出层是否展示着
    private boolean isBottomPanelShown() {
        // A missing bottomLayout counts as shown. Otherwise only VISIBLE counts, so an INVISIBLE
        // panel is treated as hidden.
        return bottomLayout == null || bottomLayout.getVisibility() == View.VISIBLE;
    }

}
