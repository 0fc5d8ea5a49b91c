/*
 * Shows a contact's card. The constructor stores the Contacts_Model, inflates dialog_personcard,
 * sets it as the content and fills the views from the model. Taps on the phone number and on the
 * share icon go to the inherited tagSelectedListener as the tags "call_phone" and "share".
 */
package com.dorravex.OAConnect.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;

public class PersonCardDialog extends BaseDialog implements View.OnClickListener{
	
	private ImageView headView,shareView;
	private TextView nameView;
	private TextView phoneView;
	private TextView companyView;
	private TextView departmentView;
	private TextView workView;
	private TextView emailView;
	private Contacts_Model contact;
	
	public PersonCardDialog(Context context,Contacts_Model c) {
		super(context, R.style.dialog_common_transparent);
		this.context = context;
		contact = c;
		contentView = (View)inflater.inflate(R.layout.dialog_personcard, null);
		// setContentView must come before initViews. Three of its lookups use the dialog's own
		// findViewById, which only searches content that has already been set.
		setContentView(contentView);
		initViews();
	}
	
	private void initViews(){
		shareView = (ImageView) contentView.findViewById(R.id.iv_personcard_share);
		headView = (ImageView)contentView.findViewById(R.id.card_head);
		nameView = (TextView)contentView.findViewById(R.id.card_name);
		phoneView = (TextView)contentView.findViewById(R.id.card_phone);
		companyView = (TextView)contentView.findViewById(R.id.card_company);
		departmentView = (TextView)findViewById(R.id.card_depart);
		workView = (TextView)findViewById(R.id.card_work);
		emailView = (TextView)findViewById(R.id.card_email);
		
		// With a null contact, every view keeps its layout default, but the click listeners are
		// still attached below.
		if (contact != null) {
			// The avatar is requested at 90dp square, converted to pixels, with
			// contacts_user_default as the placeholder. An empty icon URL leaves the layout's
			// image as it is.
			if (!TextUtils.isEmpty(contact.getHeadIcon())) {
				ImageLoader.displaySizedImage(contact
						.getHeadIcon(), R.drawable.contacts_user_default,
						DensityUtil.dip2px(90.0F), DensityUtil.dip2px(90.0F),
						headView);
			}
			nameView.setText(contact.getRealName());
			if (!TextUtils.isEmpty(contact.getMobilePhone())) {
				phoneView.setText(contact.getMobilePhone());
			} else {
				// INVISIBLE rather than GONE keeps the space of the phone row, so the card keeps
				// its shape.
				phoneView.setVisibility(View.INVISIBLE);
			}
			companyView.setText(contact.getEnterpriseName());
			departmentView.setText(contact.getDepartmentName());
			workView.setText(contact.getPostionName());
			emailView.setText(contact.getEmail());
		}
		
		phoneView.setOnClickListener(this);
		shareView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the phone view and the share icon are matched; any other id is ignored.
		switch (v.getId()) {
		case R.id.card_phone:
			tagSelectedListener.onclicked("call_phone");
			break;
		case R.id.iv_personcard_share:
			tagSelectedListener.onclicked("share");
			break;
		default:
			break;
		}
	}
}
