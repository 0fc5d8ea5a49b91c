/*
 * Renders a received business card (layout type 24) and opens the matching detail screen when the
 * card is tapped. getLayout inflates or reuses the row and parses the message content through the
 * shared MsgDataJsonManager. It fills the title, text and image from the parsed item, then
 * registers a click listener that branches on the card type. A row whose content parses to null
 * gets no content, nickname or listeners.
 */
package com.dorravex.OAConnect.Adapter.chat.layout.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Adapter.chat.BaseInterfaceMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.BaseMessage;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountDetailActivity;
import com.dorravex.OAConnect.UI.company.CompanyHomeActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.image.ImageUtil;
import com.dorravex.OAConnect.Util.CommonUtils;

import java.util.Map;

public class ReceiveCardMessage extends BaseMessage implements BaseInterfaceMessage {
    /**
     * Fetched once in the constructor and used on every bind to turn the message content into a
     * model.
     */
    private MsgDataJsonManager jsonManager;

    private ReceiveCardMessage(Context mContext, BaseChatEnumType chatTalkType, Handler mHandler, Map<String, String> headIconMap) {
        super(mContext, chatTalkType, mHandler, headIconMap);
        jsonManager = MsgDataJsonManager.getInstance();
    }

    public static ReceiveCardMessage getInstance(Context mContext, BaseChatEnumType chatTalkType, Handler mHandler, Map<String, String> headIconMap) {
        return new ReceiveCardMessage(mContext, chatTalkType, mHandler, headIconMap);
    }

    @Override
    public View getLayout(View convertView, final BaseChatMessage chatMsg, int LayoutType) {
        // Only layout type 24 is handled; any other type gets convertView back unchanged.
        if (24 == LayoutType) {
            final ChatViewHolder holder;
            // A fresh row has its views looked up once and stored in the view tag; a recycled row
            // reads them back from that tag.
            if (convertView == null) {
                holder = new ChatViewHolder();
                convertView = View.inflate(mContext, R.layout.chat_item_from_business_card, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.chat_avatar);
                holder.cha_img_linear = (LinearLayout) convertView.findViewById(R.id.cha_img_linear);
                holder.sendError = (TextView) convertView.findViewById(R.id.chatting_state_iv);

                holder.notifBar = (ProgressBar) convertView.findViewById(R.id.chat_notif_bar);
                holder.sendError = (TextView) convertView.findViewById(R.id.chat_send_error);

                holder.img = (ImageView) convertView.findViewById(R.id.chat_image);
                holder.content = (TextView) convertView.findViewById(R.id.txtContent);
                holder.nickname = (TextView) convertView.findViewById(R.id.chat_friend_nickname);
                holder.cha_name = (TextView) convertView.findViewById(R.id.cha_name);
                convertView.setTag(holder);
            } else {
                holder = (ChatViewHolder) convertView.getTag();
            }

            // Binding goes on only when the avatar, click area, image and content views all exist.
            if (CommonUtils.isNotNull(holder.avatar)) {
                if (CommonUtils.isNotNull(holder.cha_img_linear)) {
                    if (CommonUtils.isNotNull(holder.img)) {
                        if (CommonUtils.isNotNull(holder.content)) {
                            // The parse result is final so the click listener below can still read
                            // it when the card is tapped.
                            final MsgDataJsonModel jsonModel = jsonManager.parse(chatMsg.getmsg_content());
                            /* UI */
                            if (jsonModel != null) {
                                // Fields are filled only when the parsed model carries an item;
                                // the listener is registered either way, which is why onClick
                                // repeats both null checks.
                                if (jsonModel.getDataModel() != null) {
                                    MsgDataJsonItemModel model = (MsgDataJsonItemModel) jsonModel.getDataModel();
                                    holder.cha_name.setText(model.gettitle());
                                    holder.content.setText(model.getcontent());
                                    ImageUtil.loadImage(model.getimgurl(), holder.img);
                                    convertView.setVisibility(View.VISIBLE);
                                }
                                /* UI */

                                /* listener */
                                avtarIntentType = 2;
                                if (CommonUtils.isNotNull(holder.nickname)) {
                                    showNickName(holder, chatMsg);
                                }

                                holder.cha_img_linear.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (jsonModel != null && jsonModel.getDataModel() != null) {
                                            MsgDataJsonItemModel model = (MsgDataJsonItemModel) jsonModel.getDataModel();
                                            // Card type 1 is a person. The id of the logged-in
                                            // user's own archive opens the own-profile screen; any
                                            // other id opens the contact profile with it as extra
                                            // archiveId.
                                            if (model.getCardType().getValue() == 1) {
                                                if (model.getCardID().equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
                                                    Intent in = new Intent(mContext, Me_UserInfo_V2.class);
                                                    mContext.startActivity(in);
                                                } else {
                                                    Intent in = new Intent(mContext, Contacts_UserInfo_V2.class);
                                                    in.putExtra("archiveId", model.getCardID());
                                                    mContext.startActivity(in);
                                                }
                                            } else if (model.getCardType().getValue() == 2) {
                                                // Type 2 opens the public account detail screen with
                                                // the card id as extra accountId.
                                                Intent in = new Intent(mContext, PublicAccountDetailActivity.class);
                                                in.putExtra("accountId", model.getCardID());
                                                mContext.startActivity(in);

                                            } else if (model.getCardType().getValue() == 3) {
                                                // Type 3 opens the company home screen with the card
                                                // id as i1 and the customer id as i2; any other type
                                                // value does nothing on tap.
                                                Intent companyDetailsIntent = new Intent(mContext, CompanyHomeActivity.class);
                                                companyDetailsIntent.putExtra("i1", model.getCardID());
                                                companyDetailsIntent.putExtra("i2", model.getCustomerId());
                                                mContext.startActivity(companyDetailsIntent);
                                            }
                                        }
                                    }
                                });

                                // The avatar listener is registered only for rows whose content
                                // parsed to a non-null model.
                                regAvatarListener(chatMsg, holder);
                            }
                            /* listener */
                        }
                    }
                }
            }
        }
        return convertView;
    }
}
