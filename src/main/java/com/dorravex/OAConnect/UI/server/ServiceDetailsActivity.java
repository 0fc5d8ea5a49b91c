/*
 * Shows one service's details (owner profile, score, area, priced project items, description,
 * images and appraisals) either to a visitor or to the service's owner. onCreate binds views and
 * listeners, then readIntentAndLoad picks visitor or owner mode, binds that mode's empty-state
 * views and sends one detail request. networkCallBack merges the two parsed halves of the reply
 * into serviceModel, and fillServiceDetails renders it. The appraisal list, position,
 * appraiseViews, dividerLine, seeAllLayout and bar_btn are inherited from BaseAppraiseActivity.
 * serviceModel, serviceImageModel and appraises are shared by the click handler, the network
 * callback and the EventBus handler, which patches the list in place or clears state and reloads.
 */
package com.dorravex.OAConnect.UI.server;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.circle.ImageGridAdapter;
import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.appraise.AppraiseInfo;
import com.dorravex.OAConnect.Model.appraise.AppraiseReviewInfo;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.AppraiseMsgEvent;
import com.dorravex.OAConnect.Model.server.ZntMyServerImageModel;
import com.dorravex.OAConnect.Model.server.ZntMyServerModel;
import com.dorravex.OAConnect.Model.server.ZntServerTypeItemModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.UI.appraise.AppraiseActivity;
import com.dorravex.OAConnect.UI.appraise.BaseAppraiseActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.image.ImageShowBigActivity;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.FileUtil;
import com.dorravex.OAConnect.Util.TextFormatter;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.Manager.bll.server.ZntServerParser;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.view.ColoredRatingBar;
import com.dorravex.OAConnect.view.ScrollGridView;
import com.dorravex.OAConnect.view.appraise.AppraiseItemView;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务Activity
 */
public class ServiceDetailsActivity extends BaseAppraiseActivity implements
        View.OnClickListener {

    /**
     * emptyView and the three views after it are not bound in initViews; setupStateByOwner points
     * them at either the visitor set or the owner set, so showLoading, showEmpty and showLoadError
     * work only after it has run.
     */
    private RelativeLayout emptyView;
    private ProgressBar loadingProgress;
    private ImageView emptyImage;
    private TextView emptyContent;
    private Button emptyActionButton;
    private RelativeLayout detailsContentLayout;

    private ScrollView contentScrollView;

    private LinearLayout topView;
    private ImageView headIcon;
    private TextView nicknameText;
    private com.dorravex.OAConnect.view.ColoredRatingBar scoreRatingBar;
    private TextView scoreText;
    private TextView areaText;
    //服务详情
    private ZntMyServerModel serviceModel;
    //服务图片列表
    private ZntMyServerImageModel serviceImageModel;
    /**
     * Holds one inflated row per project item; fillServiceDetails only appends rows, so every
     * reload path in onEventMainThread empties it first to avoid duplicated rows.
     */
    private LinearLayout projectItemsLayout;

    private LinearLayout descriptionAndImagesLayout;
    private LinearLayout descriptionLayout;
    private TextView descriptionText;
    private ImageView singleImage;
    /**
     * Used only when there are two or more images; a single image is shown in singleImage instead.
     */
    private ScrollGridView serviceImageGrid;

    private LinearLayout appraiseLayout;

    private LinearLayout bottomLayout;
    private LinearLayout phoneLayout;
    private TextView contactText;
    private LinearLayout chatLayout;
    private LinearLayout appraiseButtonLayout;
    /**
     * Visitor-mode empty container; setupStateByOwner makes only one of this and
     * myServiceEmptyLayout visible, and showEmpty reads which one to decide whether the publish
     * button appears.
     */
    private LinearLayout emptyLayout;
    private LinearLayout myServiceEmptyLayout;

    /**
     * True when the launching intent marks the page as the viewer's own service; an archiveId
     * equal to the logged-in one has the same effect and switches to owner mode.
     */
    private boolean isSelf;

    /**
     * The empty-string defaults are replaced in readIntentAndLoad, and getStringExtra returns null
     * for an absent extra, so these can be null afterwards; a null archiveId simply fails the
     * equals check and counts as visitor mode unless isSelf is set.
     */
    private String serviceId = "";
    private String archiveId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before listeners are attached, and readIntentAndLoad
        // changes their visibility and starts the request; the EventBus registration here is
        // paired with the unregister in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_details);
        initViews();
        setSeeAllListener();
        readIntentAndLoad();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        // The base call binds the inherited appraisal views; this override adds the
        // service-specific ones.
        super.initViews();

        detailsContentLayout = (RelativeLayout) findViewById(R.id.rl_service_details_content_layout);
        contentScrollView = (ScrollView) findViewById(R.id.sv_service_details_content);
        topView = (LinearLayout) findViewById(R.id.ll_service_details_top_view);
        headIcon = (ImageView) findViewById(R.id.iv_service_details_headicon);
        nicknameText = (TextView) findViewById(R.id.tv_service_details_nickname);
        scoreRatingBar = (com.dorravex.OAConnect.view.ColoredRatingBar) findViewById(R.id.rb_service_details_score);
        scoreText = (TextView) findViewById(R.id.tv_service_details_score);
        areaText = (TextView) findViewById(R.id.tv_service_details_area);

        projectItemsLayout = (LinearLayout) findViewById(R.id.ll_service_details_project_items);

        descriptionAndImagesLayout = (LinearLayout) findViewById(R.id.ll_service_details_description_and_imgs);
        descriptionLayout = (LinearLayout) findViewById(R.id.ll_service_details_description);
        descriptionText = (TextView) findViewById(R.id.tv_service_details_description);

        singleImage = (ImageView) findViewById(R.id.iv_service_details_single_image);

        serviceImageGrid = (ScrollGridView) findViewById(R.id.gv_service_details_imgs_gridview);

        appraiseLayout = (LinearLayout) findViewById(R.id.ll_service_details_appraise_layout);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_service_details_bottom_layout);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_service_details_phone);

        contactText = (TextView) findViewById(R.id.tv_service_details_contact);

        chatLayout = (LinearLayout) findViewById(R.id.ll_service_details_chat);

        appraiseButtonLayout = (LinearLayout) findViewById(R.id.ll_service_details_appraise);

        emptyLayout = (LinearLayout) findViewById(R.id.ll_service_details_empty_layout);
        myServiceEmptyLayout = (LinearLayout) findViewById(R.id.ll_my_service_empty_layout);
        emptyActionButton = (Button) findViewById(R.id.bt_my_service_empty);
    }

    @Override
    protected void setSeeAllListener() {
        // The base call attaches the inherited see-all listener; every view below routes its click
        // to onClick except the image grid.
        super.setSeeAllListener();

        headIcon.setOnClickListener(this);
        singleImage.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        appraiseButtonLayout.setOnClickListener(this);

        emptyActionButton.setOnClickListener(this);

        // The tapped position indexes the big-image list, and the whole list is passed so the
        // viewer can page through all images starting at the tapped one; nothing happens before
        // images are loaded.
        serviceImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (null != serviceImageModel && null != serviceImageModel.getBigImgList() && serviceImageModel.getBigImgList().size() > 0) {
                    Intent intent = new Intent(mContext,
                            ImageShowBigActivity.class);
                    intent.putExtra("type", "znt_server");
                    intent.putExtra("imageUri", serviceImageModel.getBigImgList().get(position));
                    intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) serviceImageModel.getBigImgList());
                    mContext.startActivity(intent);
                }
            }
        });

    }

    /**
     * 读取传递的参数，并进行页面加载
     */
    private void readIntentAndLoad() {
        Intent intent = this.getIntent();
        if (intent != null) {

            serviceId = intent.getStringExtra("serviceId");

            archiveId = intent.getStringExtra("archiveId");

            // Defaults to false, so without the extra the mode depends only on the archiveId
            // comparison.
            isSelf = intent.getBooleanExtra("isSelf", false);
        }

        // Belong type and id identify the appraised item for the inherited appraisal code and are
        // forwarded to AppraiseActivity; when the viewer owns the loaded service,
        // fillServiceDetails replaces the id with that service's sid.
        setBelongType(1);
        setBelongId(serviceId);

        setupStateByOwner();
    }

    private void setupStateByOwner() {
        LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();

        // Visitor mode applies only when the logged-in archive id differs from the passed one and
        // isSelf is false. For example, a login id A with extra archiveId B and isSelf false gives
        // the visitor title, top view and visitor empty layout, and loads the intent's serviceId.
        // Any other combination is owner mode.
        if (!loginConfig.getArchiveId().equals(archiveId) && !isSelf) {
            initTitleBarBtn(this.getString(R.string.service_details_title), "");

            topView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);

            // Binds the loading and empty indicators inside the visitor empty layout; the owner
            // branch binds the equivalents inside the owner layout.
            emptyView = (RelativeLayout) findViewById(R.id.empty_view);
            loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
            emptyImage = (ImageView) findViewById(R.id.empty_image);
            emptyContent = (TextView) findViewById(R.id.empty_content);

            requestServiceDetails(serviceId);
        } else {
            // Owner mode hides the profile header, because the viewer is the owner.
            initTitleBarBtn(this.getString(R.string.my_service_title), "");
            topView.setVisibility(View.GONE);
            myServiceEmptyLayout.setVisibility(View.VISIBLE);

            emptyView = (RelativeLayout) findViewById(R.id.my_empty_view);
            loadingProgress = (ProgressBar) findViewById(R.id.my_loading_progress);
            emptyImage = (ImageView) findViewById(R.id.my_empty_image);
            emptyContent = (TextView) findViewById(R.id.my_empty_content);

            // Owner mode ignores the intent's serviceId and loads the id stored under serviceId in
            // the sp_ad preferences, falling back to an empty string.
            SharedPreferences sp = getSharedPreferences("sp_ad", 0);
            requestServiceDetails(sp.getString("serviceId", ""));
        }

        // A bar_btn click opens MyServiceActivity; fillServiceDetails labels it and makes it
        // visible only when the viewer owns the loaded service.
        bar_btn.setOnClickListener(this);
        // Stays disabled until showLoadError enables it, so tapping the empty view retries only
        // after a failed load; showLoading and showEmpty disable it again.
        emptyView.setEnabled(false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // The retry shows the spinner, then after 1000 ms re-evaluates the mode with a
                // freshly loaded login config and sends the same request setupStateByOwner would;
                // the Handler is created on the main thread, so the runnable runs there too.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
                        if (!loginConfig.getArchiveId().equals(archiveId) && !isSelf) {
                            requestServiceDetails(serviceId);
                        } else {
                            SharedPreferences sp = getSharedPreferences("sp_ad", 0);
                            requestServiceDetails(sp.getString("serviceId", ""));
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * 获取服务详情
     *
     * @param sid
     */
    public void requestServiceDetails(String sid) {
        // The reply comes back to networkCallBack with result code 1, the first argument to
        // httpPost; the log line rebuilds the same request rather than reusing the one sent.
        JsonObject attrs = new JsonObject();
        attrs.addProperty("sid", sid);
        httpPost(1, "", JsonCodec.buildRequest("030004", 2, attrs, null));
        LogUtil.log("服务详情数据:" + JsonCodec.buildRequest("030004", 2, attrs, null));
    }

    @Override
    public void onClick(View v) {
        // Every click is refused with a toast while offline, including clicks that only open local
        // screens.
        if (!NetworkUtil.getInstance().isConnected()) {
            ToastUtil.showToast(R.string.chat_net_fail);
        } else {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.bar_btn:
                    // Opens the owner's service editing screen.
                    intent = new Intent(mContext, MyServiceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_service_details_headicon:
                    // Clicks before the detail reply arrives do nothing, because serviceModel is
                    // still null.
                    if (null != serviceModel) {
                        openUserInfo(serviceModel.getArchiveId());
                    }
                    break;
                case R.id.iv_service_details_single_image:
                    // Opens the image viewer at the first big image; singleImage is visible only
                    // when the service has exactly one image.
                    if (null != serviceImageModel && null != serviceImageModel.getBigImgList()) {
                        Intent imageIntent = new Intent(mContext, ImageShowBigActivity.class);
                        imageIntent.putExtra("type", "znt_server");
                        imageIntent.putExtra("imageUri", serviceImageModel.getBigImgList().get(0));
                        imageIntent.putStringArrayListExtra("imageUrls", (ArrayList<String>) serviceImageModel.getBigImgList());
                        mContext.startActivity(imageIntent);
                    }
                    break;
                case R.id.bt_my_service_empty:
                    // Users with no nickname, or whose logo path is empty or names a file missing
                    // on the device, are sent to complete their profile first; otherwise they go
                    // straight to publishing a service. For example, a logo path whose file was
                    // deleted still routes to ServicePerfectInfoActivity.
                    LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
                    if (TextUtils.isEmpty(loginConfig.getUserLogoPath()) || !FileUtil.isFileExist(loginConfig.getUserLogoPath()) || TextUtils.isEmpty(loginConfig.getNickname())) {
                        intent = new Intent(this, ServicePerfectInfoActivity.class);
                    } else {
                        intent = new Intent(this, IssueServiceActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.ll_service_details_phone:
                    if (null != serviceModel) {
                        CommonUtils.logUmengEvent(mContext, "FW_DHLX");
                        DensityUtil.callPhone(this, serviceModel.getPhoneno());
                    }
                    break;
                case R.id.ll_service_details_chat:
                    if (null != serviceModel) {
                        // If the local contact lacks a jid or archive id, it is filled from the
                        // service owner's data with isJoined set to 0 and saved before the chat
                        // opens, so the chat screen has a stored contact for that jid.
                        Contacts_Model contact = ContactsManager.getInstance()
                                .findByJid(serviceModel.getJid());
                        if (TextUtils.isEmpty(contact.getJid())
                                || TextUtils.isEmpty(contact.getArchiveId())) {
                            contact.setIsJoined("0");
                            contact.setJid(serviceModel.getJid());
                            contact.setArchiveId(serviceModel.getArchiveId());
                            contact.setNickName(serviceModel.getNickName());
                            contact.setHeadIcon(serviceModel.getHeadIcon());
                            ContactsManager.getInstance()
                                    .saveContact(contact);
                        }

                        CommonUtils.logUmengEvent(mContext,
                                "FW_ZNTDH");
                        Intent chatIntent = new Intent(this,
                                ChatActivity.class);
                        chatIntent.putExtra("toJid", serviceModel.getJid());
                        startActivity(chatIntent);
                    }
                    break;
                case R.id.ll_service_details_appraise:
                    if (serviceModel != null) {
                        // The appraised flag is set when a type 1 event adds the viewer's
                        // appraisal and cleared on deletion, so this button switches between
                        // warning and opening AppraiseActivity without a reload.
                        if (serviceModel.isAppraised()) {
                            ToastUtil.showMessage(getString(R.string.appraise_already_warning));
                        } else {
                            intent = new Intent(this, AppraiseActivity.class);
                            intent.putExtra("belongType", getBelongType());
                            intent.putExtra("belongId", getBelongId());
                            startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // Result code 1 is the detail reply; code 2 removes the appraisal at the inherited
        // position on success, and code 3 marks that appraisal praised.
        switch (message.resultCode) {
            case 1:
                if (message.response.code == 0) {
                    String jsonAttrs = message.response.attrs.toString();
                    String jsonDomains = message.response.domains.toString();

                    // A reply counts as a real service only if the attrs JSON text contains both
                    // sid and archiveId as substrings; anything else, for example an empty object,
                    // shows the empty message for the current mode.
                    if (!TextUtils.isEmpty(jsonAttrs) && jsonAttrs.contains("sid") && jsonAttrs.contains("archiveId")) {
                        detailsContentLayout.setVisibility(View.VISIBLE);
                        myServiceEmptyLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);

                        // attrs carries the base service fields and domains carries images,
                        // project items and appraisals; the second parse is used only to copy
                        // those three lists into serviceModel.
                        serviceModel = ZntServerParser.getInstance().parseServerModel(jsonAttrs);
                        ZntMyServerModel serverModel = ZntServerParser.getInstance().parseServerDetail(jsonDomains);
                        serviceModel.setImgList(serverModel.getImgList());
                        serviceModel.setItems(serverModel.getItems());
                        serviceModel.setAppraises(serverModel.getAppraises());

                        setServerModel(serviceModel);
                        //填充服务详情
                        fillServiceDetails(serviceModel);
                    } else {
                        detailsContentLayout.setVisibility(View.GONE);
                        LoginConfig loginConfig = LoginConfigManager
                                .loadLoginConfig();

                        if (!loginConfig.getArchiveId().equals(archiveId) && !isSelf) {
                            showEmpty(getString(R.string.service_details_empty_warning));
                        } else {
                            showEmpty(getString(R.string.my_service_empty_warning));
                        }
                    }
                } else {
                    // A non-zero response code shows the failure image with tap-to-retry enabled,
                    // together with the server's message.
                    showLoadError();
                    ToastUtil.showMessage(message.response.msg);
                }
                break;
            case 2:
                if (message.response.code == 0) {
                    // On failure the delete control is re-enabled so the same appraisal can be
                    // deleted again; on success the list is re-rendered and section visibility
                    // rechecked.
                    appraises.remove(position);
                    showAppraises(appraises);
                    refreshAppraiseVisibility();

                    // Clears the appraised flag so the appraise button opens AppraiseActivity
                    // again.
                    serviceModel.setAppraised(false);
                } else {
                    ToastUtil.showToast(message.response.msg);
                    appraiseViews.get(position).getDeleteLayout().setEnabled(true);
                }
                break;
            case 3:
                // On success the praise is counted and the checkbox locked; on failure the
                // optimistic check is undone and the box re-enabled.
                AppraiseItemView appraiseView = appraiseViews.get(position);
                if (message.response.code == 0) {
                    updatePraise(position);
                    appraiseView.getPraiseCheckBox().setEnabled(false);
                } else {
                    ToastUtil.showToast(message.response.msg);
                    appraiseView.getPraiseCheckBox().setChecked(false);
                    appraiseView.getPraiseCheckBox().setEnabled(true);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 填充服务详情
     *
     * @param serverModel
     */
    @SuppressWarnings("deprecation")
    private void fillServiceDetails(ZntMyServerModel serverModel) {
        // Ownership here is decided from the loaded service's archiveId, not the intent extras:
        // the owner gets the edit button and no contact bar, and belongId becomes the loaded sid.
        LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
        if (loginConfig.getArchiveId().equals(serverModel.getArchiveId())) {
            bar_btn.setText(this.getString(R.string.edit));
            bar_btn.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            setBelongId(serverModel.getSid());
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(serverModel.getHeadIcon())) {
            ImageLoader.displayImage(serverModel.getHeadIcon(),
                    R.drawable.contacts_user_default, DensityUtil.dip2px(48.0F),
                    DensityUtil.dip2px(48.0F), headIcon);
        }

        nicknameText.setText(serverModel.getNickName());
        scoreRatingBar.setRating(serverModel.getScore());
        // A score of 0 shows the no-appraisal string; any other score is shown followed by the
        // score suffix string, while the rating bar always receives the raw score.
        if (serverModel.getScore() == 0) {
            scoreText.setText(this.getString(R.string.appraise_no));
        } else {
            scoreText.setText(serverModel.getScore() + this.getString(R.string.appraise_score));
        }

        // Converts the stored area value into its full display name through AreaDao.
        areaText.setText(AreaDao.create(this).getFullAreaNameAgain(
                serverModel.getArea()));

        contactText.setText(serverModel.getContact());

        if (!TextUtils.isEmpty(serverModel.getDesc())) {
            descriptionLayout.setVisibility(View.VISIBLE);
            // TextFormatter is applied to the description before display; with no description the
            // whole description row is hidden.
            descriptionText.setText(TextFormatter.getInstance().formatText(serverModel.getDesc()));
        } else {
            descriptionLayout.setVisibility(View.GONE);
        }

        //服务项目信息
        List<ZntServerTypeItemModel> selectServiceProjectList = serverModel.getItems();
        if (selectServiceProjectList != null && selectServiceProjectList.size() > 0) {
            for (ZntServerTypeItemModel serviceItemModel : selectServiceProjectList) {
                // Inflating with a null parent means the row root's own layout parameters are not
                // applied; each row is then appended to projectItemsLayout.
                View serviceItemView = inflater.inflate(R.layout.view_service_details_project_item, null);
                TextView serviceItemName = (TextView) serviceItemView.findViewById(R.id.tv_service_details_project_item_name);
                TextView serviceItemPrice = (TextView) serviceItemView.findViewById(R.id.tv_service_details_project_item_price);

                serviceItemName.setText(serviceItemModel.getTitle());

                String text = "";
                int start = 0;
                int end = 0;
                // Only part of the price text is coloured. An empty or zero price shows the free
                // string, coloured in full; otherwise the text is price plus unit and only the
                // price part is coloured. For example, price 50 with unit /h gives 50/h, start =
                // indexOf("50") = 0 and end = 0 + 2 = 2.
                if (TextUtils.isEmpty(serviceItemModel.getPrice())) {
                    text = getString(R.string.set_service_project_price_free);
                    start = 0;
                    end = start + text.length();
                } else {
                    if (Double.parseDouble(serviceItemModel.getPrice()) == 0) {
                        text = getString(R.string.set_service_project_price_free);
                        start = 0;
                        end = start + text.length();
                    } else {
                        text = serviceItemModel
                                .getPrice() + serviceItemModel.getPriceUnit();
                        start = text.indexOf(serviceItemModel.getPrice());
                        end = start + serviceItemModel.getPrice().length();
                    }
                }

                SpannableStringBuilder style = new SpannableStringBuilder(text);
                // SPAN_EXCLUSIVE_INCLUSIVE lets the span grow with text inserted at its end but
                // not at its start; getColor(int) is the deprecated overload covered by the
                // method's SuppressWarnings.
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.service_map_theme)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                serviceItemPrice.setText(style);

                projectItemsLayout.addView(serviceItemView);
            }
        }

        //图片信息
        List<ZntMyServerImageModel> imageList = serverModel.getImgList();
        // serviceImageModel is rebuilt only when the reply has images; with none it keeps its
        // previous value, which is why the reload events set it to null before requesting again.
        if (imageList != null && imageList.size() > 0) {
            serviceImageModel = new ZntMyServerImageModel();
            List<String> bigImgList = new ArrayList<String>();
            List<String> smallImgList = new ArrayList<String>();
            for (ZntMyServerImageModel imgModel : imageList) {
                bigImgList.add(imgModel.getBigImage());
                smallImgList.add(imgModel.getSmallImage());
            }
            serviceImageModel.setBigImgList(bigImgList);
            serviceImageModel.setSmallImgList(smallImgList);
        }

        if (null != serviceImageModel) {
            final List<String> bigImageList = serviceImageModel.getBigImgList();
            final List<String> smallImageList = serviceImageModel.getSmallImgList();
            // Two or more thumbnails use the grid, exactly one uses singleImage capped at
            // dimens_200 both ways, and none hides both; the description-and-images block stays
            // visible while either images or a description exist.
            if (null != smallImageList && smallImageList.size() > 0) {

                descriptionAndImagesLayout.setVisibility(View.VISIBLE);

                if (smallImageList.size() > 1) {
                    singleImage.setVisibility(View.GONE);
                    serviceImageGrid.setVisibility(View.VISIBLE);

                    // Margins and column width are set on the grid before setupImageGrid lays out
                    // the thumbnails.
                    serviceImageGrid.setLeftMargin(10);
                    serviceImageGrid.setRightMargin(10);
                    serviceImageGrid.setColWidth(1);

                    serviceImageGrid.setupImageGrid(serviceImageGrid, bigImageList, smallImageList);
                } else if (smallImageList.size() == 1) {
                    singleImage.setVisibility(View.VISIBLE);
                    serviceImageGrid.setVisibility(View.GONE);

                    singleImage.setMaxWidth((int) getResources().getDimension(R.dimen.dimens_200));
                    singleImage.setMaxHeight((int) getResources().getDimension(R.dimen.dimens_200));

                    String imageurl = bigImageList.get(0);
                    if (TextUtils.isEmpty(imageurl)) {
                        imageurl = "test";
                    }
                    ImageLoader.loadImage(imageurl, singleImage);
                }
            } else {
                singleImage.setVisibility(View.GONE);
                serviceImageGrid.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(serverModel.getDesc())) {
                    descriptionAndImagesLayout.setVisibility(View.VISIBLE);
                } else {
                    descriptionAndImagesLayout.setVisibility(View.GONE);
                }
            }
        } else {
            singleImage.setVisibility(View.GONE);
            serviceImageGrid.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(serverModel.getDesc())) {
                descriptionAndImagesLayout.setVisibility(View.VISIBLE);
            } else {
                descriptionAndImagesLayout.setVisibility(View.GONE);
            }
        }
        // Scrolls to a vertical offset of 20 pixels once the content is filled.
        contentScrollView.smoothScrollTo(0, 20);

        List<AppraiseInfo> appraiseList = serverModel.getAppraises();
        // With no appraisals the list is replaced by a fresh empty ArrayList, so later inserts
        // from onEventMainThread have a mutable list to work on.
        if (appraiseList != null && appraiseList.size() > 0) {
            appraises = appraiseList;
            showAppraises(appraises);

            refreshAppraiseVisibility();
        } else {
            appraiseLayout.setVisibility(View.GONE);

            appraises = new ArrayList<AppraiseInfo>();
            showAppraises(appraises);
        }
    }

    private void refreshAppraiseVisibility() {
        // The divider is shown only when the description-and-images block is visible, so the
        // appraisal section doesn't start with a lone line; see-all appears only when the loaded
        // model's isMore flag is set.
        if (appraises.size() > 0) {
            appraiseLayout.setVisibility(View.VISIBLE);
            if (descriptionAndImagesLayout.getVisibility() == View.GONE) {
                dividerLine.setVisibility(View.GONE);
            } else {
                dividerLine.setVisibility(View.VISIBLE);
            }

            if (serviceModel != null && serviceModel.isMore()) {
                seeAllLayout.setVisibility(View.VISIBLE);
            } else {
                seeAllLayout.setVisibility(View.GONE);
            }
        } else {
            appraiseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @param archiveID
     * @Title: openUserInfo
     * @Description: 区别Me_UserInfo和Contacts_UserInfo
     */
    private void openUserInfo(String archiveID) {
        LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
        // The viewer's own archive id opens their own profile screen with no extras; any other id
        // opens the contact profile with archiveId passed.
        if (loginConfig.getArchiveId().equals(archiveID)) {
            Intent in = new Intent(this, Me_UserInfo_V2.class);
            startActivity(in);
        } else {
            Intent in = new Intent(this, Contacts_UserInfo_V2.class);
            in.putExtra("archiveId", archiveID);
            startActivity(in);
        }
    }

    public void showLoading() {
        // Disabling the empty view while loading stops a second tap from queueing another delayed
        // request.
        loadingProgress.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        emptyContent.setText(R.string.loading);
        emptyView.setEnabled(false);
    }

    public void showEmpty(String emptyContent) {
        // The publish button appears only in owner mode, detected from which empty layout is
        // visible.
        if (myServiceEmptyLayout.getVisibility() == View.VISIBLE) {
            emptyActionButton.setVisibility(View.VISIBLE);
        } else {
            emptyActionButton.setVisibility(View.GONE);
        }

        loadingProgress.setVisibility(View.GONE);
        emptyImage.setImageResource(R.drawable.image_data_empty);
        emptyImage.setVisibility(View.VISIBLE);
        this.emptyContent.setText(emptyContent);
        emptyView.setEnabled(false);
    }

    public void showLoadError() {
        // The only state that enables the empty view, which turns it into the retry target set up
        // in setupStateByOwner.
        loadingProgress.setVisibility(View.GONE);
        emptyImage.setImageResource(R.drawable.image_loading_fail);
        emptyImage.setVisibility(View.VISIBLE);
        emptyContent.setText(R.string.click_to_refresh);
        emptyView.setEnabled(true);
    }

    public void onEventMainThread(AppraiseMsgEvent event) {
        // EventBus delivers each posted AppraiseMsgEvent to this method on the main thread because
        // of its onEventMainThread name; only service appraisals are handled, and event.type
        // selects the change.
        if (event.appraiseType == AppraiseMsgEvent.AppraiseType.Service) {
            AppraiseInfo appraiseInfo = event.appraiseInfo;

            if (event.type == 1) {
                // Type 1 is an appraisal the current user just submitted: author id, logo and
                // nickname come from the login config, it is inserted at the top, and the service
                // is marked appraised.
                appraiseInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
                appraiseInfo.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
                appraiseInfo.setName(LoginConfigManager.loadLoginConfig().getNickname());
                // Trims the image list from the end by imgTotal - 3 entries; for example imgTotal
                // 5 runs the loop for i = 3 and 4 and drops two, leaving three when the list
                // length matched imgTotal.
                if (appraiseInfo.getImgTotal() > 3) {
                    List<ZntMyServerImageModel> imgList = appraiseInfo.getImgList();
                    for (int i = 3; i < appraiseInfo.getImgTotal(); i++) {
                        imgList.remove(imgList.size() - 1);
                    }
                }
                appraises.add(0, appraiseInfo);
                showAppraises(appraises);
                refreshAppraiseVisibility();

                if (serviceModel != null) {
                    serviceModel.setAppraised(true);
                }
            } else if (event.type == 3) {
                // Type 3 deletion clears the appraised flag even when the item isn't found; the
                // lookup uses AppraiseInfo's equals, so nothing is removed if no entry compares
                // equal.
                if (serviceModel != null) {
                    serviceModel.setAppraised(false);
                }

                int index = appraises.indexOf(appraiseInfo);
                if (index >= 0) {
                    appraises.remove(index);
                    showAppraises(appraises);
                    refreshAppraiseVisibility();
                }
            } else if (event.type == 0) {
                // Type 0 updates an appraisal already on screen: a praise is counted and its
                // checkbox checked and locked, or a reply is attached along with the clicked reply
                // it answers.
                int index = appraises.indexOf(appraiseInfo);
                if (index >= 0) {
                    if (event.appraiseDataType == AppraiseMsgEvent.AppraiseDataType.Praise) {
                        updatePraise(index);

                        AppraiseItemView appraiseView = appraiseViews
                                .get(index);
                        appraiseView.getPraiseCheckBox().setChecked(true);
                        appraiseView.getPraiseCheckBox().setEnabled(false);
                    } else if (event.appraiseDataType == AppraiseMsgEvent.AppraiseDataType.Comment) {
                        String replyId = event.replyId;
                        String replyContent = event.replyContent;
                        AppraiseReviewInfo clickReplyInfo = event.clickReplyInfo;
                        appraises.get(index).setClickReplyInfo(clickReplyInfo);
                        updateReply(index, replyId, replyContent);

                    }
                }
            } else if (event.type == 5) {
                // Types 5 and 2 reload the service named by event.mid; clearing the project rows
                // and nulling both models first keeps fillServiceDetails from appending duplicate
                // rows or reusing old images.
                if (projectItemsLayout.getChildCount() > 0) {
                    projectItemsLayout.removeAllViews();
                }
                serviceImageModel = null;
                serviceModel = null;
                requestServiceDetails(event.mid);
            } else if (event.type == 2) {
                if (projectItemsLayout.getChildCount() > 0) {
                    projectItemsLayout.removeAllViews();
                }
                // Type 2 also empties the image lists and refreshes the grid so stale thumbnails
                // disappear before the reply arrives; the cast requires the grid's adapter to be
                // an ImageGridAdapter.
                if (serviceImageModel != null) {
                    if (serviceImageModel.getSmallImgList() != null) {
                        serviceImageModel.getSmallImgList().clear();
                        serviceImageModel.getBigImgList().clear();
                        if (serviceImageGrid.getAdapter() != null) {
                            ((ImageGridAdapter) serviceImageGrid.getAdapter())
                                    .notifyDataSetChanged();
                        }
                    }
                }
                serviceImageModel = null;
                serviceModel = null;
                requestServiceDetails(event.mid);
            } else if (event.type == 4) {
                // Type 4 switches to the owner empty state, whose publish button showEmpty reveals
                // because the owner layout is now visible, and drops the loaded models and project
                // rows.
                bar_btn.setVisibility(View.GONE);
                detailsContentLayout.setVisibility(View.GONE);
                myServiceEmptyLayout.setVisibility(View.VISIBLE);
                showEmpty(getString(R.string.my_service_empty_warning));
                if (projectItemsLayout.getChildCount() > 0) {
                    projectItemsLayout.removeAllViews();
                }
                serviceImageModel = null;
                serviceModel = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the registration in onCreate, so events stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
