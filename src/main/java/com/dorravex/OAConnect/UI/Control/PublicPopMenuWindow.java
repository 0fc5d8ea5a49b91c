/*
 * Popup that lists menu entries above an anchor view and passes the chosen entry's type, command,
 * value and name to a ClickCallback. showAtView builds the content anew on each call through
 * setupView. The width comes from the widest measured name, and the window is centred on the
 * anchor. A click forwards the entry to the listener, if one is set, and then closes the window.
 */
package com.dorravex.OAConnect.UI.Control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorravex.OAConnect.Adapter.popmenu.PublicPopMenuAdapter;
import com.dorravex.OAConnect.Model.publicAccountMenuModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.MainPrefs;

import java.util.List;

public class PublicPopMenuWindow extends PopupWindow {

    public PublicPopMenuWindow(Context context, List<publicAccountMenuModel> list) {
        super(context);
        this.context = context;
        this.menuList = list;
    }

    private Context context;
    private List<publicAccountMenuModel> menuList;
    private PublicPopMenuAdapter adapter;
    private ListView listView;
    private ClickCallback listener;
    private LayoutInflater inflater;
    private View contentView;
    private float width;
    /**
     * Minimum popup width, fixed once when the class loads. It is the int stored under "a1" (0 if
     * absent), minus 56 dp, plus 20, divided by three. With 1080 and 56 dp = 168 px that is 932 /
     * 3 = 310.
     */
    private static final int ITEM_WIDTH = (MainPrefs.getInt("a1", 0) - DensityUtil.dpToPx(56.0F) + 20) / 3;

    private void setupView() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = (View) inflater.inflate(R.layout.public_popmenu_list,
                null);
        listView = (ListView) contentView.findViewById(R.id.popmenu_listview);
        adapter = new PublicPopMenuAdapter(context, menuList);
        listView.setAdapter(adapter);
        setContentView(contentView);

        // The width is 96 plus the widest name measured at size 16, but never below ITEM_WIDTH. A
        // widest name of 120 gives 216, which the example above raises to 310.
        float max = 0;
        for (int i = 0; i < menuList.size(); i++) {
            float nameWidth = DensityUtil.measureTextWidth(menuList.get(i).getmenu_name(), 16.0F);
            if (nameWidth > max) {
                max = nameWidth;
            }
        }
        width = 96 + max;
        width = width > ITEM_WIDTH ? width : ITEM_WIDTH;
        setWidth((int) width);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationPreview);
        // Color 0 gives a fully transparent background.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        bindItemClick();
    }

    public void showAtView(View v) {
        //x   下拉列表弹出的横向位置
        //y   下拉列表弹出的纵向位置
        setupView();
        // x centres the popup on the anchor. Window x 100, anchor width 80 and popup width 216
        // give 100 + 40 - 108 = 32.
        int[] location = new int[2];
        v.getLocationInWindow(location);
        int x;
        int y;
        x = location[0];
        x += v.getWidth() / 2;
        x -= (int) width / 2;

        int[] a = new int[2];
        v.getLocationOnScreen(a);
        LogUtil.log("ronnie getLocationOnScreen:" + a[0] + "," + a[1]);

        // y starts from the anchor's screen top and subtracts 48 dp per entry plus 6 dp, so the
        // list sits above the anchor. Three entries at 3x density move it up 450 px.
        y = a[1] - DensityUtil.dpToPx((menuList.size() * 48 + 6));
        this.showAtLocation(v, Gravity.LEFT | Gravity.TOP, x, y);
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long arg3) {
                publicAccountMenuModel popmenu_model = menuList.get(position);
                String type = popmenu_model.menu_type;
                String command = popmenu_model.menu_command_name;
                String value = popmenu_model.menu_command_value;
                String title = popmenu_model.menu_name;

                if (listener != null) {
                    listener.OnClick(type, command, value, title);
                }
                // contentView is set in setupView before this listener is bound, so a click closes
                // the window after the listener has been told.
                if (contentView != null)
                    PublicPopMenuWindow.this.dismiss();
            }
        });
    }

    /**
     * The field is read at click time, so the listener may be set before or after showAtView. With
     * no listener, a click only closes the window.
     */
    public void setOnPopMenuClickListener(ClickCallback onPopMenuClickListener) {
        this.listener = onPopMenuClickListener;
    }
}
