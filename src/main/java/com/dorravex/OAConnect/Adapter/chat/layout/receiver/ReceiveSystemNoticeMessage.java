/*
 * Renders received system notice cards for layout type 25, and returns other views untouched. Each
 * bind parses the message body into a MsgDataJsonItemSystemModel. The model's function value
 * chooses the badge letter, badge background and footer text. The title, article title, content,
 * time and optional image are then filled, and the time is reformatted only for values 6, 9 and
 * 10. A SystemClick bound to the same model then routes taps on the card's panel to an article,
 * circle or check-in page by that same function value.
 */
package com.dorravex.OAConnect.Adapter.chat.layout.receiver;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Adapter.chat.BaseInterfaceMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.BaseMessage;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemSystemModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.article.ArticleReviewDetailsActivity;
import com.dorravex.OAConnect.UI.circle.CircleDetailsActivity;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.Logger;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.TextFormatter;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.webbrower.WebViewUtil;

import java.util.Map;

/**
 * 描述: 接收系统通知
 */
public class ReceiveSystemNoticeMessage extends BaseMessage implements BaseInterfaceMessage {
    /**
     * Private; callers go through getInstance, which builds a new object on each call.
     */
    private ReceiveSystemNoticeMessage(Context mContext, BaseChatEnumType chatTalkType, Handler mHandler,
                                       Map<String, String> headIconMap) {
        super(mContext, chatTalkType, mHandler, headIconMap);
    }

    public static ReceiveSystemNoticeMessage getInstance(
            Context mContext, BaseChatEnumType chatTalkType,
            Handler mHandler, Map<String, String> headIconMap) {
        return new ReceiveSystemNoticeMessage(mContext, chatTalkType, mHandler, headIconMap);
    }

    @Override
    @TargetApi(16)
    public View getLayout(View convertView, BaseChatMessage chatMsg, int LayoutType) {
        if (25 == LayoutType){
            ChatViewHolder holder;
            // Inflates and caches the nine card views once, and recycled rows reuse the holder
            // from the plain tag.
            if (convertView == null) {
                holder = new ChatViewHolder();
                convertView = View.inflate(mContext, R.layout.chat_item_public_system_notice,
                        null);
                holder.lable_type = (TextView) convertView.findViewById(R.id.txt_Label);
                holder.lable_title = (TextView) convertView.findViewById(R.id.txtlable_title);
                holder.title = (TextView) convertView.findViewById(R.id.txtTitle);
                holder.content = (TextView) convertView.findViewById(R.id.txtContent);
                holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
                holder.bottomLine = (TextView) convertView.findViewById(R.id.bottomLine);
                holder.bottomLineTitle = (TextView) convertView
                        .findViewById(R.id.txtBottomTitle);
                holder.cha_img_linear = (LinearLayout) convertView
                        .findViewById(R.id.linLayPanel);
                holder.image_Content = (ImageView) convertView.findViewById(R.id.image_content);
                convertView.setTag(holder);
            } else {
                holder = (ChatViewHolder) convertView.getTag();
            }

            // The body is parsed on every bind with no caching, and a null result leaves the row's
            // previous content in place.
            MsgDataJsonModel jsonModel = MsgDataJsonManager.getInstance().parse(
                    chatMsg.getmsg_content());
            if (jsonModel != null) {
                // The default heading is set before the model is read, and it is replaced at the
                // title check below only when the model has a non-empty title.
                holder.lable_title.setText("系统通知");
                // The cast requires that the parsed data model is a MsgDataJsonItemSystemModel;
                // another type throws ClassCastException.
                MsgDataJsonItemSystemModel model = (MsgDataJsonItemSystemModel) jsonModel
                        .getDataModel();

                if (model != null) {
                    // Logs the entire model as JSON on every bind, tagged with the base class's
                    // initTag().
                    Logger.log(initTag()+"---model:"+ JsonUtil.toJson(model));

                    // Values 1, 3, 4 and 6 show a footer title and the bottom line, value 5 shows
                    // an empty footer title and hides the line, and 9 and 10 hide both. Values
                    // with no branch here leave the badge and footer views unchanged by this
                    // chain.
                    if (model.getFunction().getValue() == 1) {
                        holder.lable_type.setText("文");
                        holder.lable_type
                                .setBackgroundResource(R.drawable.circle_textview);
                        holder.bottomLineTitle.setVisibility(View.VISIBLE);
                        holder.bottomLineTitle.setText("查看详情>");
                        holder.bottomLine.setVisibility(View.VISIBLE);
                    } else if (model.getFunction().equals("2")) {
                    } else if (model.getFunction().getValue() == 3) {
                        holder.lable_type.setText("精");
                        holder.lable_type
                                .setBackgroundResource(R.drawable.circle_textview_red);
                        holder.bottomLineTitle.setVisibility(View.VISIBLE);
                        holder.bottomLineTitle.setText("查看详情>");
                        holder.bottomLine.setVisibility(View.VISIBLE);

                    } else if (model.getFunction().getValue() == 4) {
                        holder.lable_type.setText("店");
                        holder.lable_type
                                .setBackgroundResource(R.drawable.circle_textview_red);
                        holder.bottomLineTitle.setVisibility(View.VISIBLE);
                        holder.bottomLineTitle.setText("查看详情>");
                        holder.bottomLine.setVisibility(View.VISIBLE);
                    } else if (model.getFunction().getValue() == 5) {
                        // For value 5, the footer title stays visible but empty, so it still
                        // occupies its space while the bottom line is hidden.
                        holder.lable_type.setText("赞");
                        holder.lable_type
                                .setBackgroundResource(R.drawable.circle_textview_red);
                        holder.bottomLine.setVisibility(View.GONE);
                        holder.bottomLineTitle.setVisibility(View.VISIBLE);
                        holder.bottomLineTitle.setText("");
                    } else if (model.getFunction().getValue() == 6) {
                        holder.lable_type.setText("签");
                        holder.lable_type
                                .setBackgroundResource(R.drawable.notice_sign_shape);
                        holder.bottomLineTitle.setVisibility(View.VISIBLE);
                        holder.bottomLineTitle.setText("去签到>");
                        holder.bottomLine.setVisibility(View.VISIBLE);
                    }else if (model.getFunction().getValue() == 9) {
                        holder.lable_type.setText("群");
                        holder.lable_type
                                .setBackgroundResource(R.drawable.cirlce_orange_shape);
                        holder.bottomLineTitle.setVisibility(View.GONE);
                        holder.bottomLine.setVisibility(View.GONE);
                    } else if (model.getFunction().getValue() == 10) {
                        holder.lable_type.setText("企");
                        holder.lable_type
                                .setBackgroundResource(R.drawable.cirlce_oauth_shape);
                        holder.bottomLineTitle.setVisibility(View.GONE);
                        holder.bottomLine.setVisibility(View.GONE);
                    }

                    // Only a non-empty model title replaces the default heading set above.
                    if(StringUtils.isNotEmpty(model.getTitle())){
                        holder.lable_title.setText(model.getTitle());
                    }
                    // The article title line is shown only when the model has one, so cards
                    // without an article title collapse that line.
                    if (StringUtils.isEmpty(model.getArticle_title())) {
                        holder.title.setVisibility(View.GONE);
                    } else {
                        holder.title.setVisibility(View.VISIBLE);
                        holder.title.setText(model.getArticle_title());
                    }
                    // Content passes through the shared TextFormatter before display rather than
                    // being set raw.
                    holder.content.setText(TextFormatter.getInstance().format(model.getContent()));

                    String strDateTimer ;
                    // For values 6, 9 and 10, the timer string must be a decimal integer, because
                    // Long.parseLong throws NumberFormatException otherwise. Other values show the
                    // string exactly as stored.
                    if (model.getFunction().getValue() == 6 || model.getFunction().getValue() == 9 || model.getFunction().getValue() == 10) {
                        strDateTimer = model.getDateTimer();
                        strDateTimer = DateUtil.formatMonthDayTime(Long.parseLong(strDateTimer));
                        holder.txtTime.setText(strDateTimer);
                    } else {
                        strDateTimer = model.getDateTimer();
                        holder.txtTime.setText(strDateTimer);
                    }

                    // Runs after the function chain and overrides its bottom line setting: an
                    // image hides the line and no image shows it, even for values 5, 9 and 10.
                    if (StringUtils.isNotEmpty(model.getNotifytImagePath())) {
                        holder.image_Content.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(model.getNotifytImagePath(),holder.image_Content);
                        holder.bottomLine.setVisibility(View.GONE);
                    }else{
                        holder.image_Content.setVisibility(View.GONE);
                        holder.bottomLine.setVisibility(View.VISIBLE);
                    }

                    // A fresh SystemClick is attached on every bind, so a recycled card routes
                    // taps for the model it now shows.
                    holder.cha_img_linear.setOnClickListener(new SystemClick(model));
                }
            }
        }
        return convertView;
    }


    /**
     * Holds the model captured at bind time and maps its function value to a destination screen
     * when the panel is tapped.
     */
    private class SystemClick implements View.OnClickListener {
        MsgDataJsonItemSystemModel model;

        SystemClick(MsgDataJsonItemSystemModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            if (model != null) {
                // Values 1 and 2 both open ArticleReviewDetailsActivity with the model id under
                // "id". Value 3 opens CircleDetailsActivity, 6 opens the check-in web page, and 4,
                // 5 or any other value do nothing.
                if (model.getFunction().getValue() == 1) {
                    /** 文章review **/
                    Intent intent = new Intent(mContext, ArticleReviewDetailsActivity.class);
                    intent.putExtra("id", model.getId());
                    mContext.startActivity(intent);
                } else if (model.getFunction().getValue() == 2) {
                    Intent intent = new Intent(mContext, ArticleReviewDetailsActivity.class);
                    intent.putExtra("id", model.getId());
                    mContext.startActivity(intent);

                } else if (model.getFunction().getValue() == 3) {
                    /** 圈子**/
                    Intent intent = new Intent(mContext, CircleDetailsActivity.class);
                    // The circle screen receives the same model id under the key "postId" instead
                    // of "id".
                    intent.putExtra("postId", model.getId());
                    mContext.startActivity(intent);
                } else if (model.getFunction().getValue() == 4) {
                } else if (model.getFunction().getValue() == 5) {
                    /** 系统通知点赞**/
                } else if (model.getFunction().getValue() == 6) {
                    /** 打开签到 **/
                    WebViewUtil.toWebViewActivity(ServerConfig.checkinUrl, mContext);
                }
            }
        }
    }

}
