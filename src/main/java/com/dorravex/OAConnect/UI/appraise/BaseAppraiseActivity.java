/*
 * Lists several appraises for one service or shop and reacts to praise and delete actions on them.
 * belongType and belongId are set through setters, and appraises is a public field that must be
 * filled before any callback indexes into it. showAppraises rebuilds contentLayout with one
 * AppraiseItemView per non-null appraise and keeps those views in appraiseViews. Tapping an item
 * opens AppraiseDetailsActivity, and the see-all row opens AppraiseAllActivity. onDelete and
 * onPraise send requests tagged 2 and 3 and store the position, but networkCallBack here is empty.
 * updatePraise and updateReply apply a result to one position's data and counters.
 */
package com.dorravex.OAConnect.UI.appraise;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.appraise.AppraiseInfo;
import com.dorravex.OAConnect.Model.appraise.AppraisePraiseInfo;
import com.dorravex.OAConnect.Model.appraise.AppraiseReviewInfo;
import com.dorravex.OAConnect.Model.server.ZntMyServerModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.ChatInputBar;
import com.dorravex.OAConnect.view.appraise.AppraiseItemView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class BaseAppraiseActivity extends BaseNetWorkActivity implements AppraiseItemView.AppraiseCallback {
    public LinearLayout contentLayout, seeAllLayout;
    public View dividerLine;
    private int belongType = -1; // 1 服务，2 门店
    private String belongId;
    /**
     * Indexed directly by position in onDelete, onPraise and both update methods, so an
     * out-of-range position throws IndexOutOfBoundsException.
     */
    public List<AppraiseInfo> appraises;
    private ZntMyServerModel serverModel;
    /**
     * Filled in the same order as the items drawn by showAppraises; positions match those in
     * appraises only while appraises has no null entries.
     */
    public List<AppraiseItemView> appraiseViews;
    /**
     * The position of the last delete or praise request.
     */
    public int position;

    @Override
    protected void networkCallBack(ResponseMessage message) {

    }

    @Override
    public List<AppraiseInfo> getAppraiseList() {
        return appraises;
    }

    /**
     * This screen has no reply input, so the callback gets null for the bar and edit box and 0 as
     * the input mode.
     */
    @Override
    public ChatInputBar getReplyBar() {
        return null;
    }

    @Override
    public EditText getInputBox() {
        return null;
    }

    @Override
    public int getInputMode() {
        return 0;
    }

    @Override
    public void onDelete(int position) {
        // Stores the position, then deletes by the commentId of that item, with tag 2 and a
        // progress string.
        this.position = position;
        AppraiseInfo appraiseInfo = appraises.get(position);
        if (appraiseInfo != null) {
            JsonObject dObject = new JsonObject();
            dObject.addProperty("commentId", appraiseInfo.getCommentId());

            httpPost(2, getString(R.string.progress_shanchu), JsonCodec.buildRequest("050002", 1, dObject, null));
        }
    }

    @Override
    public void onPraise(int position) {
        // Stores the position and sends belong, belongId and the item's commentId with tag 3.
        this.position = position;
        AppraiseInfo appraiseInfo = appraises.get(position);
        if (appraiseInfo != null) {
            JsonObject dObject = new JsonObject();
            dObject.addProperty("belong", belongType);
            dObject.addProperty("belongId", belongId);
            dObject.addProperty("commentId", appraiseInfo.getCommentId());
            httpPost(3, "", JsonCodec.buildRequest("050005", 1, dObject, null));
            LogUtil.debug("评价点赞的链接:" + JsonCodec.buildRequest("050005", 1, dObject, null));
        }
    }

    protected void initViews() {
        dividerLine = findViewById(R.id.view_appraise_imgs_divide_line);
        contentLayout = (LinearLayout) findViewById(R.id.ll_appraise_content);
        seeAllLayout = (LinearLayout) findViewById(R.id.ll_appraise_see_all);

        // appraiseViews is created here, so initViews must run before showAppraises.
        appraiseViews = new ArrayList<>();
    }

    protected void setSeeAllListener() {
        seeAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // belongType, belongId and serverModel are read at click time, so values set after
                // the listener is registered are still used; serverModel is added as
                // serverBaseModel only when it is present.
                Intent intent = new Intent(mContext, AppraiseAllActivity.class);
                intent.putExtra("belongType", belongType);
                intent.putExtra("belongId", belongId);
                if (serverModel != null) {
                    intent.putExtra("serverBaseModel", serverModel);
                }
                mContext.startActivity(intent);
            }
        });
    }

    public int getBelongType() {
        return belongType;
    }

    public void setBelongType(int belongType) {
        this.belongType = belongType;
    }

    public String getBelongId() {
        return belongId;
    }

    public void setBelongId(String belongId) {
        this.belongId = belongId;
    }

    public void setServerModel(ZntMyServerModel serverModel) {
        this.serverModel = serverModel;
    }

    public void showAppraises(List<AppraiseInfo> appraises) {
        // Rebuilds from scratch. For example, a list of 3 with a null in the middle gives 2 item
        // views, each followed by a 1-pixel separator, and leaves appraiseViews with 2 entries.
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }

        appraiseViews.clear();
        for (int i = 0; i < appraises.size(); i++) {
            if (appraises.get(i) == null)
                continue;
            AppraiseItemView appraiseView = new AppraiseItemView(mContext, belongType, belongId);
            appraiseView.setCallback(this);
            View view = appraiseView.createView(appraises.get(i), i);
            view.setOnClickListener(new AppraiseDetailsClickListener(appraises.get(i)));
            contentLayout.addView(view);
            TextView separator = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            separator.setLayoutParams(params);
            separator.setBackgroundColor(getResources().getColor(R.color.light_gray2));
            contentLayout.addView(separator);
            appraiseViews.add(appraiseView);
        }
    }

    /**
     * Opens the detail screen for one appraise with the three extras
     * AppraiseDetailsActivity.loadIntentData requires.
     */
    class AppraiseDetailsClickListener implements View.OnClickListener {
        private AppraiseInfo appraiseInfo;

        AppraiseDetailsClickListener(AppraiseInfo appraiseInfo) {
            this.appraiseInfo = appraiseInfo;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, AppraiseDetailsActivity.class);
            intent.putExtra("belongType", belongType);
            intent.putExtra("belongId", belongId);
            intent.putExtra("commentId", appraiseInfo.getCommentId());
            startActivity(intent);
        }
    }

    /**
     * Local update only: inserts the current user at the front of the praise list, adds one to the
     * count and makes the count text visible. The praise list layout itself is not redrawn.
     */
    public void updatePraise(int position) {
        AppraiseInfo appraiseInfo = appraises.get(position);
        List<AppraisePraiseInfo> appraisePraiseList = appraiseInfo.getPraiseList();
        AppraisePraiseInfo praiseInfo = new AppraisePraiseInfo();
        praiseInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
        praiseInfo.setNickName(LoginConfigManager.loadLoginConfig().getNickname());
        appraisePraiseList.add(0, praiseInfo);
        appraiseInfo.setPraised(true);
        appraiseInfo.setZanTotal(appraiseInfo.getZanTotal() + 1);
        AppraiseItemView appraiseView = appraiseViews.get(position);
        TextView appraisePraiseTv = appraiseView.getPraiseCountText();
        appraisePraiseTv.setText("" + appraiseInfo.getZanTotal());
        if (appraisePraiseTv.getVisibility() == View.GONE) {
            appraisePraiseTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends a review built from the item's clickReplyInfo, which must be set (parentId takes its
     * replyId), adds one to the comment count and shows that count; the review list view is not
     * redrawn.
     */
    public void updateReply(int position, String replyId, String appraiseReviewReplyContent) {
        AppraiseInfo appraiseInfo = appraises.get(position);
        AppraiseReviewInfo clickReplyInfo = appraiseInfo.getClickReplyInfo();
        List<AppraiseReviewInfo> appraiseReviewList = appraiseInfo.getReviewList();
        AppraiseReviewInfo replyReviewInfo = new AppraiseReviewInfo();
        replyReviewInfo.setReplyId(replyId);
        replyReviewInfo.setParentId(clickReplyInfo.getReplyId());
        replyReviewInfo.setFromId(clickReplyInfo.getFromId());
        replyReviewInfo.setToId(clickReplyInfo.getToId());
        replyReviewInfo.setFromName(clickReplyInfo.getFromName());
        replyReviewInfo.setToName(clickReplyInfo.getToName());
        replyReviewInfo.setContent(appraiseReviewReplyContent);
        appraiseReviewList.add(replyReviewInfo);
        appraiseInfo.setCommentTotal(appraiseInfo.getCommentTotal() + 1);
        AppraiseItemView appraiseView = appraiseViews.get(position);
        TextView appraiseReviewTv = appraiseView.getReviewCountText();
        appraiseReviewTv.setText("" + appraiseInfo.getCommentTotal());
        if (appraiseReviewTv.getVisibility() == View.GONE) {
            appraiseReviewTv.setVisibility(View.VISIBLE);
        }
    }
}
