/*
 * Lists group files with icon, name, author and date, and can highlight a search keyword in red
 * inside the name and author. Files come from setFiles, which does not redraw, or from
 * setFilesWithKeyword, which stores the keyword as well and redraws. getView also stores each
 * row's file model in the row view's tag under group_file_up_tag.
 */
package com.dorravex.OAConnect.Adapter.chat2;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.RoomfileManager_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

public class GroupFileAdapter extends BaseAdapter {
	private Context context;
	private List<RoomfileManager_Model> files;
	private String keyword;

	static class ViewHolder {
		private ImageView picView;
		private TextView nameView;
		private TextView authorView;
		private TextView dateView;
	}

	 public GroupFileAdapter(Context context) {
	 this.context = context;
	 }

	/**
	 * Does not call notifyDataSetChanged; the caller must trigger the redraw.
	 */
	public void setFiles(List<RoomfileManager_Model> files) {
		this.files = files;
	}
	
	public void setFilesWithKeyword(List<RoomfileManager_Model> files, String keyword) {
		this.files = files;
		this.keyword = keyword;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null file list counts as empty.
		return files==null? 0 : files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.group_file_list_item2, null);
			holder.picView = (ImageView) convertView.findViewById(R.id.imvFilePic);
			holder.nameView = (TextView) convertView.findViewById(R.id.txtFileName);
			holder.authorView = (TextView) convertView.findViewById(R.id.txtPersonName);
			holder.dateView = (TextView) convertView.findViewById(R.id.txtDate);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RoomfileManager_Model fileModel = files.get(position);
		// Stored under its own key so it does not collide with the holder in the plain tag; code
		// holding the row view can recover the file it shows.
		convertView.setTag(R.id.group_file_up_tag, fileModel);

		  // With no icon path nothing is loaded and the default icon is shown.
		  if (!TextUtils.isEmpty(fileModel.getfile_IcoPath()))
		 ImageLoader.loadScaledImage(fileModel.getfile_IcoPath(), R.drawable.public_account_test_ico, CommonUtils.dpToPx(context, 50.0F),
		 CommonUtils.dpToPx(context, 50.0F), holder.picView);
		  else
		 holder.picView.setImageResource(R.drawable.public_account_test_ico);
		 
		// Every case-sensitive occurrence of the keyword is wrapped in a red font tag and the text
		// is parsed as HTML. Name "report.pdf" with keyword "port" becomes "re<font
		// color="#ff5555">port</font>.pdf".
		if (null != keyword && !keyword.equals("")) {
			String shtmlTextName = fileModel.getfile_Name().replace(keyword, "<font color=\"#ff5555\">" + keyword + "</font>");
			Spanned htmlTextName = Html.fromHtml(shtmlTextName);
			holder.nameView.setText(htmlTextName);

			String shtmlTextName2 = fileModel.getfile_Author().replace(keyword, "<font color=\"#ff5555\">" + keyword + "</font>");
			Spanned htmlTextName2 = Html.fromHtml(shtmlTextName2);
			holder.authorView.setText(htmlTextName2);

		} else {
			// Without a keyword plain text is set, which also clears highlighting left on a
			// recycled row.
			holder.nameView.setText(fileModel.getfile_Name());
			holder.authorView.setText(fileModel.getfile_Author());
		}
		holder.dateView.setText(fileModel.getfile_Date());

		 return convertView;
	}
}
