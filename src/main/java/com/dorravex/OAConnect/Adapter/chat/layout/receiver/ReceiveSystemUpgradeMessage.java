/*
 * Builds the chat row for a received system upgrade notice when getLayout is asked for layout type
 * 27. The message body is parsed into a MsgDataJsonModel. Its data model, cast to the system item
 * type, supplies the title, optional content, time and optional picture. Views are found once and
 * kept in a ChatViewHolder tag, so each bind must set every visibility again for a recycled row.
 * Tapping the panel runs SystemClick, which uses the model's function value to choose between
 * opening WebViewActivity directly and handing the URL to WebViewUtil.
 */
package com.dorravex.OAConnect.Adapter.chat.layout.receiver;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Adapter.chat.BaseInterfaceMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.BaseMessage;
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemSystemModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.webbrower.WebViewUtil;

import java.util.Map;

public class ReceiveSystemUpgradeMessage extends BaseMessage implements
        BaseInterfaceMessage {

    private ReceiveSystemUpgradeMessage(Context mContext,
                                        BaseChatEnumType chatTalkType, Handler mHandler,
                                        Map<String, String> headIconMap) {
        super(mContext, chatTalkType, mHandler, headIconMap);
    }

    /**
     * Returns a new renderer on each call. The private constructor leaves this as the only way to
     * create one.
     */
    public static ReceiveSystemUpgradeMessage getInstance(Context mContext,
                                                          BaseChatEnumType chatTalkType, Handler mHandler,
                                                          Map<String, String> headIconMap) {
        ReceiveSystemUpgradeMessage sendMsg = new ReceiveSystemUpgradeMessage(
                mContext, chatTalkType, mHandler, headIconMap);
        return sendMsg;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getLayout(View convertView, BaseChatMessage chatMsg,
                          int LayoutType) {
        // Other layout types return convertView as given, with nothing bound.
        if (27 == LayoutType) {
            ChatViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ChatViewHolder();
                convertView = View.inflate(mContext,
                        R.layout.chat_item_public_system_upgrade, null);
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.txtTitle);
                viewHolder.content = (TextView) convertView
                        .findViewById(R.id.txtContent);
                viewHolder.txtTime = (TextView) convertView
                        .findViewById(R.id.txtTime);
                viewHolder.bottomLine = (TextView) convertView.findViewById(R.id.bottomLine);
                viewHolder.bottomLineTitle = (TextView) convertView.findViewById(R.id.txtBottomTitle);
                viewHolder.cha_img_linear = (LinearLayout) convertView.findViewById(R.id.linLayPanel);
                viewHolder.image_Content = (ImageView) convertView.findViewById(R.id.image_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChatViewHolder) convertView.getTag();
            }

            // Parsing can yield null, and so can the data model inside it. Either case leaves the
            // row's views as they were and sets no click listener.
            MsgDataJsonModel jsonModel = MsgDataJsonManager.getInstance().parse(chatMsg.getmsg_content());
            final MsgDataJsonItemSystemModel model;
            if (jsonModel != null) {
                model = (MsgDataJsonItemSystemModel) jsonModel.getDataModel();
                if (model != null) {
                    viewHolder.title.setVisibility(View.VISIBLE);
                    viewHolder.title.setText(model.getTitle());
                    // Content and picture each set visibility on both branches. A recycled row
                    // that hid one for an earlier notice must show it again, and one that showed
                    // it must hide it.
                    if (StringUtils.isNotEmpty(model.getContent())) {
                        viewHolder.content.setText(model.getContent());
                        viewHolder.content.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.content.setVisibility(View.GONE);
                    }
                    // The time is shown as the model's string as given, with no formatting here.
                    String strDateTimer = model.getDateTimer();
                    viewHolder.txtTime.setText(strDateTimer);
                    viewHolder.bottomLine.setVisibility(View.VISIBLE);
                    // The picture is loaded only when a path is present. Otherwise its view is
                    // collapsed with GONE so it takes no space.
                    if (StringUtils.isNotEmpty(model.getNotifytImagePath()))
                    {
                        viewHolder.image_Content.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(model.getNotifytImagePath(),viewHolder.image_Content);
                    }
                    else {
                        viewHolder.image_Content.setVisibility(View.GONE);
                    }
                    // The listener goes on the panel, not the whole row. It is replaced on each
                    // bind so it carries the current notice's model.
                    viewHolder.cha_img_linear
                            .setOnClickListener(new SystemClick(model));

                }
            }
        }
        return convertView;
    }

    private class SystemClick implements View.OnClickListener {
        MsgDataJsonItemSystemModel model;

        SystemClick(MsgDataJsonItemSystemModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            if (model != null) {
                // A function value of 7 opens WebViewActivity here with the URL and a from extra
                // of 2. Any other value lets WebViewUtil decide how to open the URL.
                if (model.getFunction().getValue() == 7) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", model.getUrl());
                    intent.putExtra("from", 2);//WebView类型
                    mContext.startActivity(intent);
                } else {
                    WebViewUtil.toWebViewActivity(model.getUrl(), mContext);

                }
            }
        }
    }

}
