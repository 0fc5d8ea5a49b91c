/*
 * Lists one category's public accounts page by page and lets the user follow them. onCreateView
 * inflates once, initView wires the list, footer, empty view and event subscription, and
 * loadPublicList posts a paged request whose reply networkCallBack appends to accountList.
 * Scrolling to the end requests the next page until an empty page swaps the footer text for the
 * no-more message, which then stops further requests. Following runs through the row button
 * (addAccount) or through PublicAccountEvent posts, and both update the row and toggle the account
 * in the hosting activity's selectedAccounts map.
 */
package com.dorravex.OAConnect.UI.NoAttentionPublic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.contact.PublicAccountParser;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.eventbus.domain.PublicAccountEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.PublicChatActivity;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountDetailActivity;
import com.dorravex.OAConnect.UI.fragment.BaseNetworkFragment;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.ExpandableTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentPublicList extends BaseNetworkFragment {
    /**
     * Page number sent with each list request; it starts at 1, the scroll listener increments it
     * and the empty-view retry resets it to 1.
     */
    private int currentPage = 1;
    private PublicAdapter adapter;
    private ListView listView;
    /**
     * Rows shown by the adapter, in the order pages arrived; replies are only appended, never
     * replace earlier rows.
     */
    private List<PublicAccountModel> accountList;
    private String categoryId;
    private View footerView;
    private TextView loadingTips;
    private ProgressBar loadingBar;
    /**
     * Number of categories taken from the "i1" argument; loadPublicList sends no request while it
     * is 0.
     */
    private int categoryCount;
    /**
     * Hosting activity, set in onAttach; its selectedAccounts map records accounts whose follow
     * state changed here.
     */
    NoAttentionPublicActivity activity;
    /**
     * Maps a list index to false for every appended row; the keys continue from the list size at
     * the time of appending.
     */
    private HashMap<Integer, Boolean> checkStates = new HashMap<Integer, Boolean>();
    private CommonEmptyView ll_empty_view;
    /**
     * Index of the row whose add request is in flight, read back in networkCallBack case 1; it is
     * -1 until the first tap.
     */
    private int pendingPosition = -1;
    /**
     * The "from" extra of the hosting activity's intent, sent unchanged as the "attention" field
     * of each list request.
     */
    private String from;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated, so the arguments are read, the
        // list is created and the first page is requested only the first time.
        if (view == null) {
            categoryCount = getArguments().getInt("i1");
            categoryId = getArguments().getString("i2");
            view = inflater.inflate(R.layout.fragment_public_list, container, false);
            accountList = new ArrayList<>();
            initView(view);
        }
        breakParent();
        return view;
    }


    private void initView(View view) {
        from = getActivity().getIntent().getStringExtra("from");
        adapter = new PublicAdapter();

        listView = (ListView) view.findViewById(R.id.listview);
        // The footer row holds the loading text and spinner; as a ListView footer it sits at
        // position accountList.size() and is counted in getCount(), which the scroll listener
        // relies on.
        footerView = LayoutInflater.from(mContext).inflate(R.layout.listview_footview, null);
        loadingTips = (TextView) footerView.findViewById(R.id.loading_tips);
        loadingTips.setText(getActivity().getString(R.string.loading_public));
        loadingBar = (ProgressBar) footerView.findViewById(R.id.loading);
        listView.addFooterView(footerView);

        ll_empty_view = (CommonEmptyView) view.findViewById(R.id.ll_empty_view);
        // While the adapter is empty the list shows this empty view, put in its loading state
        // until the first reply arrives.
        listView.setEmptyView(ll_empty_view);
        ll_empty_view.showLoading();

        listView.setOnScrollListener(new ScrollListener());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips the footer row, whose position equals accountList.size(); only real rows
                // open the detail screen with the account id and the row position.
                if (position < accountList.size()) {
                    Intent intent = new Intent(getActivity(), PublicAccountDetailActivity.class);
                    intent.putExtra("accountId", accountList.get(position).getaccount_accountid());
                    intent.putExtra("from", "列表");
                    intent.putExtra("position", position);
                    getActivity().startActivity(intent);
                }
            }
        });

        loadPublicList();
        // 注册接收事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ll_empty_view.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
            @Override
            public void onClickCallback() {
                // Retry restarts from the first page; rows already in accountList stay and new
                // ones are appended after them.
                currentPage = 1;
                loadPublicList();
            }
        });
    }

    /**
     * 加载公众号列表
     */
    private void loadPublicList() {

        // Without a connection no request is made and the empty view offers a retry instead.
        if (NetworkUtil.getInstance().isNetworkConnected()) {
            // Stops paging once the footer text has become the no-more message, which happens when
            // a page comes back empty, and skips requests while the category count is 0.
            if (loadingTips != null && !loadingTips.getText().toString().equals(getActivity().getResources().getString(R.string.no_loading_public)) && categoryCount > 0) {

                JsonObject attrsObj = new JsonObject();
                attrsObj.addProperty("currentPage", currentPage + "");
                attrsObj.addProperty("categoryId", categoryId);
                attrsObj.addProperty("attention", from);
                attrsObj.addProperty("label", "");
                // Result code 2 routes the reply to the list branch of networkCallBack; no
                // progress message is passed here, unlike addAccount.
                httpPost(2, null, JsonCodec.buildRequest("007008", 2,attrsObj,null));
                LogUtil.log(JsonCodec.buildRequest("007008", 2,attrsObj,null)+"");
            }
        } else {
            ll_empty_view.showRetryPrompt();
        }


    }

    /**
     * 接收关注/取消关注公众号的事件
     */
    public void onEventMainThread(PublicAccountEvent event) {
        PublicAccountModel model;

        if (event.type == 3) {//取消关注
            LogUtil.log(event.mid + "---------------------------id");
            model = new PublicAccountModel();
            model.setaccount_accountid(event.mid);
            // The row is located with indexOf using a model that carries only the account id, and
            // the found index is written back into the event object.
            event.position = accountList.indexOf(model);
            LogUtil.log(event.position + "---------------------------position");
            if (event.position >= 0) {
                accountList.get(event.position).setaccount_state(2);

                // The count text is decremented but floored at "0": "5" becomes "4", "1" becomes
                // "0", and empty text becomes "0".
                if (!TextUtils.isEmpty(accountList.get(event.position).getAccount_attentionCount())) {
                    if (Integer.parseInt(accountList.get(event.position).getAccount_attentionCount()) > 1) {
                        accountList.get(event.position).setAccount_attentionCount((Integer.parseInt(accountList.get(event.position).getAccount_attentionCount()) - 1) + "");
                    } else {
                        accountList.get(event.position).setAccount_attentionCount("0");
                    }
                } else {
                    accountList.get(event.position).setAccount_attentionCount("0");
                }
                adapter.notifyDataSetChanged();
                updateSelection(event.mid);
            }
        } else if (event.type == 0) {//关注
            LogUtil.log(event.mid + "---------------------------id");

            model = new PublicAccountModel();
            model.setaccount_accountid(event.mid);
            event.position = accountList.indexOf(model);
            LogUtil.log(event.position + "---------------------------index");
            if (event.position >= 0) {
                accountList.get(event.position).setaccount_state(1);
                if (!TextUtils.isEmpty(accountList.get(event.position).getAccount_attentionCount())) {

                    // The count text is incremented, so "5" becomes "6"; empty text becomes "1".
                    accountList.get(event.position).setAccount_attentionCount((Integer.parseInt(accountList.get(event.position).getAccount_attentionCount()) + 1) + "");

                } else {
                    accountList.get(event.position).setAccount_attentionCount("1");
                }
                adapter.notifyDataSetChanged();
                updateSelection(event.mid);
            }

        }


    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the fragment to be hosted by NoAttentionPublicActivity; any other host
        // throws ClassCastException here.
        activity = (NoAttentionPublicActivity) getActivity();
    }

    /**
     * Toggles an account in the activity's selectedAccounts map: an entry with a non-empty value
     * is removed, otherwise the account is stored as "Add". Following and then unfollowing the
     * same account leaves the map as it was, and the activity sets its result only when the map is
     * non-empty.
     */
    private void updateSelection(String accountId) {
        if (activity.selectedAccounts.get(accountId) != null && !activity.selectedAccounts.get(accountId).equals("")) {
            activity.selectedAccounts.remove(accountId);
        } else {

            activity.selectedAccounts.put(accountId, "Add");
        }
    }

    private void addAccount(String accounId, int position) {
        // Only one pending row is kept, so a second tap before the reply replaces it and the reply
        // updates the most recently tapped row.
        pendingPosition = position;
        //通过网络添加公众号
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("accountId", accounId);
        // Result code 1 routes the reply to the add branch of networkCallBack, and a progress
        // string is passed for this request.
        httpPost(1, mContext.getResources().getString(R.string.progress_add),
                JsonCodec.buildRequest("007010",
                        1, attrsObj, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage msg) {
        // msg.resultCode is the first argument given to httpPost: 1 for the add request, 2 for a
        // list page.
        switch (msg.resultCode) {
            case 1: {
                if (msg.response.code == 0) {
                    // The new account is stored with an order one past the current maximum, marked
                    // as followed and stamped with the current time.
                    int max = PublicAccountDal.getInstance().getMaxOrder();
                    JsonObject domains = msg.response.domains;
                    JsonObject accountJson = domains.get("publicAccount").getAsJsonObject();

                    JsonArray menuArray = domains.get("menulist").getAsJsonArray();

                    PublicAccountModel netPublicModel = PublicAccountParser.getInstance().parsePublicAccount(accountJson, menuArray);

                    netPublicModel.setaccount_state(1);
                    netPublicModel.setaccount_order(max + 1);
                    netPublicModel.setaccount_forceTime(System.currentTimeMillis());
                    PublicAccountDal.getInstance().saveAccount(netPublicModel);

                    // The row at pendingPosition gets the same state and count update as a follow
                    // event. The account is then toggled in selectedAccounts, a broadcast
                    // announces the addition, and the account's chat screen opens.
                    accountList.get(pendingPosition).setaccount_state(1);
                    if (!TextUtils.isEmpty(accountList.get(pendingPosition).getAccount_attentionCount())) {

                        accountList.get(pendingPosition).setAccount_attentionCount((Integer.parseInt(accountList.get(pendingPosition).getAccount_attentionCount()) + 1) + "");

                    } else {
                        accountList.get(pendingPosition).setAccount_attentionCount("1");
                    }
                    adapter.notifyDataSetChanged();

                    updateSelection(accountList.get(pendingPosition).getaccount_accountid());

                    Intent intent = new Intent("com.nxin.tlw.add_account");
                    getActivity().sendBroadcast(intent);

                    Intent in = new Intent(getActivity(), PublicChatActivity.class);
                    in.putExtra("accountId", accountList.get(pendingPosition).getaccount_accountid());
                    in.putExtra("account_position", pendingPosition);
                    startActivity(in);

                } else {
                    ToastUtil.show(msg.response.msg);
                }
            }
            break;
            case 2: {
                if (msg.response.code == 0) {
                    JsonArray array = msg.response.domains.get("publicAccountList").getAsJsonArray();
                    // A null or empty parsed page is treated as the end of the list.
                    List<PublicAccountModel> model = PublicAccountParser.getInstance().parseAccountList(array);
                    if (model != null && model.size() > 0) {
                        for (int i = 0; i < model.size(); i++) {
                            // New rows get checkStates keys that continue from the current size:
                            // with 10 rows and 3 new ones, keys 10, 11 and 12 are set to false.
                            checkStates.put(accountList.size() + i, false);
                        }
                        accountList.addAll(model);
                        if (accountList.size() > 0) {
                            // A total below 10 rows removes the footer, so a short first page
                            // shows no loading row, and the scroll check then compares against the
                            // last real row.
                            if (accountList.size() < 10) {
                                listView.removeFooterView(footerView);
                            }

                            listView.setVisibility(View.VISIBLE);
                            ll_empty_view.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        // An empty page swaps the spinner for the no-more text, which also makes
                        // loadPublicList skip every later request.
                        if (footerView != null && footerView.getVisibility() == View.VISIBLE) {
                            loadingBar.setVisibility(View.GONE);
                            loadingTips.setText(getActivity().getResources().getString(R.string.no_loading_public));
                        }
                    }

                    // Reached on any successful reply; if nothing has been loaded, the empty view
                    // shows the no-data message.
                    if (accountList != null && accountList.size() == 0) {
                        ll_empty_view.showEmpty(getString(R.string.no_relevant_data));
                    }

                } else {

                    // Any nonzero response code shows the retry prompt.
                    ll_empty_view.showRetryPrompt();

                }
            }
            break;
        }
    }

    class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // getCount includes the footer while it is attached, so the last position is
                    // the footer, or the last real row once the footer is removed. When scrolling
                    // stops with that position visible, the next page is requested.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        currentPage++;
                        loadPublicList();
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
            }
        }

    }


    private class PublicAdapter extends BaseAdapter {
        /**
         * Shared by every row and passed with the position into bindData, so expansion state is
         * keyed by position rather than tied to a recycled row view.
         */
        private final SparseBooleanArray expandedStates = new SparseBooleanArray();

        @Override
        public int getCount() {
            return accountList.size();
        }

        @Override
        public Object getItem(int position) {
            return accountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // View-holder reuse: a new row is inflated only when no recycled view is offered;
            // otherwise its holder is read back from the tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.public_no_item, null);
                viewHolder = new ViewHolder();
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.imageview);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.text1);
                viewHolder.attentionView = (TextView) convertView.findViewById(R.id.text2);

                viewHolder.introView = (ExpandableTextView) convertView.findViewById(R.id.expand_text_view);
                viewHolder.actionButton = (Button) convertView.findViewById(R.id.button);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ImageLoader.display(accountList.get(position).getaccount_mainico(),
                    R.drawable.public_account_test_ico, 5,
                    CommonUtils.dpToPx(mContext, 48.0F), CommonUtils.dpToPx(mContext, 48.0F),
                    viewHolder.iconView);
            viewHolder.nameView.setText(accountList.get(position).getaccount_name());
            viewHolder.attentionView.setText(accountList.get(position).getAccount_attentionCount() + "个关注");
            viewHolder.introView.bindData(accountList.get(position)
                    .getaccount_intro(), expandedStates, position);

            // 状态2：未关注，状态1：已关注
            if (accountList.get(position).getaccount_state() == 2) {
                viewHolder.actionButton.setText(getResources().getString(R.string.public_guanzhu));
            } else if (accountList.get(position).getaccount_state() == 1) {
                viewHolder.actionButton.setText(getResources().getString(R.string.public_open));
            }
            // A new listener is attached on every bind, so it carries this call's position and
            // replaces the one left from the view's previous row.
            viewHolder.actionButton.setOnClickListener(new FollowClickListener(position, viewHolder));
            return convertView;
        }

        class ViewHolder {
            TextView nameView, attentionView;
            ImageView iconView;
            Button actionButton;
            ExpandableTextView introView;
        }

        class FollowClickListener implements View.OnClickListener {
            private ViewHolder holder;
            private int position;

            public FollowClickListener(int position, ViewHolder holder) {
                this.position = position;
                this.holder = holder;
            }

            @Override
            public void onClick(View v) {
                // State 2 (not followed) starts the add request; state 1 (followed) opens the chat
                // screen directly with the account id and position.
                if (v.getId() == holder.actionButton.getId() && accountList.get(position) != null) {
                    if (accountList.get(position).getaccount_state() == 2) {

                        addAccount(accountList.get(position).getaccount_accountid(), position);

                    } else if (accountList.get(position).getaccount_state() == 1) {
                        Intent in = new Intent(getActivity(), PublicChatActivity.class);
                        in.putExtra("accountId", accountList.get(position).getaccount_accountid());
                        in.putExtra("account_position", position);
                        startActivity(in);

                    }
                }
            }
        }
    }
}
