/*
 * Shows one circle's details and lets the user join or quit it, keyed by the circle id in the "i1"
 * extra. A cached row from CircleInfoDao is shown at once; then request 020008 (result code 1)
 * fetches fresh details, 024003 (code 2) joins and 024004 (code 3) quits, and networkCallBack
 * handles each reply. The local row, the saved post types and EventBus events keep other screens
 * in step after each change. joinPending ties a join made before any circle data was loaded to the
 * next detail reply, which finishes saving it.
 */
package com.dorravex.OAConnect.UI.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Manager.circlecache.CircleInfoDao;
import com.dorravex.OAConnect.Manager.bll.circle.CirclePostTypeService;
import com.dorravex.OAConnect.Manager.circle.parser.CircleListParser;
import com.dorravex.OAConnect.Model.circle.circle_info;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleFragmentCircleListMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.LoginMsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.LoginActivity;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.Logger;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class CircleInfoActivity extends BaseNetWorkActivity implements View.OnClickListener {

    private ImageView iconView;
    private TextView nameView;
    private TextView detailView;
    private RelativeLayout bottomBar;
    private Button quitButton;
    private Button addButton;


    /**
     * Starts as the cached row, or null when the circle is not stored locally; each successful
     * detail reply replaces it.
     */
    private circle_info circle;
    private String circleId = "";
    /**
     * Blocks repeated join taps until the join reply arrives, whether success or error.
     */
    private boolean addInProgress = false;
    /**
     * Set when a join succeeded with no circle data loaded; the next detail reply marks, stores
     * and announces the circle.
     */
    private boolean joinPending = false;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.circle_info);
        circleId = getIntent().getStringExtra("i1");
        circle = CircleInfoDao.getInstance().getById(circleId);
        initViews();
        setClickListeners();
        // The cached row is bound before the network detail arrives, so a stored circle shows
        // without waiting.
        bindCircleInfo();
        requestCircleDetail();
        EventBus.getDefault().register(this);
    }

    private void bindCircleInfo() {
        // With no circle loaded, the views keep their layout state until a detail reply rebinds
        // them.
        if (null != circle) {
            // A joined circle shows the bottom bar with the quit button; otherwise only the add
            // button shows.
            if (!TextUtils.isEmpty(circle.getIsadd()) && circle.getIsadd().equals("1")) {
                addButton.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
            }
            nameView.setText(circle.getCirclename());
            detailView.setText(circle.getSubtitle());
            ImageLoader.loadRoundImage(circle.getImgUrl(), 8, DensityUtil.dp2px(48.0F), DensityUtil.dp2px(48.0F), iconView);
        }
    }

    private void initViews() {
        initTitleBarBtn("圈子详情",null);
        iconView = (ImageView) findViewById(R.id.circle_info_icon_imageView);
        nameView = (TextView) findViewById(R.id.circle_info_name_textView);
        detailView = (TextView) findViewById(R.id.circle_info_detail);
        bottomBar = (RelativeLayout)findViewById(R.id.bottom);
        quitButton = (Button) findViewById(R.id.quit_circle);
        addButton = (Button) findViewById(R.id.circle_info_add_button);
    }

    private void setClickListeners() {
        quitButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    /**
     * Also called after a LoginMsgEvent of type 999 and after a join made with no circle loaded.
     */
    private void requestCircleDetail() {
        JsonObject dObject = new JsonObject();
        dObject.addProperty("circleId", circleId);
        httpPost(1, "", JsonCodec.buildRequest("020008", 1, dObject, null));
        Logger.debug("FragmentCircleList-requestData=" + JsonCodec.buildRequest("020008", 1, dObject, null).toString());

    }

    private void joinCircle() {
        JsonObject attrs = new JsonObject();
        attrs.addProperty("id", circleId);
        httpPost(2, "", JsonCodec.buildRequest("024003", 1, attrs, null));
        Logger.debug("addCIRCLE" + JsonCodec.buildRequest("024003", 1, attrs, null).toString());

    }

    private void quitCircle() {
        JsonObject attrs = new JsonObject();
        attrs.addProperty("id", circleId);
        httpPost(3, getString(R.string.progress_exit) + "uncancel", JsonCodec.buildRequest("024004", 1, attrs, null));
        Logger.debug("QUITcircle" + JsonCodec.buildRequest("024004", 1, attrs, null).toString());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quit_circle:
                // Quitting needs confirmation; the request goes out from the confirm button's
                // callback.
                DialogHelper.showConfirmDialog(mContext, R.string.circle_info_quit_title, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        quitCircle();
                    }
                });
                break;
            case R.id.circle_info_add_button:
                // A guest is sent to login instead; onEventMainThread refetches details when a
                // LoginMsgEvent of type 999 arrives.
                if (!isLogin()) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    if (!addInProgress) {
                        addInProgress = true;
                        joinCircle();
                    }
                }
                break;
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                if (message.response.code == 0) {
                    // The parsed reply replaces any cached row.
                    circle = CircleListParser.getInstance().parseCircleInfo(message.response.domains);
                    // Finishes a join made before data was loaded: the circle is stored as joined
                    // and announced with event type 1.
                    if (joinPending) {
                        joinPending = false;
                        circle.setIsadd("1");
                        CircleInfoDao.getInstance().insert(circle);
                        EventBus.getDefault().post(new CircleFragmentCircleListMsgEvent(circle.getCircleid(),"",new Date(), 1, circle));
                    }

                    // Joined circles refresh their stored row, right after the insert above when a
                    // join was pending.
                    if (circle.getIsadd().equals("1")) {
                        CircleInfoDao.getInstance().update(circle);

                    }
                    bindCircleInfo();
                    //转存三级权限信息
                    if (null != CircleInfoDao.getInstance().getById(circleId)) {
                        // Post types are saved only when a local row exists for this id.
                        CirclePostTypeService.getInstance().saveCirclePostTypes(message.response.domains, circleId);
                    }

                    // Event type 5 carries the refreshed circle after each successful detail
                    // reply.
                    EventBus.getDefault().post(new CircleFragmentCircleListMsgEvent(circle.getCircleid(),"",new Date(), 5, circle));

                } else {
                    ToastUtil.show(message.response.msg);
                }
                break;
            case 2:
                if (message.response.code == 0) {
                    // A join is saved only when some circle data is loaded. With no cached row and
                    // no detail reply yet, the detail is fetched again and its reply saves the join.
                    if (null != circle) {
                        bottomBar.setVisibility(View.VISIBLE);
                        addButton.setVisibility(View.GONE);
                        circle.setIsadd("1");
                        CircleInfoDao.getInstance().insert(circle);

                        //转存三级权限信息
                        CirclePostTypeService.getInstance().saveCirclePostTypes(message.response.domains, circleId);
                        ToastUtil.show("加入成功");
                        EventBus.getDefault().post(new CircleFragmentCircleListMsgEvent(circle.getCircleid(),"",new Date(), 1, circle));
                    } else {
                        bottomBar.setVisibility(View.VISIBLE);
                        addButton.setVisibility(View.GONE);
                        joinPending = true;
                        ToastUtil.show("加入成功");
                        requestCircleDetail();
                    }

                } else {
                    ToastUtil.show(message.response.msg);
                }
                // Cleared on both outcomes so the add button works again.
                addInProgress = false;
                break;
            case 3:
                if (message.response.code == 0) {

                    // The local row is removed before event type 3 is posted, and that event
                    // carries only the id; RESULT_OK then tells the caller to refresh its list.
                    CircleInfoDao.getInstance().deleteById(circleId);

                    EventBus.getDefault().post(new CircleFragmentCircleListMsgEvent(circleId, "", new Date(), 3));
                    ToastUtil.show("退出成功");
                    //刷新外部列表
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.show(message.response.msg);
                }
                break;
        }

    }

    /**
     * EventBus calls this method on the main thread by its name; only type 999 triggers a detail
     * refetch.
     */
    public void onEventMainThread(LoginMsgEvent event) {
        if (event.type == 999) {
            requestCircleDetail();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
