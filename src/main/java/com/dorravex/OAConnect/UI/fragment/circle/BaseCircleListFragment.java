/*
 * Shows a circles screen made of a joined-circles list and an industry-circles list, with hooks
 * for an all-circles list that subclasses supply in allCircles and allAdapter. Subclasses call
 * initViews, bindListeners and initData in that order, because the listeners use the views and
 * adapters, and the retry handler reads the lists that initData creates. Each load method sends a
 * request through httpPost with a code from 1 to 4, and networkCallBack handles codes 1 to 3: it
 * fills the joined list, fills the industry list, or applies a join. Joined circles are read from
 * CircleInfoDao when the "circleInfo" preference says a cache exists; otherwise they are fetched,
 * and a fully successful fetch writes that cache and sets the flag. A successful join moves
 * pendingCircle to the top of the joined list, removes it from the other lists, stores it locally
 * and posts EventBus events.
 */
package com.dorravex.OAConnect.UI.fragment.circle;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorravex.OAConnect.Adapter.circle.CircleInfoAdapter;
import com.dorravex.OAConnect.Manager.circle.parser.CircleListParser;
import com.dorravex.OAConnect.Manager.bll.circle.CircleInfoService;
import com.dorravex.OAConnect.Manager.bll.circle.CirclePostTypeService;
import com.dorravex.OAConnect.Manager.circlecache.CircleInfoDao;
import com.dorravex.OAConnect.Model.circle.circle_info;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleFragmentCircleListMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleNoteMsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.Control.ScrollView_ListView;
import com.dorravex.OAConnect.UI.circle.CirclePostListActivity;
import com.dorravex.OAConnect.Util.AppConfig;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类描述：圈子列表基类
 */
public abstract class BaseCircleListFragment extends BaseFragmentCircleList {


    /**
     * Used as a log prefix and compared with "MyAllCircleListFragment" in networkCallBack to
     * decide whether allCircles is updated and a list event is posted. Subclasses set it in
     * onAttach, before initData can send any request.
     */
    protected String fragmentTag = "BaseCircleListFragment";
    protected void setFragmentTag(String tag){fragmentTag = tag;}
    protected CommonEmptyView emptyView;
    protected PullToRefreshScrollView refreshScrollView;

    protected View industryLayout;
    /**
     * Created in initData. The adapters are handed these same list objects, so item clicks index
     * straight into them and later edits only need notifyDataSetChanged.
     */
    protected List<circle_info> joinedCircles;
    protected List<circle_info> industryCircles;
    /**
     * Not assigned in this class, so it stays null unless a subclass sets it. The retry handler
     * checks for null, and the join handler only touches it under the "MyAllCircleListFragment"
     * tag.
     */
    protected List<circle_info> allCircles;
    protected CircleInfoAdapter joinedAdapter;
    protected CircleInfoAdapter industryAdapter;
    protected CircleInfoAdapter allAdapter;

    /**
     * Mirrors the "circleInfo" preference: true means the joined list is read from CircleInfoDao
     * instead of requested from the server.
     */
    protected boolean hasLocalCache;

    /**
     * Holds the circle whose join request is outstanding. The industry add listener sets it before
     * joinCircle, so that result code 3 knows which entry to move; only the most recent tap is
     * kept.
     */
    protected circle_info pendingCircle;

    private LinearLayout notLoginLayout;
    private ScrollView_ListView joinedListView;
    private Button loginButton;
    private View joinedEmptyView;
    private ScrollView_ListView industryListView;


    /**
     * Requires the inherited view to be inflated and mContext to be set. It creates the joined and
     * industry adapters, so it must run before bindListeners, which attaches the add listener to
     * industryAdapter.
     */
    protected void initViews() {
        emptyView = (CommonEmptyView) view.findViewById(R.id.ll_empty_view);
        refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_to_refresh_scrollview);

        notLoginLayout = (LinearLayout) view.findViewById(R.id.ll_my_circle_list_has_joined_not_login);
        loginButton = (Button) view.findViewById(R.id.bt_my_circle_list_has_joined_not_login);
        joinedListView = (ScrollView_ListView) view.findViewById(R.id.lv_my_circle_list_has_joined);
        joinedEmptyView = view.findViewById(R.id.ll_my_circle_list_has_joined_empty_view);

        industryLayout = view.findViewById(R.id.my_circle_list_industry_layout);
        industryListView = (ScrollView_ListView) view.findViewById(R.id.lv_my_circle_list_industry);

        joinedListView.setFocusable(false);
        joinedListView.setHeaderDividersEnabled(false);
        joinedListView.setFooterDividersEnabled(false);
        joinedAdapter = new CircleInfoAdapter(mContext);
        joinedListView.setAdapter(joinedAdapter);


        industryListView.setFocusable(false);
        industryListView.setHeaderDividersEnabled(false);
        industryListView.setFooterDividersEnabled(false);
        industryAdapter = new CircleInfoAdapter(mContext);
        industryListView.setAdapter(industryAdapter);
    }

    protected void bindListeners() {
        // Retry only reloads sections that are still empty: joined circles only for a logged-in
        // user with no cache and nothing loaded, industry circles whenever that list is empty, and
        // all circles only when a subclass created the list, using an empty circle id.
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
            @Override
            public void onClickCallback() {
                if (isLogin() && hasLocalCache == false && joinedCircles.size() == 0) {
                    loadJoinedCircles();
                }

                if (industryCircles.size() == 0)
                    loadIndustryCircles();

                if (allCircles != null && allCircles.size() == 0) {
                    loadAllCircles("");
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLoginActivity();
            }
        });

        // Opens the post list for the tapped circle, passing its id as "i1" and the whole
        // circle_info as "i2". The position maps directly to joinedCircles because the adapter was
        // given that list.
        joinedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, CirclePostListActivity.class);
                intent.putExtra("i1", joinedCircles.get(position).getCircleid());
                intent.putExtra("i2", joinedCircles.get(position));
                startActivity(intent);
            }
        });


        industryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, CirclePostListActivity.class);
                intent.putExtra("i1", industryCircles.get(position).getCircleid());
                intent.putExtra("i2", industryCircles.get(position));
                startActivity(intent);
            }
        });

        // Only industry rows offer joining. pendingCircle must be set before the request so the
        // code 3 response can update the lists.
        industryAdapter.setAddListener(new CircleInfoAdapter.CircleAddListener() {
            @Override
            public void onAdd(circle_info circle_info) {
                pendingCircle = circle_info;
                joinCircle(circle_info.getCircleid());
            }
        });
    }


    /**
     * Industry circles load for everyone, while the joined list is shown only when logged in. With
     * a cache, the joined list is filled synchronously here; otherwise it fills when result code 1
     * arrives.
     */
    protected void initData() {
        industryCircles = new ArrayList<>();
        loadIndustryCircles();

        joinedCircles = new ArrayList<>();
        if (!isLogin()) {
            notLoginLayout.setVisibility(View.VISIBLE);
            joinedListView.setVisibility(View.GONE);
        } else {
            notLoginLayout.setVisibility(View.GONE);
            joinedListView.setVisibility(View.VISIBLE);

            // Registered only for logged-in users, so the joined placeholder appears when the list
            // is still empty after a load.
            joinedListView.setEmptyView(joinedEmptyView);

            hasLocalCache = LoginPrefs.getBoolean("circleInfo", false);
            if (hasLocalCache) {
                loadLocalCircles();
                joinedAdapter.setData(joinedCircles);
            } else {
                loadJoinedCircles();
            }
        }
    }


    /**
     * Appends rather than replaces, so callers that reload must clear joinedCircles first or rows
     * repeat.
     */
    protected void loadLocalCircles() {
        joinedCircles.addAll(CircleInfoDao.getInstance().getAll());
    }


    /**
     * Result code 1 is handled by the first case of networkCallBack. The request is built a second
     * time just for the log line.
     */
    protected void loadJoinedCircles() {
        emptyView.showLoading();
        httpPost(1, "", JsonCodec.buildRequest("024006", 1, null, null));
        LogUtil.log(fragmentTag+JsonCodec.buildRequest("024006", 1, null, null).toString());
    }


    /**
     * Uses result code 2 and type 1, plus the user label levels that AppConfig adds to the
     * attributes.
     */
    protected synchronized void loadIndustryCircles() {
        emptyView.showLoading();
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("type", 1);
        attrsObj = AppConfig.addUserLabelLevels(attrsObj);
        httpPost(2, "", JsonCodec.buildRequest("024005", 2, attrsObj, null));
    }


    /**
     * Uses result code 3. Unlike the list loads, it passes a non-empty progress string to httpPost
     * and does not show the empty view's loading state.
     */
    protected void joinCircle(String circleId) {
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("id", circleId);
        httpPost(3, getString(R.string.progress_add) + "uncancel", JsonCodec.buildRequest("024003", 1, attrsObj, null));
    }


    /**
     * Uses result code 4 and type 2 with a circle id. The retry handler passes an empty id, and
     * the join handler passes the id of the circle just joined once allCircles is empty.
     */
    protected synchronized void loadAllCircles(String circleId) {
        emptyView.showLoading();
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("type", 2);
        attrsObj.addProperty("circleId", circleId);
        attrsObj = AppConfig.addUserLabelLevels(attrsObj);
        httpPost(4, "", JsonCodec.buildRequest("024005", 2, attrsObj, null));
    }


    /**
     * The cases match the codes that loadJoinedCircles, loadIndustryCircles and joinCircle pass to
     * httpPost. On a nonzero response code the list loads show the retry prompt with the server
     * message, while a failed join only shows the message.
     */
    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                if (message.response.code == 0) {
                    emptyView.setVisibility(View.GONE);
                    JsonObject domainsObj = message.response.domains;
                    if (domainsObj.has("circleList")) {
                        JsonArray circleListJsonArray = domainsObj.getAsJsonArray("circleList");
                        // A missing or empty circleList leaves the joined list and the cache flag
                        // untouched, so the list's empty view is what the user sees.
                        if (circleListJsonArray != null && circleListJsonArray.size() > 0) {
                            List<circle_info> circleInfoList = null;
                            // A parse failure is only printed; the adapter is still refreshed, and
                            // the cache is still written from the raw JSON array below.
                            try {
                                circleInfoList = CircleListParser.getInstance().toCircleList(circleListJsonArray);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (circleInfoList != null && circleInfoList.size() > 0) {
                                List<circle_info> tempList = new ArrayList<>();
                                for (circle_info circleInfo : circleInfoList) {
                                    // Every circle returned here is one the user has joined, so
                                    // each is marked with isadd "1" before being appended.
                                    circleInfo.setIsadd("1");
                                    tempList.add(circleInfo);
                                }
                                joinedCircles.addAll(tempList);
                            }

                            joinedAdapter.setData(joinedCircles);
                            // All three writes run even if an earlier one fails, since each result
                            // is stored first. The cache flag is set only when all three return
                            // true, so a partial write makes the next initData request the list
                            // again.
                            boolean isDeleteCircleInfo = CircleInfoService.getInstance().deleteCircleInfo(circleListJsonArray);
                            boolean isAddCircleInfo = CircleInfoService.getInstance().addCircleInfo(circleListJsonArray);
                            boolean isAddCirclePostType = CirclePostTypeService.getInstance().saveCircleList(circleListJsonArray);

                            if (isDeleteCircleInfo && isAddCircleInfo && isAddCirclePostType) {
                                hasLocalCache = true;
                                LoginPrefs.putBoolean("circleInfo", true);
                            }
                        }
                    }
                } else {
                    emptyView.showRetryPrompt();
                    ToastUtil.show(message.response.msg);
                }
                break;
            case 2:
                if (message.response.code == 0) {
                    emptyView.setVisibility(View.GONE);
                    JsonObject domainsObj = message.response.domains;
                    // Results are appended, so callers that reload clear industryCircles first. An
                    // empty or null result hides the whole industry section.
                    List<circle_info> circleInfoList = CircleListParser.getInstance().parseCircleList(domainsObj);
                    if (circleInfoList != null && circleInfoList.size() > 0) {
                        industryLayout.setVisibility(View.VISIBLE);
                        industryCircles.addAll(circleInfoList);
                        industryAdapter.setData(industryCircles);
                    } else {
                        industryLayout.setVisibility(View.GONE);
                    }
                } else {
                    emptyView.showRetryPrompt();
                    ToastUtil.show(message.response.msg);
                }
                break;
            case 3:
                if (message.response.code == 0) {
                    pendingCircle.setIsadd("1");
                    // Inserted at index 0 so the newly joined circle appears first.
                    joinedCircles.add(0, pendingCircle);
                    joinedAdapter.setData(joinedCircles);
                    joinedAdapter.notifyDataSetChanged();

                    // Lookup and removal use circle_info equality. If the industry list becomes
                    // empty, its section is hidden, just as with an empty code 2 response.
                    if (industryCircles.indexOf(pendingCircle) >= 0) {
                        industryCircles.remove(pendingCircle);
                        industryAdapter.notifyDataSetChanged();

                        if (industryCircles.size() == 0) {
                            industryLayout.setVisibility(View.GONE);
                        }
                    }

                    if ("MyAllCircleListFragment".equals(fragmentTag)) {
                        // When the all-circles list empties after this removal, it is reloaded
                        // starting from the joined circle's id.
                        if (allCircles.indexOf(pendingCircle) >= 0) {
                            allCircles.remove(pendingCircle);
                            allAdapter.notifyDataSetChanged();
                            if (allCircles.size() == 0) {
                                loadAllCircles(pendingCircle.getCircleid());
                            }
                        }

                    }


                    // Persists the circle, and its post types from the response domains, so the
                    // local cache stays in step with the joined list.
                    CircleInfoDao.getInstance().insert(pendingCircle);
                    CirclePostTypeService.getInstance().saveCirclePostTypes(message.response.domains, pendingCircle.getCircleid());

                    ToastUtil.show("加入成功");

                    // Only the all-circles screen posts the type 1 list event, which
                    // FragmentCircleList uses to prepend the circle to its own joined list. The
                    // note event is posted after every successful join.
                    if ("MyAllCircleListFragment".equals(fragmentTag)) {
                        EventBus.getDefault().post(new CircleFragmentCircleListMsgEvent(pendingCircle.getCircleid(), "", new Date(), 1, pendingCircle, "MyAllCircleListFragment"));
                    }

                    EventBus.getDefault().post(new CircleNoteMsgEvent("", "", new Date(), 1, null, CircleNoteMsgEvent.CircleNoteSource.CircleMyListFragment));
                } else {
                    ToastUtil.show(message.response.msg);
                }
                break;
        }
    }


}
