package com.dorravex.OAConnect.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.Util.ServiceAdPrefs;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The home page's pop-up ad (template x_ad_popup): its picture opens its link in the web page,
 * the close mark closes it. Once shown, its id is remembered under the label key, so the main
 * screen does not show the same ad again.
 */
public class ServiceDialog extends BaseDialog {
    private int adId = -1;
    private final String labelKey;

    public ServiceDialog(final Context context, String content, String labelKey) {
        super(context, R.style.dialog_common_transparent);
        this.labelKey = labelKey;
        contentView = inflater.inflate(R.layout.service_ad_dialog, null);
        ImageView image = (ImageView) contentView.findViewById(R.id.service_ad_image);
        contentView.findViewById(R.id.service_ad_close).setOnClickListener(dismissListener);

        JsonObject data = new JsonParser().parse(content).getAsJsonObject().get("data").getAsJsonObject();
        if (data.has("id")) {
            adId = data.get("id").getAsInt();
        }
        String imagePath = data.has("imagePath") ? data.get("imagePath").getAsString() : "";
        final String linkUrl = data.has("linkUrl") ? data.get("linkUrl").getAsString() : "";
        ImageLoader.loadImage(imagePath, image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (!TextUtils.isEmpty(linkUrl)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", linkUrl);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        ServiceAdPrefs.putInt(labelKey + adId, adId);
    }
}
