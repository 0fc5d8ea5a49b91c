/*
 * Renders a timeline of notes in a ListView and picks a row layout from each note's content type:
 * 0 is plain text, 1 is text with images, and 2 is text with a video cover. Every row starts from
 * the same text layout. Image and video rows insert their extra block at the top of its container,
 * and a holder stored as the view tag caches the looked-up views for reuse. Each row shows a date
 * header only when its day differs from the row above, plus a formatted time and send and delete
 * actions. Confirming a delete hands the note to the listener set through setDeleteListener.
 * Tapping media opens the image viewer or the video player.
 */
package com.dorravex.OAConnect.UI.note.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.constants.UiConstants;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.note.NoteAnyTimeModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.image.ImageShowBigActivity;
import com.dorravex.OAConnect.UI.video.VideoPlayActivity;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class NoteRecordAdapter extends BaseAdapter {

    private ArrayList<NoteAnyTimeModel> records;
    /**
     * Reported to the ListView, which keeps a separate recycle pool for each view type. Every
     * value getItemViewType returns for a real row must therefore lie in 0 to 3.
     */
    private int viewTypeCount = 4;
    private Context context;
    private String logTag = getClass().getSimpleName();
    private NoteDeleteListener deleteListener;

    public interface NoteDeleteListener {
        void onDelete(NoteAnyTimeModel noteModel);
    }

    public NoteRecordAdapter(Context mContext, List<NoteAnyTimeModel> noteModelList) {
        this.context = mContext;
        // A cast, not a copy: callers must pass an ArrayList, and this adapter and the caller then
        // share one list object.
        records = (ArrayList) noteModelList;
        LogUtil.log(logTag + "---list.size:" + records.size() + "---");
    }

    public void setRecords(List<NoteAnyTimeModel> listData) {
        // Same cast and sharing as the constructor. notifyDataSetChanged makes the ListView rebind
        // its visible rows from the new list.
        this.records = (ArrayList) listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for an empty list, which the ListView treats as a type that is never
        // recycled. Otherwise the note's content type selects the row layout.
        return (records == null || records.size() == 0) ? -1 : records.get(position).getContentType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        LogUtil.log(logTag + "---position:" + position + "---itemViewType:" + itemViewType);
        // Because each type has its own recycle pool, a convertView arriving here was built by the
        // same branch, so its holder has the fields that branch uses. Any other type passes
        // convertView back as received.
        switch (itemViewType) {
            case 0: //纯文本
                convertView = getTextView(position, convertView);
                break;

            case 1: //图文
                convertView = getImageView(position, convertView);
                break;

            case 2: //视频
                convertView = getVideoView(position, convertView);
                break;
        }

        return convertView;
    }

    public void setDeleteListener(NoteDeleteListener deleteLi) {
        this.deleteListener = deleteLi;
    }

    private View getVideoView(final int position, View convertView) {
        NoteItemHolder holder;
        if (convertView == null) {
            holder = new NoteItemHolder();
            convertView = View.inflate(context, R.layout.notes_item_text, null);
            // The video block is inflated without a parent, then placed at index 0 of the row's
            // container so it sits above the text views.
            View noteVideoView = View.inflate(context, R.layout.notes_item_video_text, null);
            bindViews(convertView, holder);
            holder.container.addView(noteVideoView, 0); //add video view to container
            // This must follow addView: the parentless inflated view has no layout params until
            // the LinearLayout container gives it default LinearLayout params, which is what makes
            // this cast hold.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noteVideoView.getLayoutParams();
            params.bottomMargin = DensityUtil.dip2px(10.0F);
            noteVideoView.setLayoutParams(params);
            // Looked up from the whole row after the video block is inserted, so the id resolves
            // inside that block.
            holder.videoImageView = (ImageView) convertView.findViewById(R.id.notes_video_img);
            convertView.setTag(holder);
        } else {
            holder = (NoteItemHolder) convertView.getTag();
        }

        final NoteAnyTimeModel model = records.get(position);
        bindDate(position, holder.dayText);
        bindContentAndTime(holder, position);
        // The cover is requested at 86 by 86 dp, converted to pixels for the current screen.
        ImageLoader.loadSizedImage(records.get(position).videoCover, DensityUtil.dip2px(86.0F), DensityUtil.dip2px(86.0F), holder.videoImageView);
        // Listeners are reassigned on every bind, so a recycled row never acts on the note it
        // showed before.
        bindActions(holder, model, position);
        bindVideoClick(holder, model);
        return convertView;
    }

    private void bindVideoClick(NoteItemHolder holder, final NoteAnyTimeModel model) {
        holder.videoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, VideoPlayActivity.class);
                // The player receives the remote url, the cover, the local videoPath and the model
                // itself. fromJId falls back to an empty string when the note's archiveId matches
                // no contact.
                intent.putExtra("url", model.video);
                intent.putExtra("perImg", model.videoCover);
                intent.putExtra("isCollect", false);
                intent.putExtra("property", "");
                Contacts_Model contacts_model = ContactsManager.getInstance().findByArchiveId(model.archiveId);
                if (contacts_model != null) {
                    intent.putExtra("fromJId", contacts_model.getJid());
                } else {
                    intent.putExtra("fromJId", "");
                }
                intent.putExtra("size", "0KB");
                intent.putExtra("path", model.videoPath);
                intent.putExtra("ratio", UiConstants.screenRatioText);
                intent.putExtra("intent_note_tag_key", model);
                context.startActivity(intent);
            }
        });
    }

    private View getImageView(int position, View convertView) {
        NoteItemHolder holder;
        if (convertView == null) {
            holder = new NoteItemHolder();
            convertView = View.inflate(context, R.layout.notes_item_text, null);
            View noteImgView = View.inflate(context, R.layout.notes_item_image, null);
            bindViews(convertView, holder);
            holder.container.addView(noteImgView, 0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noteImgView.getLayoutParams();
            params.bottomMargin = DensityUtil.dip2px(10.0F);
            noteImgView.setLayoutParams(params);
            holder.gridView = (ScrollGridView) convertView.findViewById(R.id.notes_gridView);
            holder.singleImageView = (ImageView) convertView.findViewById(R.id.note_only_iv);
            convertView.setTag(holder);
        } else {
            holder = (NoteItemHolder) convertView.getTag();
        }

        final NoteAnyTimeModel model = records.get(position);
        ArrayList<String> imageList = new ArrayList<String>();
        // Image urls are stored comma-joined in one field. For example, "a,b,c" splits into 3 grid
        // items, while a single url with no comma gives length 1 and uses the single large view.
        String[] split = model.image.split(",");
        if (split.length == 1) { //单图
            // Visibility is set both ways because a recycled image row may have shown the other
            // mode.
            holder.singleImageView.setVisibility(View.VISIBLE);
            holder.gridView.setVisibility(View.GONE);
            ImageLoader.loadImage(records.get(position).image, holder.singleImageView);
            imageList.add(model.image);
            LogUtil.log(logTag + "---images:" + model.image);
        } else { //多图
            holder.singleImageView.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.VISIBLE);
            holder.gridView.setLeftMargin(31);
            holder.gridView.setRightMargin(31);
            holder.gridView.setColWidth(10);
            for (int i = 0; i < split.length; i++) {
                imageList.add(split[i]);
                LogUtil.log(logTag + "---images--i:" + i + "--img:" + split[i]);
            }
            // imageList is built in both branches and also handed to bindImageClicks, so click
            // positions index into the same urls the grid shows.
            holder.gridView.setupImageGrid(holder.gridView, new ArrayList(), imageList);
        }

        bindDate(position, holder.dayText);
        bindContentAndTime(holder, position);
        bindActions(holder, model, position);
        bindImageClicks(holder, position, imageList);
        return convertView;
    }

    private void bindImageClicks(NoteItemHolder holder, final int pos, final ArrayList<String> imageList) {
        LogUtil.log(logTag + "---position:" + pos + "---imageList.size:" + imageList.size());
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(context, ImageShowBigActivity.class);
                in.putStringArrayListExtra("imageUrls", imageList);
                in.putExtra("type", "note");
                // The grid position indexes imageList directly, so the viewer opens on the tapped
                // image and receives the whole list as imageUrls.
                in.putExtra("imageUri", imageList.get(position));
                context.startActivity(in);
            }
        });

        holder.singleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, ImageShowBigActivity.class);
                in.putStringArrayListExtra("imageUrls", imageList);
                in.putExtra("type", "note");
                // In single-image mode imageList holds exactly one url, so index 0 is the shown
                // image.
                in.putExtra("imageUri", imageList.get(0));
                context.startActivity(in);
            }
        });
    }

    private View getTextView(int position, View convertView) {
        NoteItemHolder holder;
        if (convertView == null) {
            holder = new NoteItemHolder();
            convertView = View.inflate(context, R.layout.notes_item_text, null);
            bindViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (NoteItemHolder) convertView.getTag();
        }

        final NoteAnyTimeModel model = records.get(position);
        bindDate(position, holder.dayText);
        bindContentAndTime(holder, position);
        bindActions(holder, model, position);
        return convertView;
    }

    private void bindViews(View convertView, NoteItemHolder holder) {
        holder.container = (LinearLayout) convertView.findViewById(R.id.note_ll);
        holder.dayText = (TextView) convertView.findViewById(R.id.notes_day_tv);
        holder.detailText = (TextView) convertView.findViewById(R.id.notes_detail_tv);
        holder.timeText = (TextView) convertView.findViewById(R.id.notes_time_tv);
        holder.sendText = (TextView) convertView.findViewById(R.id.notes_send_tv);
        holder.deleteText = (TextView) convertView.findViewById(R.id.notes_delete_tv);
    }

    private void bindContentAndTime(NoteItemHolder holder, int position) {
        String content = records.get(position).content;
        // Empty content hides the text view entirely, so a media-only note leaves no blank line.
        if (!TextUtils.isEmpty(content)) {
            holder.detailText.setVisibility(View.VISIBLE);
            holder.detailText.setText(content);
        } else {
            holder.detailText.setVisibility(View.GONE);
        }

        // If datetime does not parse as a long, the exception is printed and the time view keeps
        // whatever text it already had.
        try {
            long time = Long.parseLong(records.get(position).datetime);
            holder.timeText.setText(DateUtil.formatDate(time, "yyyy.MM.dd HH:mm"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindActions(NoteItemHolder holder, final NoteAnyTimeModel model, final int position) {
        holder.sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion waits for the confirm dialog. The callback only forwards the note and
                // leaves the request and the list update to the listener, so setDeleteListener
                // must be called before any delete is confirmed.
                DialogHelper.showConfirmDialog(context, context.getString(R.string.is_delete_records), context.getString(R.string.dialog_yes), context.getString(R.string.dialog_no), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deleteListener.onDelete(model);
                    }
                });
            }
        });
    }

    /**
     * The date header groups notes by day: it shows on row 0 and on any row whose day differs from
     * the row above. For example, notes at 09:00 and 18:00 on one day followed by one on the next
     * day show headers on rows 0 and 2 only. This depends on same-day notes being adjacent in
     * records.
     */
    private void bindDate(int position, TextView tv_date) {
        try {
            String dateTime = DateUtil.formatDate(Long.parseLong(records.get(position).datetime), "yyyy年MM月dd日");
            tv_date.setText(dateTime);
            if (position == 0) {
                tv_date.setVisibility(View.VISIBLE);
            } else {
                boolean isCommon = DateUtil.isSameDay(records.get(position).datetime, records.get(position - 1).datetime);
                tv_date.setVisibility(isCommon ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tv_date.setVisibility(View.GONE);
        }
    }

    /**
     * One holder type serves all row kinds. videoImageView is filled only for video rows, and
     * gridView and singleImageView only for image rows, so they stay null on the others.
     */
    class NoteItemHolder {
        TextView dayText;
        LinearLayout container;
        TextView detailText;
        TextView timeText;
        TextView sendText;
        TextView deleteText;
        ImageView videoImageView;
        ScrollGridView gridView;
        ImageView singleImageView;
    }

}
