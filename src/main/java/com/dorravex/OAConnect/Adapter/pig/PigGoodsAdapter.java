/*
 * Shows PigMapJingJiaGoodsInfo entries, one row each with an image, name, weight, auth-sign icon,
 * manuName, areaName and two highlighted number fields. Rows are recycled through a
 * GoodsViewHolder kept in the view tag, and every bind sets each of these fields again so a
 * recycled row does not keep values from its previous position. setGoods replaces the list and
 * redraws.
 */
package com.dorravex.OAConnect.Adapter.pig;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.pig.PigMapJingJiaGoodsInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

public class PigGoodsAdapter extends BaseAdapter{

	Context context;
	List<PigMapJingJiaGoodsInfo> goods;
	
	public PigGoodsAdapter(Context mContext,List<PigMapJingJiaGoodsInfo> PigMapJingJiaGoodsInfoList){
		context=mContext;
		goods=PigMapJingJiaGoodsInfoList;
	}
	
	/**
	 * The list is kept by reference, and notifyDataSetChanged makes the list view rebind its
	 * visible rows.
	 */
	public void setGoods(List<PigMapJingJiaGoodsInfo> PigMapJingJiaGoodsInfoList){
		goods=PigMapJingJiaGoodsInfoList;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder viewHolde;
		PigMapJingJiaGoodsInfo goodsInfo=goods.get(position);
		// A new row inflates the layout and looks up all eight child views once.
		if (convertView == null) {
			convertView=View.inflate(context, R.layout.map_pig_jingjia_adapter_item, null);
			viewHolde=new GoodsViewHolder();
			viewHolde.goodsImage=(ImageView) convertView.findViewById(R.id.map_pig_jingjia_list_item_goods_img);
			viewHolde.goodsName=(TextView) convertView.findViewById(R.id.map_pig_jingjia_list_item_goods_goodsName);
			viewHolde.goodsNum01=(TextView) convertView.findViewById(R.id.map_pig_jingjia_list_item_goodsNum01);
			viewHolde.goodsNum02=(TextView) convertView.findViewById(R.id.map_pig_jingjia_list_item_goodsNum02);
			viewHolde.weight=(TextView) convertView.findViewById(R.id.map_pig_jingjia_list_item_weight);
			viewHolde.authSignImage=(ImageView) convertView.findViewById(R.id.map_pig_jingjia_list_item_authSign);
			viewHolde.manuName=(TextView) convertView.findViewById(R.id.map_pig_jingjia_list_item_goods_manuName);
			viewHolde.areaName=(TextView) convertView.findViewById(R.id.map_pig_jingjia_list_item_goods_areaName);
	
			convertView.setTag(viewHolde);
		}
		else{
			viewHolde=(GoodsViewHolder)convertView.getTag();
		}
		
		viewHolde.goodsName.setText(goodsInfo.goodsName);
		viewHolde.weight.setText(goodsInfo.weight);
		// Visibility is reset to VISIBLE first because the else branch below may have hidden the
		// icon on a recycled row.
		viewHolde.authSignImage.setVisibility(View.VISIBLE);
		
		LogUtil.log(" adapter goodsInfo.authSign==="+goodsInfo.authSign);
		// authSign "1" selects pig_map_jingjia_geren and "2" selects pig_map_jingjia_qiye; any
		// other value hides the icon. equals is called on authSign, so it must not be null.
		if(goodsInfo.authSign.equals("1")){
			viewHolde.authSignImage.setImageResource(R.drawable.pig_map_jingjia_geren);
		}else if(goodsInfo.authSign.equals("2")){
			viewHolde.authSignImage.setImageResource(R.drawable.pig_map_jingjia_qiye);
		}else{
			viewHolde.authSignImage.setVisibility(View.GONE);
		}
		viewHolde.manuName.setText(goodsInfo.manuName);

		viewHolde.areaName.setText(goodsInfo.areaName);
		// The image is requested at 90dp by 90dp converted to pixels, with contacts_user_default
		// as the placeholder.
		ImageLoader.displayImageWithSize(goodsInfo.img, R.drawable.contacts_user_default,CommonUtils.dpToPx(context, 90.0F),CommonUtils.dpToPx(context, 90.0F), viewHolde.goodsImage);
		
		// Both number fields need at least two kv entries. Otherwise both fields are
		// cleared.
		if(goodsInfo.kvList!=null&&goodsInfo.kvList.size()>1){
			LogUtil.log("kv-list-0-k:"+goodsInfo.kvList.get(0).k);
			LogUtil.log("kv-list-1-k:"+goodsInfo.kvList.get(1).k);
			// Each field shows its value in red followed by its key as plain text; for example, v
			// "12" and k "kg" show a red "12" and then "kg". Only the first two entries are used.
			viewHolde.goodsNum01.setText(Html.fromHtml("<font color='red'>"+goodsInfo.kvList.get(0).v+"</font>"+goodsInfo.kvList.get(0).k));
			viewHolde.goodsNum02.setText(Html.fromHtml("<font color='red'>"+goodsInfo.kvList.get(1).v+"</font>"+goodsInfo.kvList.get(1).k));
		}else{
			viewHolde.goodsNum01.setText("");
			viewHolde.goodsNum02.setText("");
		}
		return convertView;
	}
	
	class GoodsViewHolder{
		
		ImageView goodsImage;
 		TextView goodsName;
 		TextView goodsNum01;
 		TextView goodsNum02;
 		TextView weight;
 		ImageView authSignImage;
 		TextView manuName;
 		TextView areaName;
 		
	}
}
