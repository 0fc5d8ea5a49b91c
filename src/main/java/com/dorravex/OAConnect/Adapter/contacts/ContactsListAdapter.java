/*
 * Backs a contacts ListView from a list of string maps, where each map's item_type picks one of
 * three rows: an organization row, a contact row, or a tag-filter row. Organization rows fold and
 * unfold a child panel and write that state back into the map under folded. They also open the
 * company, member or client screens for the row's oid. Contact rows show a name, avatar,
 * certification text, a colleague or client badge and an A–Z section letter worked out from
 * fullSpell against the row above. The tag row opens a popup placed by computePopupPosition, and a
 * picked tag is stored in selectedTag and posted to the caller's Handler. setData must run before
 * the list asks for a count, because data starts null.
 */
package com.dorravex.OAConnect.Adapter.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.company.CompanyHomeActivity;
import com.dorravex.OAConnect.UI.organize.member.OrganizationClientsActivity;
import com.dorravex.OAConnect.UI.organize.member.OrganizeMemberListActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.PxUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.view.dialog.BaseDialog.OnTagSelectedListener;
import com.dorravex.OAConnect.view.dialog.TagPopupDialog;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ContactsListAdapter extends BaseAdapter {

	/**
	 * View type codes returned by getItemViewType; item_type "0" maps to TYPE_ORGANIZATION, "1" to
	 * TYPE_CONTACT, and any other value to TYPE_TAG.
	 */
	public static final int TYPE_ORGANIZATION = 0;
	public static final int TYPE_CONTACT      = 1;
	public static final int TYPE_TAG          = 2;

	private Context         context;          // 运行上下文
	private LayoutInflater  inflater;         // 视图容器
	/**
	 * Rows supplied by setData; getView reads them, and the organization fold listener writes the
	 * folded key back into these same maps.
	 */
	private List<Map<String, String>> data;

	/**
	 * Tag text shared by every tag row's popup; it starts as 全部, takes each tag chosen from the
	 * popup, and the dismiss listener puts it back as the row text.
	 */
	private String selectedTag = "全部";

	/**
	 * Receives message 3201, with the chosen tag string as obj, whenever a tag is picked in the
	 * popup.
	 */
	private Handler handler;
	public ContactsListAdapter(Context ctx, Handler handler) {
		inflater = LayoutInflater.from(ctx);
		context = ctx;
		this.handler = handler;
	}

	/**
	 * Replaces the row list and triggers a redraw; the list is held by reference, so folded values
	 * written on clicks land in the caller's maps.
	 */
	public void setData(List<Map<String, String>> listdata) {
		this.data = listdata;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This switch must agree with getItemViewType and getViewTypeCount, because ListView only
		// hands back a convertView that was inflated for the same type.
		switch (getItemViewType(position)) {
			case TYPE_ORGANIZATION:
				OrganizationHolder organizationHolder;
				// A new row inflates the organization layout once and caches its child views in a
				// holder stored as the view's tag; recycled rows reuse that holder.
				if (convertView == null) {
					organizationHolder = new OrganizationHolder();
					convertView = inflater.inflate(R.layout.contacts_organization_item, null);
					organizationHolder.icon = (ImageView) convertView.findViewById(R.id.organization_icon);
					organizationHolder.titleView = (TextView) convertView.findViewById(R.id.organization_title);
					organizationHolder.authView = (TextView) convertView.findViewById(R.id.tv_auth);
					organizationHolder.pullLayout = (RelativeLayout) convertView.findViewById(R.id.rl_pull_down);
					organizationHolder.pullIcon = (ImageView) convertView.findViewById(R.id.iv_pull_down);
					organizationHolder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.organization_info);
					organizationHolder.childLayout = (LinearLayout) convertView.findViewById(R.id.child_layout);
					organizationHolder.memberLayout = (RelativeLayout) convertView.findViewById(R.id.rl_member_list);
					organizationHolder.clientsLayout = (RelativeLayout) convertView.findViewById(R.id.rl_clients_list);
					convertView.setTag(organizationHolder);
				} else {
					organizationHolder = (OrganizationHolder) convertView.getTag();
				}
				// 设置公司头像
				ImageLoader.load(data.get(position).get("headIcon"), R.drawable.icon_organization_logo,
						CommonUtils.dpToPx(context,45.0F),CommonUtils.dpToPx(context,45.0F),organizationHolder.icon);
				organizationHolder.titleView.setText(data.get(position).get("title"));
				String auth = data.get(position).get("auth");
				// The certification label shows only when auth is exactly "8"; any other or empty
				// value hides it.
				if (!TextUtils.isEmpty(auth) && auth.equals("8")) {
					organizationHolder.authView.setVisibility(View.VISIBLE);
				} else {
					organizationHolder.authView.setVisibility(View.GONE);
				}
				String folded = data.get(position).get("folded");
				// "0" collapses and "1" expands the child panel; any other or missing value leaves
				// the panel as the recycled view had it.
				if ("0".equals(folded)) {
					organizationHolder.childLayout.setVisibility(View.GONE);
					organizationHolder.pullIcon.setImageResource(R.drawable.pull_down_new);
				} else if ("1".equals(folded)) {
					organizationHolder.childLayout.setVisibility(View.VISIBLE);
					organizationHolder.pullIcon.setImageResource(R.drawable.pull_up_new);
				}
				// The position is copied into a final local so the listeners below can read it;
				// the listeners are set again on every bind, so a recycled row's listeners point
				// at its current position.
				final int positionCopy = position;

				//点击头像和公司名，跳转公司首页
				organizationHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, CompanyHomeActivity.class);
						intent.putExtra("i1", data.get(positionCopy).get("oid"));
						context.startActivity(intent);
					}
				});

				// The toggle reads the panel's current visibility and writes "0" or "1" back into
				// the row map, so the state survives scrolling and rebinding.
				final OrganizationHolder holder = organizationHolder;
				//点击箭头，展开或收起列表
				organizationHolder.pullLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (holder.childLayout.getVisibility() == View.GONE) {
							holder.childLayout.setVisibility(View.VISIBLE);
							holder.pullIcon.setImageResource(R.drawable.pull_up_new);
							data.get(positionCopy).put("folded", "1");
						} else {
							holder.childLayout.setVisibility(View.GONE);
							holder.pullIcon.setImageResource(R.drawable.pull_down_new);
							data.get(positionCopy).put("folded", "0");
						}
					}
				});
				//打开组织机构员工列表
				organizationHolder.memberLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,OrganizeMemberListActivity.class);
						intent.putExtra("intent_oid_key",data.get(positionCopy).get("oid"));
						intent.putExtra("intent_organize_name",data.get(positionCopy).get("title"));
						context.startActivity(intent);
					}
				});
				//打开组织机构外部客户列表页面
				organizationHolder.clientsLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,OrganizationClientsActivity.class);
						intent.putExtra("intent_oid_key",data.get(positionCopy).get("oid"));
						LogUtil.info("Contacts_LinkMan_Adapter2:position:"+positionCopy+","+data.get(positionCopy).get("oid"));
						intent.putExtra("intent_organize_name",data.get(positionCopy).get("title"));
						context.startActivity(intent);
					}
				});


				break;
			case TYPE_CONTACT:
				ContactHolder contactsHolder;
				if (convertView == null) {
					contactsHolder = new ContactHolder();
					convertView = inflater.inflate(R.layout.contacts_link_man_list_item2, null);
					try {
						contactsHolder.tagView = (TextView)convertView.findViewById(R.id
								.contacts_list_item_second_tag);
						contactsHolder.nameView = (TextView)convertView.findViewById(R.id.contacts_list_itemtitle);
						contactsHolder.authView = (TextView)convertView.findViewById(R.id.tv_contacts_list_authentication);
						contactsHolder.iconView = (ImageView)convertView.findViewById(R.id.contacts_list_itemico);
						contactsHolder.tagTextView = (TextView)convertView.findViewById(R.id.tv_tag);

						convertView.setTag(contactsHolder);

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					contactsHolder = (ContactHolder) convertView.getTag();
				}

				// Binding is skipped when the list is empty, which leaves the inflated or recycled
				// views untouched.
				if (!data.isEmpty()) {
					Map<String, String> mapData = data.get(position);
					contactsHolder.nameView.setText(mapData.get("showName"));
					loadHeadIcon(mapData.get("headIcon"), contactsHolder.iconView);

					String authentication = mapData.get("authentication");
					// Certification text shorter than two characters counts as absent. Longer text
					// is split on single spaces and at most the first two parts are shown, joined
					// by the separator string; for example "A B C" shows A, the separator, then B.
					if (!TextUtils.isEmpty(authentication) && authentication.length() > 1) {
						contactsHolder.authView.setVisibility(View.VISIBLE);
						String[] authContents = authentication.split(" ");
						if (authContents.length == 1) {
							contactsHolder.authView.setText(authContents[0]);
						} else if (authContents.length >= 2) {
							contactsHolder.authView.setText(authContents[0]+context.getString(R.string.separator)+authContents[1]);
						}
					} else {
						contactsHolder.authView.setVisibility(View.GONE);
					}

					String currentStr = getInitial(mapData.get("fullSpell"));
					LogUtil.debug("Contacts_LinkMan_Adapter2------getView--currentStr:"+currentStr);

					// A section letter shows only when this row's initial differs from the row
					// above. Row 0 compares against a single space, which getInitial never
					// returns, so the first row always gets a header. Example: initials Z, Z, W
					// put headers on rows 0 and 2.
					String previewStr = (position - 1) >= 0 ? getInitial(data.get(position - 1).get("fullSpell"))
															: " ";
					if (!previewStr.equals(currentStr)) {
						contactsHolder.tagView.setVisibility(View.VISIBLE);
						contactsHolder.tagView.setText(currentStr);
					} else {
						contactsHolder.tagView.setVisibility(View.GONE);

					}

					// 判断好友标签
					String tag = data.get(position).get("tag");
					// Badge mapping: 同事 shows the colleague badge, 个人客户 and 公司客户 both show a 客户
					// badge, and every other value hides the badge.
					if (TextUtils.isEmpty(tag)) {
						contactsHolder.tagTextView.setVisibility(View.GONE);
					} else if (tag.equals("同事")) {
						contactsHolder.tagTextView.setText("同事");
						contactsHolder.tagTextView.setBackground(context.getResources().getDrawable(R.drawable.contact_tag_partner));

						contactsHolder.tagTextView.setVisibility(View.VISIBLE);
					}else if(tag.equals("个人客户") || tag.equals("公司客户")){
						contactsHolder.tagTextView.setText("客户");
						contactsHolder.tagTextView.setBackground(context.getResources().getDrawable(R.drawable.contact_tag_client));
						contactsHolder.tagTextView.setVisibility(View.VISIBLE);
					}else{
						contactsHolder.tagTextView.setVisibility(View.GONE);
					}

				}
				break;
			case TYPE_TAG:
				// Tag rows inflate a new view on each bind instead of reusing convertView, and
				// their text comes from the row map's tag value.
				convertView = inflater.inflate(R.layout.item_contact_tag, null);

				// 设置tag
				String text = data.get(position).get("tag");
				final TextView tvTag = (TextView) convertView.findViewById(R.id.tv_all_tags);
				tvTag.setText(text);

				tvTag.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//处理tag的图标
						setTagDrawable(tvTag, selectedTag, R.drawable.icon_up_triangle);

						// 创建popupWindow
						TagPopupDialog tagDialog = new TagPopupDialog();
						PopupWindow pop = tagDialog.createPopupWindow(context, true);
						View popupwindowRoot = tagDialog.getContentView();

						int[] windowPos = computePopupPosition(tvTag, popupwindowRoot);

						// 向左偏移30dp
						int xOff = PxUtil.dp2px(context, 30);
						// The popup's left edge starts at screen width minus popup width and then
						// moves 30dp further left; e.g. 1080 - 400 = 680, then minus 90px at
						// density 3 gives 590.
						windowPos[0] -= xOff;
						pop.showAtLocation(tvTag, Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);

						//popupWindow消失监听
						pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								setTagDrawable(tvTag, selectedTag, R.drawable.icon_down_triangle);
							}
						});

						//tag列表点击监听
						tagDialog.setOnTagSelectedListener(new OnTagSelectedListener() {
							@Override
							public void onclicked(String tag) {
								// The row shows the chosen tag at once, and selectedTag is updated
								// before the Handler is told, so a later dismiss keeps this text.
								setTagDrawable(tvTag, tag, R.drawable.icon_up_triangle);
								selectedTag = tag;

								handler.obtainMessage(3201, tag).sendToTarget();
							}
						});

					}
				});

				break;
		}

		return convertView;
	}

	/**
	 * Returns the uppercased first non-blank character when it is an ASCII letter, and "#"
	 * otherwise; e.g. " zhang" gives Z, "3d" gives #, and null or blank gives #.
	 */
	private String getInitial(String str){
		String currentStr;
		if (str == null) {
			currentStr = "#";
		} else if (str.trim().length() == 0) {
			currentStr = "#";
		} else {
			char target = str.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(target + "").matches()) {
				currentStr = (target + "").toUpperCase();
			} else {
				currentStr = "#";
			}
		}
		return currentStr;
	}

	/**
	 * Loads the avatar at 45dp square, with the default user drawable as the placeholder.
	 */
	private void loadHeadIcon(String imgUrl, ImageView RIV) {
		ImageLoader.load(imgUrl, R.drawable.contacts_user_default,
				CommonUtils.dpToPx(context,45.0F),CommonUtils.dpToPx(context,45.0F),RIV);
	}

	/**
	 * Cached child views of an organization row, stored as the row view's tag.
	 */
	class OrganizationHolder {
		ImageView icon;
		TextView titleView;
		TextView authView;
		RelativeLayout pullLayout;
		ImageView pullIcon;
		RelativeLayout infoLayout;
		LinearLayout childLayout;
		RelativeLayout memberLayout;
		RelativeLayout clientsLayout;
	}

	/**
	 * Cached child views of a contact row; tagView holds the section letter and tagTextView the
	 * colleague or client badge.
	 */
	class ContactHolder {
		TextView tagView;
		TextView nameView;
		TextView authView;
		ImageView iconView;
		TextView tagTextView;
	}

	// 处理popupWindow的图标
	private void setTagDrawable(TextView tv, String text, int resource) {
		Drawable drawable = ContextCompat.getDrawable(context,resource);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawablePadding(DensityUtil.dp2px(10.0F));

		tv.setText(text);
		tv.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	public int getItemViewType(int position) {
		// Every row map needs a non-null item_type, because equals is called on it; values other
		// than "0" and "1" all become TYPE_TAG.
		String type = data.get(position).get("item_type");
		return type.equals("1") ? TYPE_CONTACT : (type.equals("0") ? TYPE_ORGANIZATION
				: TYPE_TAG);
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the three type constants, which lie in 0..2 as ListView requires.
		return 3;
	}

	/**
	 * 坐标计算
	 */
	private static int[] computePopupPosition(View anchorView, View contentView) {
		// Returns {x, y} in screen pixels for the popup's top-left corner, aligned to the right
		// edge of the screen.
		int[] windowPos = new int[2];
		int[] anchorLoc = new int[2];
		anchorView.getLocationOnScreen(anchorLoc);
		final int anchorHeight = anchorView.getHeight();
		final int screenHeight = DensityUtil.getScreenHeight();
		final int screenWidth = DensityUtil.getScreenWidth();
		// The content is measured without constraints because the popup has not been laid out yet,
		// so its natural width and height are used.
		contentView.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		final int windowHeight = contentView.getMeasuredHeight();
		final int windowWidth = contentView.getMeasuredWidth();
		// The popup opens above the anchor when the space below is smaller than its height.
		// Example: screen 1920, anchor top 1700 and anchor height 100 leave 120 below, so a
		// 300-tall popup goes to y = 1700 - 300 = 1400 instead of 1800.
		final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
		if (isNeedShowUp) {
			windowPos[0] = screenWidth - windowWidth;
			windowPos[1] = anchorLoc[1] - windowHeight;
		} else {
			windowPos[0] = screenWidth - windowWidth;
			windowPos[1] = anchorLoc[1] + anchorHeight;
		}
		return windowPos;
	}
}
