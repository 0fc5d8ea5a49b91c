/*
 * Builds ready-to-add row views for list and settings screens: spacers, divider lines, clickable
 * text rows, toggle rows, a news item and a QR-code dialog body. The LayoutParams fields and the
 * inflater are static and are created when the class loads from GlobalApplication.globalContext,
 * so that context must be set before first use. Row heights come from these shared params. Rows
 * that take a listener are tagged with their string resource ID, so one listener can tell the rows
 * apart through getTag. The toggle rows and the QR dialog take their own inflater or Context.
 */
package com.dorravex.OAConnect.Util;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.UserInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.image.ImageLoader;

public class ViewFactory {

    /**
     * These heights are converted from dp once, at class load. Each params object is shared by
     * every view it is given to, so changing a field of one changes all of those views.
     */
    public static LinearLayout.LayoutParams spacer14Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(
            GlobalApplication.globalContext, 14));
    public static LinearLayout.LayoutParams spacer10Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(
            GlobalApplication.globalContext, 10));
    public static LinearLayout.LayoutParams spacer5Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(
            GlobalApplication.globalContext, 5));
    public static LinearLayout.LayoutParams spacer20Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(
            GlobalApplication.globalContext, 20));
    public static LinearLayout.LayoutParams height40Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(
            GlobalApplication.globalContext, 40));
    public static LinearLayout.LayoutParams height48Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(
            GlobalApplication.globalContext, 48));
    public static LinearLayout.LayoutParams height60Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(
            GlobalApplication.globalContext, 60));
    public static LinearLayout.LayoutParams height56Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(
            GlobalApplication.globalContext, 56));
    public static LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(
            GlobalApplication.globalContext, 1));

    /**
     * Bound to the application context, so views inflated through it use the application theme
     * rather than an activity theme.
     */
    private static LayoutInflater inflater = LayoutInflater.from(GlobalApplication.globalContext);

    public static View createTextInfoView(int id,String content) {
        // Inflating with a null root drops the layout's root LayoutParams; this row gets none, so
        // the parent's defaults apply when it is added.
        View view = inflater.inflate(R.layout.common_text_info,null);
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        // setText(int) resolves id as a string resource; an ID that does not exist throws
        // Resources.NotFoundException.
        text1.setText(id);
        TextView text2 = (TextView) view.findViewById(R.id.text2);
        text2.setText(content);
        return view;
    }

    public static View createSpacer20() {
        // An empty View whose only role is to take up the shared 20dp height as a vertical gap.
        View view = new View(GlobalApplication.globalContext);
        view.setLayoutParams(spacer20Params);
        return view;
    }


    public static View createSpacer10() {
        View view = new View(GlobalApplication.globalContext);
        view.setLayoutParams(spacer10Params);
        return view;
    }


    public static View createSpacer5() {
        View view = new View(GlobalApplication.globalContext);
        view.setLayoutParams(spacer5Params);
        return view;
    }


    public static View createSpacer14() {
        View view = new View(GlobalApplication.globalContext);
        view.setLayoutParams(spacer14Params);
        return view;
    }

    public static View createSettingLine() {
        // Returned with no LayoutParams set, so the parent's defaults apply when it is added.
        return inflater.inflate(R.layout.common_setting_line, null);
    }


    public static View createMarginLine() {
        return inflater.inflate(R.layout.common_line_margin, null);
    }

    public static View createLeftRightLine() {
        return inflater.inflate(R.layout.common_line_left_right, null);
    }

    public static View createClickableTextLeft(int id, View.OnClickListener mOnClickListener) {
        View view = inflater.inflate(R.layout.common_clickable_text_left, null);
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        text1.setText(id);
        // The string resource ID is boxed into an Integer tag, so a shared listener can compare
        // getTag() with an R.string value.
        view.setTag(id);
        view.setLayoutParams(height48Params);
        view.setOnClickListener(mOnClickListener);
        return view;
    }

    /**
     * The text is shown as given and not looked up as a resource; there is no tag or click
     * listener.
     */
    public static View createClickableTextSimple(String text) {
        View view = inflater.inflate(R.layout.common_clickable_text_left, null);
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        // setText(String) shows the text as given; the String overload avoids a resource lookup.
        text1.setText(text);
        view.setLayoutParams(height40Params);
        return view;
    }

    public static View createNewsImageItem(String title,String url) {
        View view = inflater.inflate(R.layout.news_image_and_text_item, null);
        TextView text1 = (TextView) view.findViewById(R.id.textview);
        text1.setText(title);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        // TextUtils.isEmpty is true for null and for "", and either case hides the image instead
        // of loading it.
        if(TextUtils.isEmpty(url)){
            imageView.setVisibility(View.GONE);
        }else {
            imageView.setVisibility(View.VISIBLE);
            // The image is requested at 40dp square, converted to pixels.
            ImageLoader.displayImageWithSize(url,CommonUtils.dpToPx(
                    GlobalApplication.globalContext, 40),CommonUtils.dpToPx(
                    GlobalApplication.globalContext, 40),imageView);
        }
        view.setLayoutParams(height56Params);
        return view;
    }

    public static View createClickableTextMiddle(int id, View.OnClickListener mOnClickListener) {
        View view = inflater.inflate(R.layout.common_clickable_text_middle, null);
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        text1.setText(id);
        view.setTag(id);
        view.setLayoutParams(height48Params);
        view.setOnClickListener(mOnClickListener);
        return view;
    }

    public static View createClickableTextLeftRight(int id,String value, View.OnClickListener mOnClickListener) {
        // Same tag and click handling as createClickableTextLeft, plus a second TextView for the
        // value.
        View view = inflater.inflate(R.layout.common_clickable_text_left_right, null);
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        text1.setText(id);
        TextView text2 = (TextView) view.findViewById(R.id.text2);
        text2.setText(value);
        view.setTag(id);
        view.setLayoutParams(height48Params);
        view.setOnClickListener(mOnClickListener);
        return view;
    }

    public static View createImageAndText(int imageId,int id, View.OnClickListener mOnClickListener) {
        View view = inflater.inflate(R.layout.common_image_and_text, null);
        TextView text1 = (TextView) view.findViewById(R.id.textview);
        text1.setText(id);
        ImageView image = (ImageView) view.findViewById(R.id.imageview);
        image.setImageResource(imageId);
        view.setTag(id);
        view.setLayoutParams(height48Params);
        view.setOnClickListener(mOnClickListener);
        return view;
    }

    public static View createSetTitle(int id) {
        View view = inflater.inflate(R.layout.common_set_title, null);
        TextView text1 = (TextView) view.findViewById(R.id.textview);
        text1.setText(id);
        view.setTag(id);
        view.setLayoutParams(height40Params);
        return view;
    }

    public static View createIsAliveItem(int id,String value, View.OnClickListener mOnClickListener) {
        // Uses its own layout and view IDs ("text08", "app_version") for the label and value
        // rather than text1 and text2.
        View view = inflater.inflate(R.layout.commmon_isalive_item, null);
        TextView text = (TextView) view.findViewById(R.id.text08);
        text.setText(id);
        TextView text2 = (TextView) view.findViewById(R.id.app_version);
        text2.setText(value);
        view.setTag(id);
        view.setLayoutParams(height48Params);
        view.setOnClickListener(mOnClickListener);
        return view;
    }

    /**
     * The inflater parameter shadows the static field, so the caller's inflater and its theme are
     * used.
     */
    public static View createToggleItem(LayoutInflater inflater,int id,String value,
            CompoundButton.OnCheckedChangeListener mSlideListener) {
        View view;
        view =  inflater.inflate(R.layout.commom_togglebutton_item, null);
        TextView text = (TextView) view.findViewById(R.id.me_text_card_off);
        text.setText(id);
        SwitchCompat slideswitch = (SwitchCompat) view.findViewById(R.id.switch_toggle);
        // Only exactly "true" or "false" sets the switch; null or any other value leaves the
        // layout's default state.
        if (value != null) {
            if (value.equals("true")) {
                slideswitch.setChecked(true);
            } else if(value.equals("false")){
                slideswitch.setChecked(false);
            }
        }
        // The listener is attached after the initial setChecked, so setting the starting state
        // does not trigger it.
        slideswitch.setOnCheckedChangeListener(mSlideListener);
        view.setTag(id);
        view.setLayoutParams(height48Params);
        return view;
    }

    public static View createToggleItemWithListener(LayoutInflater inflater,int id, String value,ToggleListener listener) {
        View view;
        view =  inflater.inflate(R.layout.layout_togglebutton_item, null);
        TextView text = (TextView) view.findViewById(R.id.switch_toggle_tv);
        LinearLayout switch_toggle_parent= (LinearLayout) view.findViewById(R.id.switch_toggle_parent);
        text.setText(id);
        SwitchCompat slideswitch = (SwitchCompat) view.findViewById(R.id.switch_toggle);
        if (value != null) {
            if (value.equals("true")) {
                slideswitch.setChecked(true);
            } else if(value.equals("false")){
                slideswitch.setChecked(false);
            }
        }
        // A click on the parent container hands the switch and the container to the listener; this
        // code never changes the switch itself, so the listener must set its state.
        switch_toggle_parent.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onToggle(slideswitch,switch_toggle_parent);
                    }
                }
        );
        view.setTag(id);
        view.setLayoutParams(height48Params);
        return view;
    }

    /**
     * Callback for createToggleItemWithListener; it gets the switch and its clickable container so
     * it can decide the new state.
     */
    public interface ToggleListener{
        void onToggle(SwitchCompat toggle, LinearLayout parent);
    }

    /**
     * An empty roomid fills the view from the logged-in user's profile; any other value loads that
     * chat room from ChatRoomDAL.
     */
    public static View createQrCodeDialog(Context context,String roomid) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_qrcode, null);
        final ImageView head = (ImageView) view.findViewById(R.id.head);
        ImageView qrcode = (ImageView) view.findViewById(R.id.qrcode);
        // 动态设置二维码图片宽高

        int width = (int) (DensityUtil.getScreenWidth() * 0.78f - DensityUtil.dpToPx(15));
        // The QR image is a square whose side is 78% of the screen width minus 15dp: a 1080px
        // screen at density 3 gives (int)(842.4 - 45) = 797px. The cast assumes its parent in
        // dialog_qrcode is a RelativeLayout.
        RelativeLayout.LayoutParams lp  = (RelativeLayout.LayoutParams) qrcode.getLayoutParams();
        lp.width = width; lp.height  = width;
        lp.setMargins(0,DensityUtil.dpToPx(5),0,0);
        qrcode.setLayoutParams(lp);
        final TextView nickname = (TextView) view.findViewById(R.id.nickname);
        ImageView me_sex = (ImageView) view.findViewById(R.id.sex);
        TextView qrcode_slogen1 = (TextView) view.findViewById(R.id.qrcode_slogen1);

        ImageView iv_share =(ImageView) view.findViewById(R.id.iv_dialog_share);
        // In both modes the share icon is hidden and the second slogan line is shown.
        iv_share.setVisibility(View.GONE);
        TextView tv = (TextView) view.findViewById(R.id.qrcode_slogen2);
        tv.setVisibility(View.VISIBLE);

        if(TextUtils.isEmpty(roomid)){
            // Neither config nor the user info is null-checked in this branch.
            LoginConfig config = LoginConfigManager.loadLoginConfig();
            UserInfo info = config.getLoginUserInfo();
            String headPath = config.getUserLogoPath();
            ImageLoader.displayImage(headPath, R.drawable.contacts_user_default, head);
            nickname.setText(info.getNickname());
            if (!TextUtils.isEmpty(info.getSex())) {
                // "1" shows the male icon and any other non-empty value shows the female icon; an
                // empty value hides the icon.
                if (info.getSex().equals("1")) {
                    me_sex.setImageResource(R.drawable.man);
                } else {
                    me_sex.setImageResource(R.drawable.women);
                }
            } else {
                me_sex.setVisibility(View.GONE);
            }
            // Without a QR URL the layout's own image stays in place.
            if(!TextUtils.isEmpty(info.getWebLoginUserOCR())){
                ImageLoader.displayImage(info.getWebLoginUserOCR(),R.drawable.qrcode_default,qrcode);
            }

            tv.setText("与朋友一起更了解农业");
            qrcode_slogen1.setText(R.string.text_qrcode_tips);
        }else {
            me_sex.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(roomid)){
                ChatRoomModel roomModel = ChatRoomDAL.getInstance().getByRoomId(roomid);
                // If the room is not stored locally, the name, head and QR image keep their layout
                // defaults, but both slogans below are still set.
                if(roomModel != null){
                    nickname.setText(roomModel.getroom_topic());
                    ImageLoader.displayImage(roomModel.getroom_headico(), R.drawable.chatroom_ico, head);
                    ImageLoader.displayImage(roomModel.getRoom_qcode_url(),R.drawable.qrcode_default,qrcode);
                }
            }
            tv.setText("与更专业的农友一起交流");
            qrcode_slogen1.setText("扫描二维码,加入该群组");
        }

        return view;
    }
}
