package com.dorravex.OAConnect.view.dialog.bottom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorravex.OAConnect.R;

import java.util.List;

/**
 * Option list sliding up from the bottom of the screen with a cancel button under it. A tap on an
 * option reports its position to the BottomListDialogListener; the listener closes the dialog.
 */
public class BottomListDialog extends Dialog {
    private final List<String> items;
    private BottomListDialogListener listener;

    public interface BottomListDialogListener {
        void onBottomListItemListener(int position);
    }

    public BottomListDialog(Context context, int theme, List<String> items) {
        super(context, theme);
        this.items = items;
    }

    public void setBottomListDialogListener(BottomListDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_list_dialog);
        ListView listView = (ListView) findViewById(R.id.bottom_list_dialog_list);
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.bottom_list_dialog_item,
                R.id.bottom_list_dialog_item_text, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onBottomListItemListener(position);
                }
            }
        });
        findViewById(R.id.bottom_list_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }
}
