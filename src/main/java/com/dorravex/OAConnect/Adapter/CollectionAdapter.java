package com.dorravex.OAConnect.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.contact.CollectionManager;
import com.dorravex.OAConnect.Model.collection.CollectionModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.TextFormatter;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.view.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 我的收藏
 */
public class CollectionAdapter extends BaseAdapter {
    private Context context;
    private List<CollectionModel> items;

    public CollectionAdapter(Context mContext, List<CollectionModel> list) {
        this.context = mContext;
        this.items = list;
    }

    public void setData(List<CollectionModel> list) {
        items = list;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 有两种类型
     */
    @Override
    public int getViewTypeCount() {
        // Must match the number of values getItemViewType can return (0 and 1), or the list may
        // hand a recycled view of the wrong layout to getView.
        return 2;
    }

    /**
     * 按收藏类型获取布局类型，消息收藏为 1，其余为 0
     * @param position 当前位置
     * @return type
     */
    @Override
    public int getItemViewType(int position) {
        // Only collectType 4 selects the message layout (type 1); every other collectType,
        // including unknown ones, uses the common layout (type 0).
        return items.get(position).collectType == 4 ? 1 : 0;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        // The branch is chosen by view type, so a recycled view here always carries the holder
        // class that matches this branch's layout.
        int type = getItemViewType(i);
        if (type == 0) {
            ItemViewHolder holder = null;
            if (view == null) {
                holder = new ItemViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.collect_item, null);
                holder.nameText = (TextView) view.findViewById(R.id.txtName);
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                holder.dateText = (TextView) view.findViewById(R.id.txtDate);
                holder.text1 = (TextView) view.findViewById(R.id.text1);
                holder.text2 = (TextView) view.findViewById(R.id.text2);
                holder.image = (ImageView) view.findViewById(R.id.image);
                holder.content = (TextView) view.findViewById(R.id.txtContent);
                holder.imageView = (ImageView) view.findViewById(R.id.imageview);
                holder.commonLayout = (LinearLayout) view.findViewById(R.id.common_layout);
                holder.urlLayout = (LinearLayout) view.findViewById(R.id.url_layout);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            // The raw data string is parsed again on every bind; the result depends on both
            // collectType and data.
            CollectionModel model = CollectionManager.getInstance().parseCollection(items.get(i).collectType, items.get(i).data);
            holder.nameText.setText(items.get(i).originName);
            // datetime is expected to be a numeric millisecond string; an empty or non-numeric
            // value throws NumberFormatException here.
            holder.dateText.setText(DateUtil.formatRelativeDate(Long.parseLong(items.get(i).datetime), System.currentTimeMillis()));
            // For collectType 1, a non-empty siteUrl switches to the link layout; without one, the
            // same common layout is used as for other types.
            if (items.get(i).collectType == 1) {
                if (TextUtils.isEmpty(model.siteUrl)) {    //common
                    // Both layouts share one recycled view, so each branch sets the visibility of
                    // both layouts to undo whatever the previous binding left.
                    holder.urlLayout.setVisibility(View.GONE);
                    holder.commonLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(model.imgUrl)) {
                        // The image visibility is reset on every bind, so a recycled row does not
                        // keep a picture from an earlier item.
                        holder.image.setVisibility(View.GONE);
                    } else {
                        ImageLoader.displayImage(model.imgUrl, CommonUtils.dpToPx(context, 56.0F), CommonUtils.dpToPx(context, 56.0F), holder.image);
                        holder.image.setVisibility(View.VISIBLE);
                    }
                    // content1 and content2 must be non-null because of trim().
                    holder.text1.setText(TextFormatter.getInstance().format(model.content1.trim()));
                    holder.text2.setText(TextFormatter.getInstance().format(model.content2.trim()));
                } else {
                    holder.urlLayout.setVisibility(View.VISIBLE);
                    holder.commonLayout.setVisibility(View.GONE);
                    holder.content.setText(TextFormatter.getInstance().format(model.content1.trim()));
                    // Unlike the common layout, the link icon is loaded even when imgUrl is empty,
                    // at 40dp instead of 56dp.
                    ImageLoader.displayImage(model.imgUrl, CommonUtils.dpToPx(context, 40.0F), CommonUtils.dpToPx(context, 40.0F), holder.imageView);
                }
            } else {
                holder.urlLayout.setVisibility(View.GONE);
                holder.commonLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(model.imgUrl)) {
                    holder.image.setVisibility(View.GONE);
                } else {
                    ImageLoader.displayImage(model.imgUrl, CommonUtils.dpToPx(context, 56.0F), CommonUtils.dpToPx(context, 56.0F), holder.image);
                    holder.image.setVisibility(View.VISIBLE);
                }
                holder.text1.setText(TextFormatter.getInstance().format(model.content1.trim()));
                holder.text2.setText(TextFormatter.getInstance().format(model.content2.trim()));
            }

            // The avatar falls back to the default drawable, so a recycled row never shows the
            // previous item's avatar.
            if (!TextUtils.isEmpty(items.get(i).originImg)) {
                ImageLoader.displayImageWithDefault(items.get(i).originImg, R.drawable.me_default_icon, CommonUtils.dpToPx(context, 30.0F), CommonUtils.dpToPx(context, 30.0F), holder.icon);
            } else {
                holder.icon.setImageResource(R.drawable.me_default_icon);
            }
        } else {
            LogUtil.log("CollectionAdapter---" + items.get(i).originImg + "----" + items.get(i).data);
            MsgViewHolder holder = null;
            if (view == null) {
                holder = new MsgViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.collect_msg_item, null);
                holder.nameText = (TextView) view.findViewById(R.id.txtName);
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                holder.dateText = (TextView) view.findViewById(R.id.txtDate);

                holder.msgLayout = (LinearLayout) view.findViewById(R.id.msg_layout);
                holder.msgImage = (ImageView) view.findViewById(R.id.msg_image);
                holder.msgText = (TextView) view.findViewById(R.id.msg_text);

                holder.text1 = (TextView) view.findViewById(R.id.text1);
                holder.text2 = (TextView) view.findViewById(R.id.text2);
                holder.imageView = (ImageView) view.findViewById(R.id.imageview);
                holder.videoLayout = (RelativeLayout) view.findViewById(R.id.msg_video_layout);
                holder.videoImage = (RoundedImageView) view.findViewById(R.id.msg_video_image);
                holder.videoTime = (TextView) view.findViewById(R.id.msg_video_time);

                view.setTag(holder);
            } else {
                holder = (MsgViewHolder) view.getTag();
            }

            holder.nameText.setText(items.get(i).originName);
            holder.dateText.setText(DateUtil.formatRelativeDate(Long.parseLong(items.get(i).datetime), System.currentTimeMillis()));
            if (!TextUtils.isEmpty(items.get(i).originImg)) {
                ImageLoader.displayImageWithDefault(items.get(i).originImg, R.drawable.me_default_icon, CommonUtils.dpToPx(context, 45.0F), CommonUtils.dpToPx(context, 45.0F), holder.icon);
            } else {
                holder.icon.setImageResource(R.drawable.me_default_icon);
            }

            // Only collectType 4 reaches this branch, so the type passed here is fixed at 4.
            CollectionModel model = CollectionManager.getInstance().parseCollection(4, items.get(i).data);
            // Each case sets the visibility of every content area itself, because a recycled view
            // may carry any other message type's state. A msgType outside 1 to 5 changes nothing,
            // so the previous row's content stays visible.
            switch (model.msgType) {
                //text
                case 1:
                    holder.msgLayout.setVisibility(View.GONE);
                    holder.msgImage.setVisibility(View.GONE);

                    holder.msgText.setVisibility(View.VISIBLE);
                    holder.msgText.setText(TextFormatter.getInstance().format(model.text.trim()));

                    holder.videoLayout.setVisibility(View.GONE);
                    break;
                //audio
                case 2:
                    holder.msgLayout.setVisibility(View.VISIBLE);
                    holder.msgImage.setVisibility(View.GONE);
                    holder.msgText.setVisibility(View.GONE);

                    holder.text1.setText("语音");
                    // text2 is hidden in the location case, so it has to be made visible again
                    // here.
                    holder.text2.setVisibility(View.VISIBLE);
                    holder.text2.setText(model.time + "秒");
                    holder.videoLayout.setVisibility(View.GONE);
                    holder.imageView.setImageResource(R.drawable.collection_audio_play);
                    break;
                //img
                case 3:
                    holder.msgLayout.setVisibility(View.GONE);
                    holder.msgImage.setVisibility(View.VISIBLE);
                    holder.msgText.setVisibility(View.GONE);
                    holder.videoLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(model.url)) {
                        ImageLoader.displayImageWithPlaceholder(model.url, R.drawable.collection_image_defalut, holder.msgImage);
                    }else{
                        holder.msgImage.setImageResource(R.drawable.collection_image_defalut);
                    }
                    break;
                //location
                case 4:
                    holder.msgLayout.setVisibility(View.VISIBLE);
                    holder.msgImage.setVisibility(View.GONE);
                    holder.msgText.setVisibility(View.GONE);

                    holder.text1.setText(model.address);
                    holder.text2.setVisibility(View.GONE);
                    holder.imageView.setImageResource(R.drawable.collection_location_icon);
                    holder.videoLayout.setVisibility(View.GONE);
                    break;
                //video
                case 5:
                    LogUtil.log("------msgModel.msgType:"+model.msgType);
                    holder.videoLayout.setVisibility(View.VISIBLE);

                    holder.msgLayout.setVisibility(View.GONE);
                    holder.msgImage.setVisibility(View.GONE);
                    holder.msgText.setVisibility(View.GONE);
                    // With an empty preImg the previous row's preview image is left in place.
                    if (!TextUtils.isEmpty(model.preImg)){
                        ImageLoader.displayFullImage(model.preImg, holder.videoImage);
                    }

                    try{
                        // Seconds are padded to two digits, for example "7" becomes 0:07 and "42"
                        // becomes 0:42; values of 60 or more are shown as they are, such as 0:75.
                        // Non-numeric input is caught, and the duration text is then left
                        // unchanged.
                        int time = Integer.parseInt(model.time);
                        if (time < 10) {
                            holder.videoTime.setText("0:0"+model.time);
                        }else{
                            holder.videoTime.setText("0:"+model.time);
                        }
                        break;
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    break;
            }
        }
        return view;
    }

    //收藏数据类型一
    class ItemViewHolder {
        TextView nameText;
        TextView dateText;
        ImageView icon;
        TextView text1, text2;
        ImageView image;
        TextView content;
        ImageView imageView;
        LinearLayout commonLayout;
        LinearLayout urlLayout;
    }

    //收藏数据类型二
    class MsgViewHolder {
        TextView nameText;
        TextView dateText;
        ImageView icon;
        LinearLayout msgLayout;
        ImageView msgImage;
        TextView msgText;
        TextView text1, text2;
        ImageView imageView;

        RelativeLayout videoLayout;
        RoundedImageView videoImage;
        TextView videoTime;
    }
}
