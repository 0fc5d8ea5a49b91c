/*
 * Binds each CreditImagesData row of the credit screen. The image view width is the stored
 * screen-width preference minus 50dp, and its height is derived from the item's ratio. The row
 * shows a placeholder with an add icon when url is empty, or the uploaded image with a retake
 * control otherwise. Taps on the active control go to the base-class listener as
 * onAdapterClick(position, item).
 */
package com.dorravex.OAConnect.UI.note.credit;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.note.NoteCreditModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.base.adapter.BaseViewHolder;
import com.dorravex.OAConnect.base.adapter.ListBaseAdapter;

import java.util.List;

/**
 * 描述:简历证照适配器
 *
 */
public class NoteCreditAdapter extends ListBaseAdapter {

    public NoteCreditAdapter(List data){
        super(data);
    }

    @Override
    public void setData(BaseViewHolder holder, Object data, int position) {
        NoteCreditModel.CreditImagesData imageData = (NoteCreditModel.CreditImagesData)data;
        bindView(holder,imageData,position);
    }

    @Override
    public int getLayout() {
        return R.layout.view_note_add_credit;
    }

    public void bindView(BaseViewHolder holder, final NoteCreditModel.CreditImagesData imgData, final int position){
        final ImageView note_add_credit_iv = (ImageView)holder.getView(R.id.note_add_credit_iv);
        TextView note_add_desc_tv = (TextView)holder.getView(R.id.note_add_desc_tv);
        TextView note_add_repeat = (TextView)holder.getView(R.id.note_add_repeat);
        ImageView note_credit_add = (ImageView)holder.getView(R.id.note_credit_add);
        //设置图片参数
        int imgWidth = MainPrefs.getInt("a1", 0)
                - DensityUtil.dip2px(50.0F);
        // The width preference is read under key "a1", defaulting to 0. Height is the width
        // divided by ratio, truncated: a width of 1030 px and a ratio of 1.6 give 643.75, which
        // becomes 643.
        int imgHeight = (int) (imgWidth / imgData.ratio);

        LogUtil.log("AddCreditAdapter----imgParams.width:"+imgWidth+"--imgParams.height:"+imgHeight);
        ViewGroup.LayoutParams params = note_add_credit_iv.getLayoutParams();
        params.width = imgWidth;
        params.height = imgHeight;
        note_add_credit_iv.setLayoutParams(params);
        //设置图片
        //如果实有图片url，则加载网络图片
        String url = imgData.url;
        // A null or empty url means no photo has been taken for this slot yet.
        if (TextUtils.isEmpty(url)) {
            note_add_repeat.setVisibility(View.GONE);
            note_credit_add.setVisibility(View.VISIBLE);
            ImageLoader.load(imgData.defaultUrl,note_add_credit_iv);
            note_add_desc_tv.setText("点击开始拍摄照片");
            // While no photo exists, the image itself is the tap target.
            note_add_credit_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdapterClick(position,imgData);
                }
            });
        }else {
            note_add_repeat.setVisibility(View.VISIBLE);
            note_credit_add.setVisibility(View.GONE);
            ImageLoader.load(imgData.url,note_add_credit_iv);
            note_add_desc_tv.setText(imgData.detail);
            // Once a photo exists, only the retake text forwards taps.
            note_add_repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdapterClick(position,imgData);
                }
            });
            // Turns off taps on the image, which may still hold a listener if this view was
            // earlier bound in the empty-url branch.
            note_add_credit_iv.setClickable(false);
        }
    }
}
