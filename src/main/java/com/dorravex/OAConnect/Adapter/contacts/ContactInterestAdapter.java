/*
 * Supplies rows for a contact-picking list in a dialog: each ContactInterestModel gives an avatar,
 * a shortened name and a selected or unselected marker. setContacts replaces the list and
 * refreshes the view. The list must be set before the view asks for the count, since getCount
 * reads it without a null check.
 */
package com.dorravex.OAConnect.Adapter.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.ContactInterestModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

public class ContactInterestAdapter extends BaseAdapter{

	//上下文
	Context context;
	List<ContactInterestModel> contacts;
	LayoutInflater inflater;
	

	public ContactInterestAdapter(Context mContext) {
		super();
		context = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public void setContacts(List<ContactInterestModel> contactInterestModelList){
		this.contacts = contactInterestModelList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the model rather than from the position.
		return contacts.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder  holderView;
		ContactInterestModel model = contacts.get(position);
		if(convertView == null){
			holderView = new ViewHolder();
			convertView = inflater.inflate(R.layout.dialog_contacts_interest_adapter_item, null); //根据布局文件生成转换视图对象
		
			//找出子控件
			holderView.icon = (ImageView) convertView.findViewById(R.id.dialog_contacts_interest_adapter_item_icon);
			holderView.selectIcon = (ImageView) convertView.findViewById(R.id.dialog_contacts_interest_adapter_item_select_imageview);
			holderView.nameText = (TextView) convertView.findViewById(R.id.dialog_contacts_interest_adapter_item_name_textview);
			
			//将找到的控件附属到convertView上面去
			convertView.setTag(holderView);
		}else{
			//取出convertView中设置在其中的控件
			holderView = (ViewHolder) convertView.getTag();
		}
		//设置头像
		ImageLoader.displayImage(model.getUserIcon(), R.drawable.contacts_user_default, holderView.icon);
		//设置姓名
		String userName = model.getUserName();
		// Length is tested on the trimmed name, but the cut is taken from the untrimmed one:
		// "Alexander" becomes "Alexan...", while "  Alexander" becomes "  Alex...".
		if(userName.trim().length() >6){
			userName = userName.substring(0,6) + "...";
		}
		holderView.nameText.setText(userName);
		// userId is stored on the holder, so a row's view carries the contact it last showed.
		holderView.userId = model.getUserId();
		//设置选择状态
		if(model.isUserSelected()){
			// Both branches set an image, so a recycled row always reflects this model's selection
			// flag.
			holderView.selectIcon.setImageResource(R.drawable.ic_dialog_contacts_interest_adapter_item_selected);
		}else{
			holderView.selectIcon.setImageResource(R.drawable.ic_dialog_contacts_interest_adapter_item_select);
		}
		return convertView;
	}
	
	/**
	 * Holds the row's views plus the contact's userId, which stays empty until the first bind.
	 */
	public class ViewHolder{
		ImageView icon;
		TextView  nameText;
		ImageView selectIcon;
		String userId = "";
	}

}
