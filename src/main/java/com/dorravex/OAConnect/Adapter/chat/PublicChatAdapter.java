/*
 * Renders a public-account chat, turning each message into one of three row kinds by view type: an
 * HTML text message with an avatar, an article push with one or more entries, or a notice card.
 * For every kind the content comes from parsing the message's JSON payload with
 * MsgDataJsonManager, and the result is then bound to views. Tapping an article or card opens
 * WebViewActivity with the item URL, the account id and, when that account is found locally, its
 * attach-menu value. Long presses go to the base class's popup-menu helper and then refresh the
 * list. Avatar URLs are tried in order from the head icon map, the contacts cache and the public
 * account store.
 */
package com.dorravex.OAConnect.Adapter.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.cache.ContactsCache;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemBaseModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemCardModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonModel;
import com.dorravex.OAConnect.Model.chat.PublicAccount_ChatMessage;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.Control.UrlImageGetter;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountDetailActivity;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountLinkifier;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.Logger;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

/**
 * 公众号聊天消息的Adapter
 */
public class PublicChatAdapter extends BaseChatAdapter {
    /**
     * Kept along with the base class context so the head icon size can be worked out in
     * loadAvatar.
     */
    private Context mContext;
    /**
     * Colour for push entry titles, read once in the full constructor; it stays 0 when the
     * no-argument constructor is used.
     */
    private int pushColor;

    /**
     * Sets only the chat type; mContext stays null and pushColor stays 0 with this constructor.
     */
    public PublicChatAdapter() {
        super(BaseChatEnumType.publicchat);
    }

    public PublicChatAdapter(Context context, List<BaseChatMessage> list, Handler mHandler) {
        super(context, mHandler, BaseChatEnumType.publicchat);
        mContext = context;
        // The adapter reads the caller's list directly, so changes made to it appear after
        // notifyDataSetChanged.
        this.list = list;
        pushColor = context.getResources().getColor(R.color.push_content);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every item in the list must be a PublicAccount_ChatMessage, or this cast throws.
        PublicAccount_ChatMessage chatMsg = (PublicAccount_ChatMessage) (this.list.get(position));
        int type = getItemViewType(position);
        // The view returned by getBaseView is reused only when it is non-null; otherwise each case
        // below inflates a fresh layout for its type.
        View view = getBaseView(convertView, chatMsg, type, position);
        switch (type) {

            case BaseChatMessage.RECEIVER_HTML:

                //文本消息
                //聊天内容控件布局Model
                ChatViewHolder holder;
                if (view == null) {
                    holder = new ChatViewHolder();
                    view = View.inflate(context, R.layout.chat_item_public_html, null);
                    //头像控件
                    holder.avatar = (ImageView) view.findViewById(R.id.chat_avatar);
                    //聊天内容控件
                    holder.content = (TextView) view.findViewById(R.id.chat_content_html);
                    //添加已组装完毕的控件
                    view.setTag(holder);
                } else {
                    holder = (ChatViewHolder) view.getTag();
                }

                // Binding happens only when both views were found; otherwise the row is returned
                // as inflated or as last bound.
                if (CommonUtils.isNotNull(holder.avatar) && CommonUtils.isNotNull(holder.content)) {
                    // If parsing yields null, none of the text, links, long-press handler or
                    // avatar is set, so a recycled view keeps its previous content.
                    MsgDataJsonModel jsonModel = MsgDataJsonManager.getInstance().parse(chatMsg.getmsg_content());
                    if (jsonModel != null) {
                        List<MsgDataJsonItemBaseModel> listItem = jsonModel.getData();
                        if (listItem != null && listItem.size() != 0) {
                            // Only the first data entry is shown, and it must be a
                            // MsgDataJsonItemModel for this cast to succeed.
                            MsgDataJsonItemModel jsonItem = (MsgDataJsonItemModel) listItem.get(0);
                            holder.content.setText(Html.fromHtml(jsonItem.getcontent()));
                        }
                        PublicAccountLinkifier.create(context).linkifyText(holder.content, chatMsg);
                        holder.content.setOnLongClickListener(new ContentLongClick(chatMsg, position));
                        loadAvatar(chatMsg, holder);
                        // Setting the shared field to 2 makes avtarIntent take the public-account
                        // branch, so tapping the avatar opens the account's detail page.
                        avtarIntentType = 2;
                        avtarIntent(holder, this.avtarIntentType, chatMsg.getmsg_from());
                    }
                }

                break;

            case BaseChatMessage.RECEIVER_PUSH:

                //图文推送消息
                //聊天内容控件布局Model
                ChatViewHolder holderPanel;
                if (view == null) {
                    holderPanel = new ChatViewHolder();
                    view = View.inflate(context, R.layout.chat_item_public_img_text, null);
                    //聊天内容布局
                    holderPanel.chatting_location_panel = (LinearLayout) view.findViewById(R.id.chatting_panel);
                    //添加已组装完毕的控件
                    view.setTag(holderPanel);
                } else {
                    // Push rows are rebuilt from scratch on every bind, so the holder keeps only
                    // the outer panel.
                    holderPanel = (ChatViewHolder) view.getTag();
                }
                if (CommonUtils.isNotNull(holderPanel.chatting_location_panel)) {
                    // Clearing first is required because the entries are added as new child views;
                    // without it a reused panel would stack entries from earlier messages.
                    holderPanel.chatting_location_panel.removeAllViews();
                    holderPanel.chatting_location_panel.setBackgroundResource(R.drawable.chat_message_push_line);
                    holderPanel.chatting_location_panel.setGravity(Gravity.CENTER_VERTICAL);
                    // A null parse result leaves the panel empty, with no long-press handler set
                    // on it.
                    MsgDataJsonModel jsonModel = MsgDataJsonManager.getInstance().parse(chatMsg.getmsg_content());
                    if (jsonModel != null) {
                        List<MsgDataJsonItemBaseModel> listItem = jsonModel.getData();
                        int length = listItem.size();
                        // With zero entries nothing is added, but the panel still gets its
                        // long-press handler below.
                        if (length > 0) {
                            LinearLayout linLayComment = new LinearLayout(context);
                            linLayComment.setOrientation(LinearLayout.VERTICAL);
                            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            linLayComment.setGravity(Gravity.CLIP_VERTICAL);
                            linLayComment.setLayoutParams(params);
                            MsgDataJsonItemModel jsonTopItem = (MsgDataJsonItemModel) listItem.get(0);
                            int item_size = 0;
                            // A big image on the first entry turns it into a header. item_size
                            // becomes 1 so the loop starts at the second entry. Without a big
                            // image, every entry, including the first, is drawn as a small row.
                            if (StringUtils.isNotEmpty(jsonTopItem.getBigImg())) {
                                item_size = 1;
                                // Several entries use the header layout with title and image only.
                                // A single entry uses the one-image layout, which also shows a
                                // date.
                                if (length > 1) {
                                    LinearLayout topLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chat_item_from_push_top_image, null);
                                    TextView topTitle = (TextView) topLayout.findViewById(R.id.chat_item_public_push_top_textview);
                                    ImageView topImage = (ImageView) topLayout.findViewById(R.id.chat_item_public_push_top_image);
                                    topTitle.setText(Html.fromHtml(jsonTopItem.gettitle()));
                                    ImageLoader.displayImage(jsonTopItem.getBigImg(), topImage);
                                    linLayComment.addView(topLayout);
                                    TextView txtLine = new TextView(context);
                                    txtLine.setWidth(-1);
                                    // A one-pixel-high view serves as the divider under the
                                    // header.
                                    txtLine.setHeight(1);
                                    txtLine.setBackgroundResource(R.color.cl_line_gray2);
                                    linLayComment.addView(txtLine);
                                    // The header opens its own item's URL, and long-pressing it
                                    // opens the same menu as the rest of the row.
                                    showWebInfo(topLayout, chatMsg.getmsg_publicid(), jsonTopItem);
                                    topLayout.setOnLongClickListener(new ContentLongClick(chatMsg, position));
                                } else {
                                    LinearLayout topLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chat_item_from_push_top_one_image, null);
                                    TextView topTitle = (TextView) topLayout.findViewById(R.id.chat_item_public_push_top_one_textview);
                                    TextView topDate = (TextView) topLayout.findViewById(R.id.chat_item_public_push_top_one_date_textview);
                                    ImageView topImage = (ImageView) topLayout.findViewById(R.id.chat_item_public_push_top_one_image);
                                    topTitle.setText(Html.fromHtml(jsonTopItem.gettitle()));
                                    // The entry's own date text is preferred; when it is empty,
                                    // the message's send time is formatted as a month and day
                                    // instead.
                                    if (StringUtils.isNotEmpty(jsonTopItem.getDateTimer())) {
                                        topDate.setText(jsonTopItem.getDateTimer());
                                    } else {
                                        topDate.setText(DateUtil.formatChineseMonthDay(chatMsg.getmsg_datetime()));
                                    }
                                    ImageLoader.displayImage(jsonTopItem.getBigImg(), topImage);
                                    linLayComment.addView(topLayout);
                                    TextView txtLine = new TextView(context);
                                    txtLine.setWidth(-1);
                                    txtLine.setHeight(1);
                                    txtLine.setBackgroundResource(R.color.cl_line_gray2);
                                    linLayComment.addView(txtLine);
                                    showWebInfo(topLayout, chatMsg.getmsg_publicid(), jsonTopItem);
                                    topLayout.setOnLongClickListener(new ContentLongClick(chatMsg, position));
                                }
                            }
                            // With three entries and a big image on the first, entry 0 becomes the
                            // header and entries 1 and 2 become rows. Without the big image,
                            // entries 0, 1 and 2 all become rows.
                            for (int i = item_size; i < length; i++) {
                                MsgDataJsonItemModel jsonItem = (MsgDataJsonItemModel) listItem.get(i);
                                LinearLayout linLayComme = new LinearLayout(context);
                                linLayComme.setOrientation(LinearLayout.HORIZONTAL);
                                linLayComme.setGravity(Gravity.CENTER_VERTICAL);
                                linLayComme.setLayoutParams(params);
                                ImageView imgUHead = new ImageView(context);
                                // The thumbnail is 52dp square with 10dp on every side, and the
                                // image is requested already resized to that size.
                                LinearLayout.LayoutParams param = new LayoutParams(CommonUtils.dpToPx(context, 52.0f), CommonUtils.dpToPx(context, 52.0f));
                                param.setMargins(CommonUtils.dpToPx(context, 10.0f), CommonUtils.dpToPx(context, 10.0f),
                                        CommonUtils.dpToPx(context, 10.0f), CommonUtils.dpToPx(context, 10.0f));
                                imgUHead.setLayoutParams(param);
                                imgUHead.setAdjustViewBounds(true);
                                Logger.log("PublicChatAdapter-----一行消息推送布局---" + Html.fromHtml(jsonItem.gettitle() + "---" + jsonItem.getimgurl()));
                                ImageLoader.displayResizedImage(jsonItem.getimgurl(), CommonUtils.dpToPx(context, 52.0f), CommonUtils.dpToPx(context, 52.0f), imgUHead);
                                linLayComme.addView(imgUHead);
                                TextView txtNickName = new TextView(context);
                                txtNickName.setText(Html.fromHtml(jsonItem.gettitle()));
                                txtNickName.setTextColor(pushColor);
                                txtNickName.setTextSize(15.0f);
                                // Titles are capped at two lines, and a 3dp right padding keeps
                                // them off the row's edge.
                                txtNickName.setMaxLines(2);
                                txtNickName.setPadding(0, 0, DensityUtil.dpToPx(3.0f), 0);
                                linLayComme.addView(txtNickName);
                                linLayComment.addView(linLayComme);
                                // Dividers go only between rows, never after the last; three rows
                                // therefore get two dividers.
                                if (i < length - 1) {
                                    TextView txtLine = new TextView(context);
                                    txtLine.setWidth(-1);
                                    txtLine.setHeight(1);
                                    txtLine.setBackgroundResource(R.color.cl_line_gray2);
                                    linLayComment.addView(txtLine);
                                }
                                // Each row opens its own entry's URL rather than the first
                                // entry's.
                                showWebInfo(linLayComme, chatMsg.getmsg_publicid(), jsonItem);
                                linLayComme.setOnLongClickListener(new ContentLongClick(chatMsg, position));
                            }
                            // The container and the outer panel also take the long press, so
                            // presses on dividers or gaps open the menu too.
                            linLayComment.setOnLongClickListener(new ContentLongClick(chatMsg, position));
                            holderPanel.chatting_location_panel.addView(linLayComment);
                        }
                        holderPanel.chatting_location_panel.setOnLongClickListener(new ContentLongClick(chatMsg, position));
                    }

                }
                break;
            case BaseChatMessage.RECEIVER_NOTICE:
                ChatViewHolder holderNotice;
                if (view == null) {
                    holderNotice = new ChatViewHolder();
                    view = View.inflate(context, R.layout.chat_item_public_notice, null);
                    holderNotice.chatting_click_area = (LinearLayout) view.findViewById(R.id.linLayPanel);
                    //显示文本
                    holderNotice.chatting_location_title = (TextView) view.findViewById(R.id.txtTopTitle);
                    holderNotice.content = (TextView) view.findViewById(R.id.txtTopContent);
                    holderNotice.chatting_location_info = (TextView) view.findViewById(R.id.txtBottomContent);
                    holderNotice.nickname = (TextView) view.findViewById(R.id.txtBottomTitle);
                    holderNotice.sendError = (TextView) view.findViewById(R.id.txtBottomLine);
                    holderNotice.pk = (ImageView) view.findViewById(R.id.imvNoticeImg);
                    //添加已组装完毕的控件
                    view.setTag(holderNotice);
                } else {
                    holderNotice = (ChatViewHolder) view.getTag();
                }
                // All seven notice views must be present; if any is missing, the row is left
                // unbound.
                if (CommonUtils.isNotNull(holderNotice.chatting_click_area) && CommonUtils.isNotNull(holderNotice.chatting_location_title)
                        && CommonUtils.isNotNull(holderNotice.content) && CommonUtils.isNotNull(holderNotice.chatting_location_info)
                        && CommonUtils.isNotNull(holderNotice.nickname) && CommonUtils.isNotNull(holderNotice.sendError) && CommonUtils.isNotNull(holderNotice.pk)) {

                    MsgDataJsonModel jsonModel = MsgDataJsonManager.getInstance().parse(chatMsg.getmsg_content());
                    if (jsonModel != null) {
                        MsgDataJsonItemCardModel jsonCardModel = jsonModel.getCardData();
                        if (jsonCardModel != null) {
                            // The title is written only when it is not blank; otherwise the view
                            // keeps whatever text it already holds.
                            if (!jsonCardModel.getTopTitle().trim().equals("")) {
                                holderNotice.chatting_location_title.setText(Html.fromHtml(jsonCardModel.getTopTitle()));
                            }
                            if (jsonCardModel.getCenterTopTxt().trim().equals("")) {
                                holderNotice.content.setVisibility(View.GONE);
                            } else {
                                holderNotice.content.setVisibility(View.VISIBLE);
                                holderNotice.content.setText(Html.fromHtml(jsonCardModel.getCenterTopTxt()));
                            }
                            if (jsonCardModel.getCenterBottomTxt().trim().equals("")) {
                                holderNotice.chatting_location_info.setVisibility(View.GONE);
                            } else {
                                holderNotice.chatting_location_info.setVisibility(View.VISIBLE);
                                holderNotice.chatting_location_info.setText(Html.fromHtml(jsonCardModel.getCenterBottomTxt()));
                            }
                            // The bottom title and its separator line are shown or hidden
                            // together.
                            if (jsonCardModel.getBottomTitle().trim().equals("")) {
                                holderNotice.nickname.setVisibility(View.GONE);
                                holderNotice.sendError.setVisibility(View.GONE);
                            } else {
                                holderNotice.nickname.setVisibility(View.VISIBLE);
                                holderNotice.sendError.setVisibility(View.VISIBLE);
                                // Html.fromHtml hands any image tags in the bottom title to this
                                // getter, which is given the nickname view it renders into.
                                UrlImageGetter imageGetter = new UrlImageGetter(holderNotice.nickname, context);
                                Spanned htmlSpan = Html.fromHtml(jsonCardModel.getBottomTitle(), imageGetter, null);
                                // A ">" is appended after the rendered bottom title.
                                holderNotice.nickname.setText(TextUtils.concat(htmlSpan, ">"));
                            }
                            // Unlike the text fields, the image URL is compared without trimming,
                            // so a URL of only spaces counts as present.
                            if (jsonCardModel.getCenterImgUrl().equals("")) {
                                holderNotice.pk.setVisibility(View.GONE);
                            } else {
                                holderNotice.pk.setVisibility(View.VISIBLE);
                                ImageLoader.displayImage(jsonCardModel.getCenterImgUrl(), holderNotice.pk);
                            }
                            // When the whole middle section is empty, the separator is hidden even
                            // if the bottom title shows, so no line sits under empty space.
                            if (jsonCardModel.getCenterTopTxt().trim().equals("") && jsonCardModel.getCenterBottomTxt().trim().equals("") && jsonCardModel.getCenterImgUrl().equals("")) {
                                holderNotice.sendError.setVisibility(View.GONE);
                            }
                            holderNotice.chatting_click_area.setOnLongClickListener(new ContentLongClick(chatMsg, position));
                            // The two middle texts and the whole card area all open the same card
                            // URL.
                            holderNotice.content.setOnClickListener(new NoticeClick(chatMsg.getmsg_publicid(), jsonCardModel));
                            holderNotice.chatting_location_info.setOnClickListener(new NoticeClick(chatMsg.getmsg_publicid(), jsonCardModel));
                            holderNotice.chatting_click_area.setOnClickListener(new NoticeClick(chatMsg.getmsg_publicid(), jsonCardModel));

                        }
                    }
                }
                break;
        }

        return view;
    }

    /**
     * Shows the account avatar at 45dp square, with the default contact drawable as a fallback; it
     * needs mContext from the full constructor.
     */
    public void loadAvatar(PublicAccount_ChatMessage chatMsg, ChatViewHolder holder) {
        ImageLoader.displayImageWithDefault(getPublicAccountHeadIcon(chatMsg), R.drawable.contacts_user_default,
                CommonUtils.dpToPx(mContext, 45.0f), CommonUtils.dpToPx(mContext, 45.0f), holder.avatar);
    }

    /**
     * Tries the head icon map first, then the contacts cache, then the public account store, each
     * keyed by the sender JID. TextUtils.isEmpty treats a missing map entry and an empty string
     * alike, so both fall through to the next source. A null message gives "".
     */
    private String getPublicAccountHeadIcon(BaseChatMessage chatMsg) {
        String HeadIcon = "";
        if (null != chatMsg) {
            String JID = chatMsg.getmsg_from();

            HeadIcon = headIconMap.get(chatMsg.getmsg_from());
            if (TextUtils.isEmpty(HeadIcon)) {
                Contacts_Model ContactsModel = ContactsCache.getInstance().getByJid(JID);
                if (null != ContactsModel) {
                    HeadIcon = ContactsModel.getHeadIcon();
                }
            }

            if (TextUtils.isEmpty(HeadIcon)) {
                PublicAccountModel accountModel = PublicAccountDal.getInstance().getByJid(JID);
                if (null != accountModel) {
                    HeadIcon = accountModel.getaccount_headICO();
                }
            }
        }
        return HeadIcon;
    }

    /**
     * showType 1 sends the avatar tap to the user info screen without extras. Any other value
     * looks up the public account by JID when tapped, and does nothing if no account is stored for
     * it.
     */
    public void avtarIntent(ChatViewHolder holder, int showType, final String jid) {
        if (showType == 1) {
            holder.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Me_UserInfo_V2.class);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PublicAccountDal accountDAL = PublicAccountDal.getInstance();

                    PublicAccountModel model = accountDAL.getByJid(jid);

                    if (model != null) {
                        String accountid = model.getaccount_accountid();
                        Intent intent = new Intent(context, PublicAccountDetailActivity.class);
                        intent.putExtra("accountId", accountid);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 推送消息，点击跳转到新的界面
     * @param chatting_click_area
     * @param jsonItem
     */
    private void showWebInfo(LinearLayout chatting_click_area, final String publicId, final MsgDataJsonItemModel jsonItem) {
        // The intent carries the entry URL, the account id and a fixed "from" value of 4. "i9" is
        // added only when the public id is non-empty and an account is found for it; otherwise the
        // extra is left out.
        chatting_click_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", jsonItem.geturl());
                //i9：是否有吸底菜单
                PublicAccountModel model = null;
                intent.putExtra("accountId", publicId);
                intent.putExtra("from", 4);
                if (!TextUtils.isEmpty(publicId)) {
                    model = PublicAccountDal.getInstance().getByAccountId(publicId);
                }
                if (model != null) {
                    intent.putExtra("i9", model.getaccount_attachMenu());
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * 说明：项目公告的点击事件在这里
     */
    class NoticeClick implements OnClickListener {

        /**
         * Captured at bind time, so a click uses the card and account of the message that was
         * bound, even if the view is later recycled.
         */
        private String publicId;

        private MsgDataJsonItemCardModel jsonCardModel;

        NoticeClick(String publicId, MsgDataJsonItemCardModel jsonCardModel) {
            this.publicId = publicId;
            this.jsonCardModel = jsonCardModel;
        }

        /**
         * Builds the same intent as showWebInfo, but takes the URL from the notice card.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", jsonCardModel.getUrl());
            //i9：是否有吸底菜单
            PublicAccountModel model = null;
            intent.putExtra("accountId", publicId);
            intent.putExtra("from", 4);
            if (!TextUtils.isEmpty(publicId)) {
                model = PublicAccountDal.getInstance().getByAccountId(publicId);
            }
            if (model != null) {
                intent.putExtra("i9", model.getaccount_attachMenu());
            }
            context.startActivity(intent);

        }
    }

    /**
     * View长按点击事件
     *
     *
     */
    class ContentLongClick implements View.OnLongClickListener {
        /**
         * The message and position are captured at bind time and passed unchanged to the popup
         * menu helper.
         */
        public PublicAccount_ChatMessage chatMsg;
        public int position;

        ContentLongClick(PublicAccount_ChatMessage chatMsg, int position) {
            this.chatMsg = chatMsg;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // Views with the chat_content id get a string tag and the general chat menu for the
            // public chat type. Every other view gets the public-account default menu.
            switch (v.getId()) {
                case R.id.chat_content:
                    v.setTag("chat_content");
                    menuDailogDAL.showChatPopMenuDialog(list, chatMsg, position, BaseChatEnumType.publicchat);
                    break;
                default:
                    menuDailogDAL.showPublicChatDefalutPopMenuDialog(list, chatMsg, position);
                    break;
            }
            // The list is refreshed straight after the menu call, whatever the user later picks.
            notifyDataSetChanged();
            return true;//return true拦截事件传递,从而onclick就不会被调用了
        }
    }

}
