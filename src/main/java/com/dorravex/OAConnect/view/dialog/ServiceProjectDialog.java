package com.dorravex.OAConnect.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.server.ZntServerTypeItemModel;
import com.dorravex.OAConnect.R;

import java.util.List;

/**
 * Confirms the chosen service projects: one row per project with its price, and the two buttons
 * the caller names. Each button closes the dialog after its listener (which may be null).
 */
public class ServiceProjectDialog extends BaseDialog {

    public ServiceProjectDialog(Context context, String title, List<ZntServerTypeItemModel> projects) {
        super(context);
        contentView = inflater.inflate(R.layout.service_project_dialog, null);
        ((TextView) contentView.findViewById(R.id.service_project_dialog_title)).setText(title);
        LinearLayout rows = (LinearLayout) contentView.findViewById(R.id.service_project_dialog_list);
        for (ZntServerTypeItemModel project : projects) {
            View row = inflater.inflate(R.layout.service_project_dialog_item, rows, false);
            ((TextView) row.findViewById(R.id.service_project_name)).setText(project.getTitle());
            String price = TextUtils.isEmpty(project.getPrice())
                    ? context.getString(R.string.service_project_price_negotiable)
                    : project.getPrice() + (TextUtils.isEmpty(project.getPriceUnit()) ? "" : project.getPriceUnit());
            ((TextView) row.findViewById(R.id.service_project_price)).setText(price);
            rows.addView(row);
        }
    }

    public ServiceProjectDialog setPositiveButton(String text, View.OnClickListener listener) {
        bindButton((Button) contentView.findViewById(R.id.dialog_confirm), text, listener);
        return this;
    }

    public ServiceProjectDialog setNegativeButton(String text, View.OnClickListener listener) {
        bindButton((Button) contentView.findViewById(R.id.dialog_cancel), text, listener);
        return this;
    }

    private void bindButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
