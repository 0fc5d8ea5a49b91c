/*
 * Dialog built from praise_dialog, with a text field, a checkbox and two buttons, that talks to
 * the caller only through the given Handler. Cancel dismisses the dialog. Confirm and checkbox
 * changes post messages to the Handler instead of returning values.
 */
package com.dorravex.OAConnect.view.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dorravex.OAConnect.R;

public class PraiseDialog extends BaseDialog{
	private Context context;
	private Button cancelButton;
	private EditText editText;
	private CheckBox checkBox;
	private Button sureButton;

	public PraiseDialog(Context context, final Handler handler) {
		super(context);
		this.context = context;
		contentView = inflater
				.inflate(R.layout.praise_dialog, null);
		cancelButton = (Button) contentView
				.findViewById(R.id.clear_btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PraiseDialog.this.dismiss();
			}
		});
		editText = (EditText)contentView.findViewById(R.id.edittext);
		sureButton = (Button) contentView
				.findViewById(R.id.clear_btn_sure);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posts what=3006 with the trimmed text as obj. The dialog stays open, so the
				// receiver decides when to close it. An empty field still sends an empty string.
				handler.obtainMessage(3006,editText.getText().toString().trim()).sendToTarget();
			}
		});
		checkBox = (CheckBox)contentView.findViewById(R.id.checkbox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Posts what=3007 on every toggle, with the checked state boxed as a Boolean in
				// obj.
				handler.obtainMessage(3007,isChecked).sendToTarget();
			}
		});
	}
}
