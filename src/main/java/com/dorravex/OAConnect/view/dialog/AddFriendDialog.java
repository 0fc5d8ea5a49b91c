package com.dorravex.OAConnect.view.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.image.ImageLoader;

/**
 * Accepting a friend request: shows who asks (avatar, nickname, their message) and takes a
 * remark name. Confirm posts 3002 with the remark to the handler and closes.
 */
public class AddFriendDialog extends BaseDialog {

    public AddFriendDialog(Context context, String headIcon, String nickname, String verifyMessage,
                           final Handler handler) {
        super(context);
        contentView = inflater.inflate(R.layout.add_friend_dialog, null);
        ImageView avatar = (ImageView) contentView.findViewById(R.id.add_friend_avatar);
        TextView nameText = (TextView) contentView.findViewById(R.id.add_friend_nickname);
        TextView messageText = (TextView) contentView.findViewById(R.id.add_friend_message);
        final EditText remarkEdit = (EditText) contentView.findViewById(R.id.add_friend_remark);
        Button cancelButton = (Button) contentView.findViewById(R.id.clear_btn_cancel);
        Button sureButton = (Button) contentView.findViewById(R.id.clear_btn_sure);

        ImageLoader.loadImagePlaceholder(headIcon, R.drawable.contacts_user_default, avatar);
        nameText.setText(nickname);
        messageText.setText(verifyMessage);
        // The nickname is offered as the remark.
        remarkEdit.setText(nickname);
        cancelButton.setOnClickListener(dismissListener);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(3002, remarkEdit.getText().toString().trim()).sendToTarget();
                dismiss();
            }
        });
    }
}
