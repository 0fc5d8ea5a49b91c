/*
 * Feeds a search-results ListView from a list of SearchUserInfo, where each item's getTypeView
 * value, 0 to 4, picks the row layout. Type 0 shows a contact with a highlighted name, JID and
 * optional company name. Type 1 binds a SearchModel through bindItem and opens a chat on click.
 * Type 2 is a group header, and types 3 and 4 are footer rows that share one layout and open
 * SearchActivity with the stored keyword; type 4 hides its bottom layout. The keyword passed to
 * the constructor drives both the highlighting and that follow-up search.
 */
package com.dorravex.OAConnect.Adapter.contacts;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.bll.search.SearchGroupEnum;
import com.dorravex.OAConnect.Model.SearchUserInfo;
import com.dorravex.OAConnect.Model.search.SearchModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.UI.search.SearchActivity;
import com.dorravex.OAConnect.UI.search.SearchTypeEnum;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

/**
 * 联系人搜索的适配器
 *
 */
public class SearchResultAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference from the constructor and never replaced by this adapter.
     */
    private List<SearchUserInfo> items;
    Context context ;
    /**
     * Search text used to highlight type 0 and type 1 rows, and passed on when a footer row is
     * clicked.
     */
    String keyword;
    public SearchResultAdapter(Context ctx,List<SearchUserInfo> listdata,String searchKeyWord) {
        inflater = LayoutInflater.from(ctx);
        this.items = listdata;
        this.context = ctx;
        this.keyword = searchKeyWord;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Each item's getTypeView must lie in 0..4 to match getViewTypeCount; ListView only
        // recycles a view into a row of the same type, so each branch can assume its own holder
        // sits in convertView's tag.
        return items.get(position).getTypeView();
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }
    /**
     * One holder shared by all row types; each branch fills only the views its layout has and
     * leaves the rest null.
     */
    class SearchHolder {
        TextView titleView;
        TextView contentView;
        TextView subView;
        TextView tipView;
        TextView scoreView;
        ImageView iconView;
        RelativeLayout bottomLayout;
        Button addButton;
        int position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHolder hodle = null;
        int ItemViewType = getItemViewType(position);
        LogUtil.debug("search_listview_adapter_ItemViewType_tag:"+ItemViewType);
        if(ItemViewType == 0) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contacts_search_server_list_item, null);

                hodle = new SearchHolder();
                hodle.addButton = (Button) convertView.findViewById(R.id.contacts_search_list_item_add_bt);
                hodle.titleView = (TextView) convertView.findViewById(R.id.contacts_search_list_item_Name);
                hodle.tipView = (TextView) convertView.findViewById(R.id.contacts_search_list_item_notenable);
                hodle.contentView = (TextView) convertView.findViewById(R.id.contacts_search_list_item_enterpriseName);
                hodle.subView = (TextView) convertView.findViewById(R.id.contacts_list_itemcode);
                hodle.iconView = (ImageView)convertView.findViewById(R.id.contacts_search_list_item_ico);
                hodle.scoreView = (TextView) convertView.findViewById(R.id.contacts_search_list_item_Fen);
                convertView.setTag(hodle);
            } else {
                hodle = (SearchHolder) convertView.getTag();
            }
            String contacts_userName = items.get(position).getNickName();
            String contacts_enterpriseName = items.get(position).getenterpriseName();
            String headico = items.get(position)
                    .getheadIcon();

            loadHeadIcon(headico, hodle.iconView);
            // Name, JID and company are bound only when the item has a JID; the avatar above is
            // set in either case.
            if (items != null && items.get(position).getJID() != null && hodle != null && hodle.subView != null) {
                hodle.subView.setText(items.get(position).getJID());
                // Public users get the content view shown again, so a reused row is restored.
                // Throws if getIsPublic is null.
                if (items.get(position).getIsPublic().equals("1")) {//是否公开
                    hodle.contentView.setText(contacts_enterpriseName);
                    hodle.contentView.setVisibility(View.VISIBLE);
                } else {
                    hodle.contentView.setVisibility(View.GONE);
                }
                //关键字高亮
                hodle.titleView.setText(Html.fromHtml(StringUtil.highlight(contacts_userName,keyword)));
            }
        }else if(ItemViewType == 1){
            // The row is bound from the item's SearchModel, and the click listener is set on every
            // bind because it captures this position's model.
            final SearchUserInfo searchUserInfo= items.get(position);
            final SearchModel model = searchUserInfo.getSearchModel();
            if (convertView == null) {
                hodle = new SearchHolder();
                convertView = inflater.inflate(R.layout.search_listview_adapter_remote_item,null);
                hodle.titleView = (TextView) convertView.findViewById(R.id.search_list_item_title);
                hodle.contentView = (TextView) convertView.findViewById(R.id.search_list_item_content);
                hodle.iconView = (ImageView) convertView.findViewById(R.id.search_list_item_ico);
                convertView.setTag(hodle);
            } else {
                hodle = (SearchHolder) convertView.getTag();
            }
            bindItem(hodle,model);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   openChat(model.getGroup(),model.getDataID());
                }
            });
        //分组标题
        }else if(ItemViewType == 2 ){

            final SearchUserInfo searchUserInfo= items.get(position);
            LogUtil.debug("search_listview_adapter_remote_item_contacts_top_tag:"+ItemViewType+"; "+searchUserInfo.getShowName());
            if (convertView == null) {
                 hodle = new SearchHolder();
                convertView = inflater.inflate(R.layout.search_listview_adapter_remote_item_contacts_top_tag,null);
                hodle.titleView = (TextView) convertView.findViewById(R.id.search_listview_adapter_remote_item_contacts_top_tag_textview);
                // Group headers carry no click listener.
                convertView.setOnClickListener(null);
                convertView.setTag(hodle);
            } else {
                hodle = (SearchHolder) convertView.getTag();
            }
            // The header name is parsed as HTML, so markup in getShowName is rendered rather than
            // shown as text.
            hodle.titleView.setText(Html.fromHtml(searchUserInfo.getShowName()));

        }else if(ItemViewType == 3){
            final SearchUserInfo searchUserInfo= items.get(position);
            LogUtil.debug("search_listview_adapter_remote_item_contacts_bottom_tag:"+ItemViewType+"; "+searchUserInfo.getShowName());

            if (convertView == null) {
                hodle = new SearchHolder();
                convertView = inflater.inflate(R.layout.search_listview_adapter_remote_item_contacts_bottom_tag,null);
                hodle.titleView = (TextView) convertView.findViewById(R.id.search_listview_adapter_remote_item_contacts_bottom_tag_textview);
                convertView.setTag(hodle);
                // The footer listener is set once at inflation; it reads the keyword field at
                // click time, so it still works when the view is reused for another footer.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSearch(keyword);

                    }
                });
            } else {
                hodle = (SearchHolder) convertView.getTag();
            }
            hodle.titleView.setText(searchUserInfo.getShowName());//关键字内容
        }else if(ItemViewType == 4){
            final SearchUserInfo searchUserInfo= items.get(position);
            LogUtil.debug("search_listview_adapter_remote_item_contacts_bottom_tag:"+ItemViewType+"; "+searchUserInfo.getShowName());

            if (convertView == null) {
                hodle = new SearchHolder();
                convertView = inflater.inflate(R.layout.search_listview_adapter_remote_item_contacts_bottom_tag,null);
                hodle.titleView = (TextView) convertView.findViewById(R.id.search_listview_adapter_remote_item_contacts_bottom_tag_textview);
                hodle.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.search_listview_adapter_remote_item_contacts_bottom_tag_layout);
                // Type 4 uses the type 3 layout but hides the bottom layout once at inflation;
                // because it has its own view type, recycled type 4 views stay hidden and never
                // serve type 3 rows.
                hodle.bottomLayout.setVisibility(View.GONE);//隐藏更多布局
                convertView.setTag(hodle);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSearch(keyword);

                    }
                });
            } else {
                hodle = (SearchHolder) convertView.getTag();
            }
            hodle.titleView.setText(searchUserInfo.getShowName());//关键字内容
        }
        return convertView;
    }

    /**
     * Loads the avatar at 45dp square, or sets the default user drawable directly when the URL is
     * null or empty.
     */
    private void loadHeadIcon(String imgUrl, ImageView RIV) {
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.load(imgUrl, R.drawable.contacts_user_default,
                    CommonUtils.dpToPx(context,45.0F),CommonUtils.dpToPx(context,45.0F),RIV);
        } else {
            RIV.setImageResource(R.drawable.contacts_user_default);
        }
    }

    /**
     * Only user-group results get content tips. With a keyword, the tips go to the three-argument
     * highlight along with the content; without one, they are prefixed to the content and parsed
     * as HTML.
     */
    private void bindItem(SearchHolder hodle,SearchModel model){

        String tips = "";
        if(model.getGroup().equals(SearchGroupEnum.user.toString())){
            tips = model.getContent_tips();
        }



        if(!TextUtils.isEmpty(keyword)) {
            Spanned htmlTextTitle = StringUtil.highlight(model.getTitle().trim(), keyword, "");
            hodle.titleView.setText(htmlTextTitle);

            Spanned htmlTextContent = StringUtil.highlight(model.getContent(), keyword, tips);
            hodle.contentView.setText(htmlTextContent);
        }else{
            hodle.titleView.setText(Html.fromHtml(model.getTitle()));
            hodle.contentView.setText(Html.fromHtml(tips+model.getContent()));
        }

        // Room results hide the content line and center the title vertically, creating
        // RelativeLayout params when the title has none.
        if(model.getGroup().equals(SearchGroupEnum.room.toString())){
            hodle.contentView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params	=  (RelativeLayout.LayoutParams) hodle.titleView.getLayoutParams();
            if(params==null){
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            params.addRule(RelativeLayout.CENTER_VERTICAL,
                    RelativeLayout.TRUE);
            hodle.titleView.setLayoutParams(params);
        }
        String headico = model.getImagePath();
        // User results show a 45dp avatar with the default user fallback; every other group uses a
        // 40dp image with the chat-room icon as fallback.
        if(model.getGroup().equals(SearchGroupEnum.user.toString())) {
            if (!TextUtils.isEmpty(headico)) {
                loadHeadIcon(headico, hodle.iconView);
            } else {
                hodle.iconView.setImageResource(R.drawable.contacts_user_default);
            }
        }else{

            if (!TextUtils.isEmpty(headico)) {
                ImageLoader.load(headico, R.drawable.chatroom_ico,
                        CommonUtils.dpToPx(context,40.0F),CommonUtils.dpToPx(context,40.0F),hodle.iconView);
            } else {
                hodle.iconView.setImageResource(R.drawable.chatroom_ico);
            }
        }
    }

    /**
     * Opens ChatActivity with DataID as toJid for user-group results only; clicks on other groups
     * do nothing.
     */
    private void openChat(String group,String DataID){

          if(group.equals(SearchGroupEnum.user.toString())){

              Intent intent = new Intent(context, ChatActivity.class);
              intent.putExtra("toJid",DataID);
              context.startActivity(intent);

          }


    }
    /**
     * Starts SearchActivity in contacts mode, passing the keyword under extra i1.
     */
    private void openSearch(String searchValue){

        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("from", SearchTypeEnum.Contacts.getValue());
        intent.putExtra("i1",searchValue);//关键字传入
        context.startActivity(intent);
    }


}
