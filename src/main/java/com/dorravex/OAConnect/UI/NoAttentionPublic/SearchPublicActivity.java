/*
 * Searches public accounts by name as the user types, lists the matches and lets the user add
 * attention to an account or open its chat. Each non-empty edit of the search box posts request 1.
 * networkCallBack parses the reply and passes the list through messageHandler, which refills the
 * shared accounts list behind the adapter or shows the empty view. A row button on a state-2
 * account posts request 2, whose success saves the account locally, updates that row and opens its
 * chat. EventBus events from elsewhere adjust the state and attention count of matching rows.
 */
package com.dorravex.OAConnect.UI.NoAttentionPublic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.contact.PublicAccountParser;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.eventbus.domain.PublicAccountEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.IM.PublicChatActivity;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountDetailActivity;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.ExpandableTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchPublicActivity extends BaseNetWorkActivity {
    private ListView listView;
    private EditText searchEdit;
    private ImageView clearButton, searchPrompt;
    private List<PublicAccountModel> accounts;
    private PublicAccountAdapter adapter;
    private CommonEmptyView emptyView;
    private RelativeLayout resultLayout;
    /** 调用方传入的来源，作为搜索请求的 attention 参数 */
    private String from = "";
    /**
     * Row index of the last add-attention tap, stored by addAttention and read by networkCallBack
     * case 2; stays -1 until the first tap.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_public_layout);
        // getStringExtra returns null when the intent has no "from" extra, replacing the empty
        // default.
        from = getIntent().getStringExtra("from");
        initViews();
        // The list is built before the adapter is attached because getCount and getView read it
        // directly; row clicks read it too, but only once the user taps.
        accounts = new ArrayList<PublicAccountModel>();
        adapter = new PublicAccountAdapter();
        listView.setAdapter(adapter);
        // Registration here is paired with unregister in onDestroy so events stop reaching a
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        initTitleBar(getResources().getString(R.string.chat_list_search), null);

        listView = (ListView) this.findViewById(R.id.listview);
        searchEdit = (EditText) this.findViewById(R.id.bar_serach_edit);
        clearButton = (ImageView) this.findViewById(R.id.bar_serach_del);
        searchPrompt = (ImageView) findViewById(R.id.iv_search_prompt);
        resultLayout = (RelativeLayout) findViewById(R.id.layout);
        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
        setListeners();
    }

    /**
     * Called on every non-empty text change, so one request is posted per edit; clearAllTask runs
     * before each new post.
     */
    private synchronized void requestSearch() {
        if (NetworkUtil.getInstance().isNetworkAvailable()) {
            clearAllTask();
            JsonObject attrs = new JsonObject();
            attrs.addProperty("attention", from);
            attrs.addProperty("accountName", searchEdit.getText().toString().trim());
            // Request code 1 routes the reply to case 1 of networkCallBack; the empty second
            // argument replaces the progress_add text that addAttention passes.
            httpPost(1, "", JsonCodec.buildRequest("007013", 1, attrs, null));
            // Builds the same request a second time only to log it.
            LogUtil.log("" + JsonCodec.buildRequest("007013", 1, attrs, null));
        } else {
            ToastUtil.show(getString(R.string.net_error));
        }
    }

    private void setListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even spaces only, triggers a search; "  " sends an empty
                // trimmed accountName. Empty text restores the prompt without a request and leaves
                // the old rows in accounts.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    requestSearch();
                } else {
                    clearButton.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    searchPrompt.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty Editable, which hides the
                // clear button and results and shows the prompt.
                searchEdit.setText("");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a click position beyond the current list size.
                if (position < accounts.size()) {
                    Intent intent = new Intent(mContext, PublicAccountDetailActivity.class);
                    intent.putExtra("accountId", accounts.get(position).getaccount_accountid());
                    intent.putExtra("from", "列表");
                    intent.putExtra("position", position);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Runs on the main thread, as the onEventMainThread name asks of greenrobot EventBus, so rows
     * and the adapter can be changed directly. indexOf finds a row only if PublicAccountModel
     * equality treats a model carrying just this id as equal to the stored one.
     */
    public void onEventMainThread(PublicAccountEvent e) {
        if (e.type == 3) {
            LogUtil.log(e.mid + "---------------------------id");
            PublicAccountModel model = new PublicAccountModel();
            model.setaccount_accountid(e.mid);
            // The found index, or -1, is written back into the event object itself.
            e.position = accounts.indexOf(model);
            LogUtil.log(e.position + "---------------------------position");
            if (e.position >= 0) {
                accounts.get(e.position).setaccount_state(2);
                if (!TextUtils.isEmpty(accounts.get(e.position).getAccount_attentionCount())) {
                    // The count is text: "5" becomes "4", while "1" or lower becomes "0"; an empty
                    // count also becomes "0". Non-numeric text makes Integer.parseInt throw
                    // NumberFormatException.
                    if (Integer.parseInt(accounts.get(e.position).getAccount_attentionCount()) > 1) {
                        accounts.get(e.position).setAccount_attentionCount("" + (Integer.parseInt(accounts.get(e.position).getAccount_attentionCount()) - 1));
                    } else {
                        accounts.get(e.position).setAccount_attentionCount("0");
                    }
                } else {
                    accounts.get(e.position).setAccount_attentionCount("0");
                }
                adapter.notifyDataSetChanged();
            }
        } else if (e.type == 0) {
            LogUtil.log(e.mid + "---------------------------id");
            PublicAccountModel model = new PublicAccountModel();
            model.setaccount_accountid(e.mid);
            e.position = accounts.indexOf(model);
            LogUtil.log(e.position + "---------------------------index");
            if (e.position >= 0) {
                accounts.get(e.position).setaccount_state(1);
                if (!TextUtils.isEmpty(accounts.get(e.position).getAccount_attentionCount())) {
                    accounts.get(e.position).setAccount_attentionCount("" + (Integer.parseInt(accounts.get(e.position).getAccount_attentionCount()) + 1));
                } else {
                    accounts.get(e.position).setAccount_attentionCount("1");
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Created in a field initializer on the main thread, so handleMessage runs on the main looper.
     * msg.obj is the parsed list: null restores the prompt state, an empty list shows the no-data
     * message, and a non-empty list replaces the rows.
     */
    private Handler messageHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            List<PublicAccountModel> model = (List<PublicAccountModel>) msg.obj;
            if (model != null) {
                if (model.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    // Clearing and refilling keeps the same list instance that the adapter reads,
                    // so notifyDataSetChanged shows the new rows.
                    accounts.clear();
                    accounts.addAll(model);
                    adapter.notifyDataSetChanged();
                } else {
                    emptyView.showEmpty(getString(R.string.search_public_no_data));
                    emptyView.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);
                }
            } else {
                clearButton.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                searchPrompt.setVisibility(View.VISIBLE);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * resultCode is the request code given to httpPost: 1 for search, 2 for add attention. A
     * response.code other than 0 shows the server's msg as a toast.
     */
    @Override
    protected void networkCallBack(ResponseMessage rm) {
        switch (rm.resultCode) {
            case 1:
                if (rm.response.code == 0) {
                    // The prompt is hidden here, before the handler decides between results and
                    // the empty view.
                    searchPrompt.setVisibility(View.GONE);
                    JsonArray array = rm.response.domains.get("publicAccountList").getAsJsonArray();
                    List<PublicAccountModel> model = PublicAccountParser.getInstance().parseAccountList(array);
                    // The parsed list is handed to messageHandler instead of being applied here.
                    messageHandler.obtainMessage(0, model).sendToTarget();
                } else {
                    ToastUtil.show(rm.response.msg);
                }
                break;
            case 2:
                if (rm.response.code == 0) {
                    // The new local account gets an order one above the highest stored one; for
                    // example, a maximum of 4 gives 5.
                    int max = PublicAccountDal.getInstance().getMaxOrder();
                    JsonObject domains = rm.response.domains;
                    JsonObject publicList = domains.get("publicAccount").getAsJsonObject();
                    JsonArray menuList = domains.get("menulist").getAsJsonArray();
                    PublicAccountModel netPublicModel = PublicAccountParser.getInstance().parsePublicAccount(publicList, menuList);
                    netPublicModel.setaccount_state(1);
                    netPublicModel.setaccount_order(max + 1);
                    netPublicModel.setaccount_forceTime(System.currentTimeMillis());
                    PublicAccountDal.getInstance().saveAccount(netPublicModel); //保存到本地
                    // selectedPosition must have been set by addAttention before this reply
                    // arrives. The row update follows the same rule as a type-0 event: state 1 and
                    // count plus one.
                    accounts.get(selectedPosition).setaccount_state(1);
                    if (!TextUtils.isEmpty(accounts.get(selectedPosition).getAccount_attentionCount())) {
                        accounts.get(selectedPosition).setAccount_attentionCount("" + (Integer.parseInt(accounts.get(selectedPosition).getAccount_attentionCount()) + 1));
                    } else {
                        accounts.get(selectedPosition).setAccount_attentionCount("1");
                    }
                    adapter.notifyDataSetChanged();
                    // Notifies other subscribers, including this activity's own onEventMainThread,
                    // that this account id changed.
                    EventBus.getDefault().post(new PublicAccountEvent(accounts.get(selectedPosition).getaccount_accountid(), "", new Date(), 0, -1));
                    // Sends a broadcast with a fixed action string for any registered receiver;
                    // then the chat opens with the same extras that a state-1 button tap uses.
                    Intent intent = new Intent("com.nxin.tlw.add_account");
                    sendBroadcast(intent);
                    Intent in = new Intent(mContext, PublicChatActivity.class);
                    in.putExtra("accountId", accounts.get(selectedPosition).getaccount_accountid());
                    in.putExtra("account_position", selectedPosition);
                    startActivity(in);
                } else {
                    ToastUtil.show(rm.response.msg);
                }
                break;
        }
    }

    /**
     * 关注
     */
    private void addAttention(String accounId, int position) {
        // Stored before posting so the asynchronous reply in case 2 knows which row to update.
        selectedPosition = position;
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("accountId", accounId);
        // Request code 2 routes the reply to case 2; the progress_add string is passed as the
        // second argument.
        httpPost(2, mContext.getResources().getString(R.string.progress_add), JsonCodec.buildRequest("007010", 1, attrsObj, null));//添加关注
    }

    /**
     * Reads the activity's accounts list directly, so any change to that list needs
     * notifyDataSetChanged.
     */
    private class PublicAccountAdapter extends BaseAdapter { // 公号的适配器

        /**
         * One array for the whole adapter, kept outside the recycled row views and passed to each
         * row's ExpandableTextView together with its row index.
         */
        private final SparseBooleanArray checkedStates = new SparseBooleanArray();

        public PublicAccountAdapter() {
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int i) {
            return accounts.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates and looks up child views only for a new row; recycled rows reuse the
            // ViewHolder kept in the tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.public_no_item, null);
                holder = new ViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.imageview);
                holder.nameText = (TextView) convertView.findViewById(R.id.text1);
                holder.attentionText = (TextView) convertView.findViewById(R.id.text2);
                holder.introView = (ExpandableTextView) convertView.findViewById(R.id.expand_text_view);
                holder.actionButton = (Button) convertView.findViewById(R.id.button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageLoader.display(accounts.get(i).getaccount_mainico()
                    , R.drawable.public_account_test_ico,
                    CommonUtils.dpToPx(mContext, 48.0F), CommonUtils.dpToPx(mContext, 48.0F), holder.iconView);
            // The query is read again at bind time and trimmed, so highlighting follows the
            // current box text, not the text that produced the results.
            Spanned name = StringUtils.highlight(accounts.get(i).getaccount_name(), searchEdit.getText().toString().trim(), "");
            holder.nameText.setText(name);
            holder.attentionText.setText(accounts.get(i).getAccount_attentionCount() + "个关注");
            Spanned intro = StringUtils.highlight(accounts.get(i).getaccount_intro(), searchEdit.getText().toString().trim(), "");
            holder.introView.bindData(intro, checkedStates, i);
            // State 2 shows the public_guanzhu label and state 1 the public_open label; these
            // match the two branches in AttentionClickListener.
            if (accounts.get(i).getaccount_state() == 2) {
                holder.actionButton.setText(getResources().getString(R.string.public_guanzhu));
            } else if (accounts.get(i).getaccount_state() == 1) {
                holder.actionButton.setText(getResources().getString(R.string.public_open));
            }
            // A new listener is attached on every bind so it carries this row's current position,
            // not a recycled view's old one.
            holder.actionButton.setOnClickListener(new AttentionClickListener(i, holder));
            return convertView;
        }

        class AttentionClickListener implements View.OnClickListener {
            private int position;
            private ViewHolder holder;

            public AttentionClickListener(int position, ViewHolder holder) {
                this.position = position;
                this.holder = holder;
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == holder.actionButton.getId()) {
                    if (accounts.get(position) != null) {
                        // State 2 posts the add-attention request; state 1 opens the chat directly
                        // with the same extras as the success path in networkCallBack.
                        if (accounts.get(position).getaccount_state() == 2) {
                            addAttention(accounts.get(position).getaccount_accountid(), position);
                        } else if (accounts.get(position).getaccount_state() == 1) {
                            Intent in = new Intent(mContext, PublicChatActivity.class);
                            in.putExtra("accountId", accounts.get(position).getaccount_accountid());
                            in.putExtra("account_position", position);
                            startActivity(in);
                        }
                    }
                }
            }

        }

        class ViewHolder {
            TextView nameText, attentionText;
            ImageView iconView;
            Button actionButton;
            ExpandableTextView introView;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, which finishes the activity, to hide the keyboard raised
        // by the search box.
        CommonUtils.hideKeyboardFor(mContext, searchEdit);
    }

}
