/*
 * Shows a chat room's topic, head icon and QR code image for the room id passed as the chatRoomID
 * extra. The room is looked up through ChatRoomDAL, and an empty id or an unknown room leaves the
 * views untouched. Each image loads with its own placeholder drawable.
 */
package com.dorravex.OAConnect.UI.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.Util.image.ImageLoader;

/**
 * 群二维码
 */

public class GroupQcodeAcitivity extends BaseActivity {

    private TextView topicView;
    private ImageView iconView;
    private ImageView qrcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_qcode);

        initTitleBar(getResources().getString(R.string.room_qcode_tips), null);

        topicView = (TextView) findViewById(R.id.text);
        iconView = (ImageView) findViewById(R.id.icon);
        qrcodeView = (ImageView) findViewById(R.id.iamge001);

        String roomId = getIntent().getStringExtra("chatRoomID");

        // TextUtils.isEmpty covers both a missing extra, which reads as null, and an empty string.
        if (!TextUtils.isEmpty(roomId)) {

            ChatRoomModel roomModel = ChatRoomDAL.getInstance().getByRoomId(roomId);
            if(roomModel != null){
                topicView.setText(roomModel.getroom_topic());

                ImageLoader.loadImage(roomModel.getroom_headico(),R.drawable.contacts_user_default,iconView);

                ImageLoader.loadImage(roomModel.getRoom_qcode_url(), R.drawable.image_defalut_big,qrcodeView);

            }

        }
    }
}
