/*
 * Builds and binds the list row for an outgoing card message whose content is a JSON payload.
 * getLayout inflates or reuses the row and parses the content with MsgDataJsonManager. It fills
 * the title, text and picture from the item model and registers a tap that opens a screen chosen
 * by the card type value. When the content does not parse, or gives no item model, the row gets no
 * text, picture, status or tap handling on that bind.
 */
package com.dorravex.OAConnect.Adapter.chat.layout.send;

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
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountDetailActivity;
import com.dorravex.OAConnect.UI.company.CompanyHomeActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.Map;

public class SendCardMessage extends BaseMessage implements BaseInterfaceMessage {

    private SendCardMessage(Context mContext, BaseChatEnumType chaMsgType, Handler mHandler, Map<String, String> headIconMap) {
        super(mContext, chaMsgType, mHandler, headIconMap);
    }

    /**
     * Each call builds a new object; the constructor is private.
     */
    public static SendCardMessage getInstance(Context mContext, BaseChatEnumType chaMsgType, Handler mHandler, Map<String, String> headIconMap) {
        return new SendCardMessage(mContext, chaMsgType, mHandler, headIconMap);
    }

    private MsgDataJsonManager jsonManager = MsgDataJsonManager.getInstance();

    /**
     * 组织聊天的条目内容布局
     */
    @Override
    public View getLayout(View convertView, final BaseChatMessage chaMsg, int LayoutType) {
        // Only layout type 23 is bound; other types return convertView unchanged.
        if (23 == LayoutType) {
            ChatViewHolder holder;
            // Child views are looked up once per inflated row and kept in the holder stored as the
            // view tag; recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ChatViewHolder();
                convertView = View.inflate(mContext, R.layout.chat_item_to_business_card, null);

                holder.cha_img_linear = (LinearLayout) convertView.findViewById(R.id.cha_img_linear);
                holder.avatar = (ImageView) convertView.findViewById(R.id.chat_avatar);
                holder.sendError = (TextView) convertView.findViewById(R.id.chatting_state_iv);
                holder.notifBar = (ProgressBar) convertView.findViewById(R.id.chat_notif_bar);
                holder.sendError = (TextView) convertView.findViewById(R.id.chat_send_error); // 状态图(发送失败的时候显示)
                holder.cha_name = (TextView) convertView.findViewById(R.id.cha_name);
                holder.img = (ImageView) convertView.findViewById(R.id.chat_image);
                holder.content = (TextView) convertView.findViewById(R.id.txtContent);
                convertView.setTag(holder);
            } else {
                holder = (ChatViewHolder) convertView.getTag();
            }

            if (CommonUtils.isNotNull(holder.avatar) && CommonUtils.isNotNull(holder.sendError) && CommonUtils.isNotNull(holder.notifBar) && CommonUtils.isNotNull(holder.cha_img_linear) && CommonUtils.isNotNull(holder.img) && CommonUtils.isNotNull(holder.content)) {

                //Json字符解析
                final MsgDataJsonModel jsonModel = jsonManager.parse(chaMsg.getmsg_content());
                // A null parse result or a null item model skips the rest of the binding,
                // including showNotifBar and the avatar and card listeners.
                if (CommonUtils.isNotNull(jsonModel)) {
                    // The cast assumes that getDataModel returns a MsgDataJsonItemModel for card
                    // content.
                    final MsgDataJsonItemModel jsonItemModel = (MsgDataJsonItemModel) jsonModel.getDataModel();
                    if (CommonUtils.isNotNull(jsonItemModel)) {

                        holder.content.setText(jsonItemModel.getcontent());
                        holder.cha_name.setText(jsonItemModel.gettitle());

                        ImageLoader.loadImage(jsonItemModel.getimgurl(), holder.img);

                        showNotifBar(holder, chaMsg);
                        /** 头像跳转类型 */
                        avtarIntentType = 1;
                        // avtarIntentType is set to 1 just before regAvatarListener is called with
                        // this message and holder.
                        regAvatarListener(chaMsg, holder);

                        // The tap dispatches on the card type value. Value 1 opens a profile
                        // screen, 2 opens PublicAccountDetailActivity with the card ID as
                        // "accountId", and 3 opens CompanyHomeActivity with the card ID as "i1"
                        // and the customer id as "i2". Any other value does nothing.
                        holder.cha_img_linear.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (jsonModel != null) {
                                    if (jsonItemModel.getCardType().getValue() == 1) {

                                        // The card ID is compared with the archive id from the
                                        // stored login config. A match opens Me_UserInfo_V2 with
                                        // no extras; otherwise Contacts_UserInfo_V2 receives the
                                        // card ID under "archiveId".
                                        if (jsonItemModel.getCardID().equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
                                            Intent in = new Intent(mContext, Me_UserInfo_V2.class);
                                            mContext.startActivity(in);
                                        } else {
                                            Intent in = new Intent(mContext, Contacts_UserInfo_V2.class);
                                            in.putExtra("archiveId", jsonItemModel.getCardID());
                                            mContext.startActivity(in);
                                        }

                                    } else if (jsonItemModel.getCardType().getValue() == 2) {
                                        Intent in = new Intent(mContext, PublicAccountDetailActivity.class);
                                        in.putExtra("accountId", jsonItemModel.getCardID());
                                        mContext.startActivity(in);
                                    } else if (jsonItemModel.getCardType().getValue() == 3) {
                                        Intent companyDetailsIntent = new Intent(mContext, CompanyHomeActivity.class);
                                        companyDetailsIntent.putExtra("i1", jsonItemModel.getCardID());
                                        companyDetailsIntent.putExtra("i2", jsonItemModel.getCustomerId());
                                        mContext.startActivity(companyDetailsIntent);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
        return convertView;
    }
}
