/*
 * Binds one credit entry per list row. The row shows the entry's title, and the second text shows
 * an uploaded label only when every image attached to the entry has a non-empty url; otherwise
 * that text is cleared.
 */
package com.dorravex.OAConnect.UI.note.fragment;

import android.text.TextUtils;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.note.NoteCreditModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.base.adapter.BaseViewHolder;
import com.dorravex.OAConnect.base.adapter.ListBaseAdapter;

import java.util.List;

public class NoteCreditAdapter extends ListBaseAdapter {

    /**
     * Shared by all rows and recomputed on every bind, so it only reflects the row bound most
     * recently.
     */
    private boolean allUploaded = true;

    public NoteCreditAdapter(List list) {
        super(list);
    }

    @Override
    public int getLayout() {
        return R.layout.item_note_credit;
    }

    @Override
    public void setData(final BaseViewHolder holder, Object item, final int position) {
        final NoteCreditModel model = (NoteCreditModel) item;
        bindItem(holder, model, position);
    }

    public void bindItem(final BaseViewHolder holder, final NoteCreditModel model, final int position) {
        TextView credit_title = (TextView) holder.getView(R.id.note_credit_title);
        credit_title.setText(model.title);
        TextView note_credit_desc = (TextView) holder.getView(R.id.note_credit_desc);

        List<NoteCreditModel.CreditImagesData> imageList = model.imageList;
        // Reset before the scan because the field outlives each row. An entry whose image list is
        // empty keeps true and is shown as uploaded.
        allUploaded = true;
        for (int j = 0; j < imageList.size(); j++) {
            if (TextUtils.isEmpty(imageList.get(j).url)) { //图片没上传
                allUploaded = false;
            }
        }

        // Text is set in both branches so a recycled row never keeps the label of the entry it
        // showed before.
        if (allUploaded)
            note_credit_desc.setText("已上传");
        else
            note_credit_desc.setText("");
    }

}
