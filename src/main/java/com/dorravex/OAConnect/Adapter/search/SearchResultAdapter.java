/*
 * Renders a mixed search result list of section titles and result rows, and opens the matching
 * screen when a result is tapped. getItemViewType sorts each SearchModel into one of three row
 * types. getView inflates or reuses a layout for that type, highlights the stored keyword through
 * highlightKeyword, sets an icon by result group and attaches a click listener. openResult turns
 * the row's group, data id and message id into an Intent for a chat, group chat, public account,
 * company or web screen. The list and keyword are fixed at construction, and the list is the
 * caller's own object, so changes to it show on the next redraw.
 */
package com.dorravex.OAConnect.Adapter.search;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Manager.bll.search.SearchGroupEnum;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.search.SearchModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.UI.IM.GroupChatActivity;
import com.dorravex.OAConnect.UI.IM.PublicChatActivity;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountDetailActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.company.CompanyHomeActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class SearchResultAdapter extends BaseAdapter {
    private List<SearchModel> models;
    /**
     * Fixed for the adapter's life; a null or empty keyword switches every row to plain,
     * unhighlighted text.
     */
    private String keyword;
    private LayoutInflater inflater;
    private Context context;
    /**
     * The type values must stay within 0 to getViewTypeCount() minus one, as BaseAdapter requires
     * for recycling views.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_REMOTE = 1;
    private static final int TYPE_LOCAL = 2;

    public SearchResultAdapter(Context context, List<SearchModel> models, String keyword) {
        this.context = context;
        this.models = models;
        this.keyword = keyword;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return models.size();
    }

    public Object getItem(int position) {
        return models.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Worked cases: a model with isTitle 1 is a title whatever its group; a room or
        // organization result is local; a user whose content is "  " trims to empty and is local;
        // a user with content "hi" is remote, and so is any chat or public account result.
        SearchModel model = models.get(position);
        // 如果当前为标题返回标题类型
        if (model.getIsTitle() == 1) {
            return TYPE_TITLE;
            // 聊天室、组织以及内容为空的用户显示本地样式，其余显示远程样式
        } else if (!model.getGroup().equals(SearchGroupEnum.room.toString())
                && !model.getGroup().equals(SearchGroupEnum.organization.toString())
                && (!model.getGroup().equals(SearchGroupEnum.user.toString()) || !model
                .getContent().trim().equals(""))) {
            return TYPE_REMOTE;
        } else
            // 其他情况显示本地
            return TYPE_LOCAL;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        SearchViewHolder holder = null;
        switch (type) {
            case TYPE_LOCAL:
                final SearchModel model = models.get(position);
                // The holder caches the views of the local layout; only this layout fills in
                // authTag.
                if (convertView == null) {
                    holder = new SearchViewHolder();
                    convertView = inflater.inflate(
                            R.layout.search_listview_adapter_local_item, null);

                    holder.title = (TextView) convertView
                            .findViewById(R.id.search_list_item_title);
                    holder.icon = (ImageView) convertView
                            .findViewById(R.id.search_list_item_ico);
                    holder.authTag = (TextView) convertView.findViewById(R.id.tv_auth);
                    convertView.setTag(holder);
                } else {
                    holder = (SearchViewHolder) convertView.getTag();
                }

                // 把数值高亮显示
                if (!TextUtils.isEmpty(keyword)) {
                    // 为本地的时候，不显示前面的共多少条
                    Spanned htmlTextTitle = highlightKeyword(model.getTitle().trim(), keyword, "");
                    holder.title.setText(htmlTextTitle);
                } else {
                    holder.title.setText(model.getTitle());
                }

                // Resets the badge and the verification tag first, so a reused row needs no extra
                // clearing here.
                updateGroupAuth(model, holder.title, holder.authTag);

                String headico = models.get(position).getImagePath();
                LogUtil.log(models.get(position).getGroup());
                // User and room icons fall back to a default image when the path is empty;
                // organization icons always go through loadImage with the company default.
                if (model.getGroup().equals(SearchGroupEnum.user.toString())) {
                    if (!TextUtils.isEmpty(headico)) {
                        loadUserIcon(headico, holder.icon);
                    } else {
                        holder.icon.setImageResource(R.drawable.contacts_user_default);
                    }
                } else if (model.getGroup().equals(SearchGroupEnum.room.toString())) {
                    if (!TextUtils.isEmpty(headico)) {
                        loadRoomIcon(headico, holder.icon);
                    } else {
                        holder.icon.setImageResource(R.drawable.chatroom_ico);
                    }
                } else if (model.getGroup().equals(SearchGroupEnum.organization.toString())) {
                    ImageLoader.loadImage(headico, R.drawable.company_image_default, holder.icon);
                }

                // A new listener is attached on every bind, so a reused view opens the result now
                // at this position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openResult(models.get(position).getGroup(),
                                models.get(position).getDataID(), models.get(position).getMsgID(), models.get(position));
                    }
                });

                break;
            case TYPE_REMOTE:
                final SearchModel model1 = models.get(position);

                if (convertView == null) {
                    holder = new SearchViewHolder();
                    convertView = inflater.inflate(
                            R.layout.search_listview_adapter_remote_item, null);

                    holder.title = (TextView) convertView
                            .findViewById(R.id.search_list_item_title);
                    holder.content = (TextView) convertView
                            .findViewById(R.id.search_list_item_content);
                    holder.icon = (ImageView) convertView
                            .findViewById(R.id.search_list_item_ico);
                    convertView.setTag(holder);
                } else {
                    holder = (SearchViewHolder) convertView.getTag();
                }

                // Only user results carry a tip prefix; results from other groups show their
                // content without one.
                String tips = "";
                if (model1.getGroup().equals(SearchGroupEnum.user.toString())) {
                    tips = model1.getContent_tips();
                }

                // 把数值高亮显示
                if (!TextUtils.isEmpty(keyword)) {
                    Spanned htmlTextTitle = highlightKeyword(model1.getTitle().trim(), keyword, "");
                    holder.title.setText(htmlTextTitle);
                    // The tip goes into the highlighter together with the content, while the plain
                    // branch below simply puts it in front of the content.
                    Spanned htmlTextContent = highlightKeyword(model1.getContent(), keyword, tips);
                    holder.content.setText(htmlTextContent);
                } else {
                    holder.title.setText(model1.getTitle());
                    holder.content.setText(tips + model1.getContent());
                }

                if (model1.getGroup().equals(SearchGroupEnum.room.toString())) {
                    holder.content.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                    holder.title.setLayoutParams(params);
                }

                // Non-user remote results, such as chat or public account rows, use the room
                // loader and the chatroom default icon.
                String headico1 = models.get(position).getImagePath();
                if (model1.getGroup().equals(SearchGroupEnum.user.toString())) {
                    if (!TextUtils.isEmpty(headico1)) {
                        loadUserIcon(headico1, holder.icon);
                    } else {
                        holder.icon.setImageResource(R.drawable.contacts_user_default);
                    }
                } else {
                    if (!TextUtils.isEmpty(headico1)) {
                        loadRoomIcon(headico1, holder.icon);
                    } else {
                        holder.icon.setImageResource(R.drawable.chatroom_ico);
                    }
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openResult(models.get(position).getGroup(),
                                models.get(position).getDataID(),
                                models.get(position).getMsgID(), models.get(position));
                    }
                });
                break;
            case TYPE_TITLE:
                // A section header row: only the title text is set and no click listener is
                // attached, so tapping a header opens nothing.
                SearchModel model2 = models.get(position);
                if (convertView == null) {
                    holder = new SearchViewHolder();
                    convertView = inflater.inflate(
                            R.layout.search_listview_adapter_local_item_tag, null);

                    holder.title = (TextView) convertView
                            .findViewById(R.id.search_list_item_tag);
                    convertView.setTag(holder);

                } else {
                    holder = (SearchViewHolder) convertView.getTag();
                }
                holder.title.setText(model2.getTitle());

                break;
        }
        return convertView;
    }

    /**
     * Hides the verification tag and clears the title drawables before deciding, so a recycled row
     * never keeps a badge from an earlier result. Rooms get the normal badge for authType "1" or
     * the official one for "2", drawn right of the title with the drawable's minimum size as
     * bounds. Organizations show the tag only for "8", and other groups show neither.
     */
    private void updateGroupAuth(SearchModel model, TextView tv_title, TextView tv_auth) {
        String group = model.getGroup();
        String authType = model.getGroup_authType();

        tv_auth.setVisibility(View.GONE);
        tv_title.setCompoundDrawables(null, null, null, null);
        if (group.equals("room")) {
            Drawable drawable = null;
            if (authType.equals("1")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.group_auth_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_title.setCompoundDrawablePadding(DensityUtil.dip2px(5.0f));
            } else if (authType.equals("2")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.group_auth_official);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_title.setCompoundDrawablePadding(DensityUtil.dip2px(5.0f));
            }
            tv_title.setCompoundDrawables(null, null, drawable, null);
        } else if (group.equals(SearchGroupEnum.organization.toString())) {
            // 认证类型为8时显示V认证图标
            if ("8".equals(authType))
                tv_auth.setVisibility(View.VISIBLE);
        }
    }

    class SearchViewHolder {
        TextView title;
        TextView content;
        ImageView icon;
        TextView authTag;
    }

    /**
     * Both loaders request a 40dp square image and differ only in the placeholder they show.
     */
    private void loadUserIcon(String imgUrl, ImageView RIV) {
        ImageLoader.loadResizedImage(imgUrl, R.drawable.contacts_user_default, CommonUtils.dpToPx(context, 40.0F),
                CommonUtils.dpToPx(context, 40.0F), RIV);
    }

    private void loadRoomIcon(String imgUrl, ImageView RIV) {
        ImageLoader.loadResizedImage(imgUrl, R.drawable.chatroom_ico, CommonUtils.dpToPx(context, 40.0F),
                CommonUtils.dpToPx(context, 40.0F), RIV);
    }

    /**
     * Dispatches on group, and a group that matches no branch starts nothing. The chat, groupchat
     * and publicAccountchat branches also pass msgID as SearchChatMsgID so the target screen
     * receives the message id, while user, room and publicAccount open the conversation or account
     * without it.
     */
    private void openResult(String group, String DataID, final int msgID, SearchModel searchModel) {

        if (group.equals(SearchGroupEnum.user.toString())) {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("toJid", DataID);
            context.startActivity(intent);
        } else if (group.equals(SearchGroupEnum.room.toString())) {
            Intent intent = new Intent(context, GroupChatActivity.class);
            intent.putExtra("chatRoomID", DataID);
            context.startActivity(intent);
        } else if (group.equals(SearchGroupEnum.publicAccount.toString())) {
            // Public accounts are looked up in the local store. A known service account (isService
            // 1) opens the result's server URL in WebViewActivity with from set to 3 and its
            // attach menu; another known account opens its chat; an account not found opens its
            // detail page.
            PublicAccountModel publicAccountModel = PublicAccountDal.getInstance().getByAccountId(DataID);
            Intent intent = null;
            if (publicAccountModel != null) {
                if (publicAccountModel.getAccount_isService() == 1) {
                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", searchModel.getServerURL());
                    intent.putExtra("from", 3);
                    intent.putExtra("i9", publicAccountModel.getaccount_attachMenu());
                } else {
                    intent = new Intent(context, PublicChatActivity.class);
                    intent.putExtra("accountId", DataID);
                }
            } else {
                intent = new Intent(context, PublicAccountDetailActivity.class);
                intent.putExtra("accountId", DataID);
            }

            context.startActivity(intent);
        } else if (group.equals(SearchGroupEnum.chat.toString())) {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("toJid", DataID);
            intent.putExtra("SearchChatMsgID", msgID);
            context.startActivity(intent);
        } else if (group.equals(SearchGroupEnum.groupchat.toString())) {
            Intent intent = new Intent(context, GroupChatActivity.class);
            intent.putExtra("chatRoomID", DataID);
            intent.putExtra("SearchChatMsgID", msgID);
            context.startActivity(intent);
        } else if (group.equals(SearchGroupEnum.publicAccountchat.toString())) {
            Intent intent = new Intent(context, PublicChatActivity.class);
            intent.putExtra("accountId", DataID);
            intent.putExtra("SearchChatMsgID", msgID);
            context.startActivity(intent);
        } else if (group.equals(SearchGroupEnum.organization.toString())) {
            // The company home screen takes the id under the key "i1".
            Intent intent = new Intent(context, CompanyHomeActivity.class);
            intent.putExtra("i1", DataID);
            context.startActivity(intent);
        }
    }

    /**
     * A thin wrapper over StringUtils.highlightText, so titles and contents share the same keyword
     * and tips handling.
     */
    @SuppressLint("DefaultLocale")
    private Spanned highlightKeyword(String title, String searchValue,
                                     String tips) {
        return StringUtils.highlightText(title, searchValue, tips);
    }
}
