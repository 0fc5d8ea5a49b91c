/*
 * Shows a titled grid of market and breeding figures from a JSON string. setData rebuilds items
 * from the data array, uses one column for a single entry and two otherwise, and hands the list to
 * a PigInfoAdapter. A non-empty top-level url makes the header and every cell open that one
 * address. An empty url value lets each cell open its own url. With no url key at all, no click
 * handler is set.
 */
package com.dorravex.OAConnect.view.serviceview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.PigInfoAdapter;
import com.dorravex.OAConnect.Model.PigInfoModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.view.ScrollGridView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务页能繁殖和价格行情
 * 
 */
public class ServicePriceView extends LinearLayout {

    private Context context;

    private LayoutInflater inflater;

    private LinearLayout addressLayout;

    private ScrollGridView infoGrid;
    
    private TextView addressText;

    /**
     * Passed to the adapter and indexed by position in the per-cell click handler.
     */
    private List<PigInfoModel> items = new ArrayList<>();

    public ServicePriceView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ServicePriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ServicePriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private void inflateViews() {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.service_price_view, null);
        addressLayout = (LinearLayout) view.findViewById(R.id.zlw_address_layout);
        infoGrid = (ScrollGridView) view.findViewById(R.id.zlw_info_grid);
        addressText = (TextView) view.findViewById(R.id.zlw_address_text);
        addView(view);
    }

    /**
     * Null or empty text does nothing. Other input must be a JSON object, or Gson throws.
     */
    public void setData(String data) {
        if (!TextUtils.isEmpty(data)) {
            JsonParser p = new JsonParser();// 解析json的类
            JsonObject object = p.parse(data).getAsJsonObject();
            if (object.has("data")) {
                JsonArray array = object.get("data").getAsJsonArray();
                if (array != null && array.size() > 0 ) {
                    // Cleared only when the new array has entries.
                    items.clear();
                    inflateViews();
                    if(object.has("title")) {
                        addressText.setText(object.get("title").getAsString());
                    }
                    if(object.has("url")) {
                        final String url = object.get("url").getAsString();
                        setListener(url);
                    }
                    // Two or more entries give two columns, so 3 entries make two rows with one
                    // cell on the second row.
                    if (array.size() > 1) {
                        infoGrid.setNumColumns(2);
                    } else {
                        infoGrid.setNumColumns(1);
                    }
                    for (int i = 0; i < array.size(); i++) {
                        JsonObject ob = array.get(i).getAsJsonObject();
                        PigInfoModel pigInfo = new PigInfoModel();
                        // Every item key is optional, and a missing key leaves that PigInfoModel
                        // field at its default.
                        if(ob.has("color")) {
                            pigInfo.color = ob.get("color").getAsString();
                        }
                        if(ob.has("data")) {
                            pigInfo.data = ob.get("data").getAsString();
                        }
                        if(ob.has("tips")) {
                            pigInfo.tips = ob.get("tips").getAsString();
                        }
                        if(ob.has("type")) {
                            pigInfo.type = ob.get("type").getAsString();
                        }
                        if(ob.has("unit")) {
                            pigInfo.unit = ob.get("unit").getAsString();
                        }
                        if(ob.has("url")) {
                            pigInfo.url = ob.get("url").getAsString();
                        }
                        items.add(pigInfo);
                    }
                }
                // 列表为空时可能尚未加载布局
                if (infoGrid != null) {
                    PigInfoAdapter infoAdapter = new PigInfoAdapter(context, items);
                    infoGrid.setAdapter(infoAdapter);
                }
            }
        }
    }

    /**
     * Must run after inflateViews, since it uses addressLayout and infoGrid.
     */
    private void setListener(final String url) {

        if(!TextUtils.isEmpty(url)) {
            addressLayout.setOnClickListener(new OnClickListener() {
    
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            });

            infoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 繁殖和行情的更多地址为同一个
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            });
        }else {
            infoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes items, the list the adapter was built from. A cell with an
                    // empty url does nothing.
                    if (items != null) {
                        if (!TextUtils.isEmpty(items.get(position).url)) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", items.get(position).url);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

}
