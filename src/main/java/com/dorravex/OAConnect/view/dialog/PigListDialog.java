package com.dorravex.OAConnect.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorravex.OAConnect.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A titled list of choices (each entry's "text" is shown); tapping one reports its text to the
 * ValueSelectListener and closes the dialog.
 */
public class PigListDialog extends BaseDialog {
    private ValueSelectListener listener;

    public interface ValueSelectListener {
        void onClick(String value);
    }

    public PigListDialog(Context context, final ArrayList<HashMap<String, String>> items, String title) {
        super(context);
        contentView = inflater.inflate(R.layout.pig_list_dialog, null);
        ((TextView) contentView.findViewById(R.id.pig_list_dialog_title)).setText(title);
        ListView listView = (ListView) contentView.findViewById(R.id.pig_list_dialog_list);
        listView.setAdapter(new SimpleAdapter(context, items, R.layout.pig_list_dialog_item,
                new String[]{"text"}, new int[]{R.id.pig_list_dialog_item_text}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onClick(items.get(position).get("text"));
                }
            }
        });
    }

    public void setOnValueSelectListener(ValueSelectListener listener) {
        this.listener = listener;
    }
}
