/*
 * Builds a drop-down menu of icon-and-title actions. Each show* method fills menuModels with a
 * fixed or code-driven set of AbstractPopMenuModel entries and then calls showMenu. Callers can
 * also use setMenuModels before showMenu. showMenu inflates a fresh list over menuModels. A row
 * click passes that model's type, command, value and title to the ClickCallback and then dismisses
 * the window. The click handler reads menuModels by position when the click happens, so the field
 * must still hold the list that was displayed.
 */
package com.dorravex.OAConnect.UI.Control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorravex.OAConnect.Adapter.popmenu.PopMenuAdapter;
import com.dorravex.OAConnect.Model.AbstractPopMenuModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.PublicAccount.PopMenuCommandEnum;
import com.dorravex.OAConnect.UI.PublicAccount.PopMenuCommandTypeEnum;
import com.dorravex.OAConnect.Util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class PopMenuWindow extends PopupWindow {
    private View contentView;
    private ListView listView;
    private PopMenuAdapter adapter;
    private List<AbstractPopMenuModel> menuModels;
    private Context context;
    private LayoutInflater inflater;
    private ClickCallback clickListener;

    public PopMenuWindow(Context mContext) {
        super(mContext);
        this.context = mContext;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * show menu with the current menu list
     */
    public void showMenu(View parent) {
        // Needs menuModels set first, by setMenuModels or one of the show* builders, since the
        // adapter and click handler both use it.
        initMenuView();
        // Moves the window left by its width and back by dip2px(52). For example, a width of 1080
        // gives a 540-wide menu starting 540 - dip2px(52) px left of the anchor.
        this.showAsDropDown(parent, -getMenuWidth()
                + DensityUtil.dip2px(52), 0);

    }

    private void initMenuView() {
        contentView = inflater.inflate(R.layout.popmenu_list, null);
        listView = (ListView) contentView.findViewById(R.id.popmenu_listview);
        adapter = new PopMenuAdapter(context, menuModels);
        this.setContentView(contentView);

        this.setWidth(getMenuWidth());
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.DropMenuAnimation);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                AbstractPopMenuModel popmenu_model = menuModels.get(position);
                // Callers tell items apart by these strings. Several builders use command
                // "toActivity" for different items, so value or title is what separates them
                // there.
                String type = popmenu_model.type;
                String command = popmenu_model.command;
                String value = popmenu_model.value;
                String title = popmenu_model.title;
                if (clickListener != null) {
                    clickListener.OnClick(type, command, value, title);
                }
                if (contentView != null) {
                    PopMenuWindow.this.dismiss();
                }
            }
        });
        if (contentView != null) {
            // Tapping the content root outside the list rows also closes the window, without any
            // callback.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopMenuWindow.this.dismiss();
                }
            });
        }
    }

    public int getMenuWidth() {
        int menuWidth = 0;
        // Both branches give half the width.
        if (DensityUtil.getWidth() > 500)
            menuWidth = DensityUtil.getWidth() / 2;
        else
            menuWidth = DensityUtil.getWidth() / 2;
        return menuWidth;
    }

    public void setOnPopMenuClickListener(ClickCallback onPopMenuClickListener) {
        this.clickListener = onPopMenuClickListener;
    }

    public List<AbstractPopMenuModel> getMenuModels() {
        return menuModels;
    }

    public void setMenuModels(List<AbstractPopMenuModel> popMenuList) {
        this.menuModels = popMenuList;
    }

    /**
     * show menu with default menu list
     */
    public void showDefaultMenu(View parent) {
        // Three items. The first and third share command "toActivity" and carry their label as
        // both value and title, while the middle one uses the addblack command.
        menuModels = new ArrayList<AbstractPopMenuModel>();
        menuModels.add(new AbstractPopMenuModel(PopMenuCommandTypeEnum.function.toString(), "toActivity", "备注", "备注", R.drawable.ic_menu_label));
        menuModels.add(new AbstractPopMenuModel(PopMenuCommandTypeEnum.function.toString(), PopMenuCommandEnum.addblack.toString(), PopMenuCommandEnum.addblack.toString(), context.getResources().getString(R.string.top_add_black), R.drawable.contact_addblack));
        menuModels.add(new AbstractPopMenuModel(PopMenuCommandTypeEnum.function.toString(), "toActivity", "删除", "删除", R.drawable.ic_menu_userinfo_del));
        this.showMenu(parent);
    }



    /**
     * show menu by the given comma separated menu code list
     */
    public void showMenuByCodes(View parent, String menu) {
        // Codes "1" to "5" each map to one action, in the order they appear in the string. Any
        // other token, including one with surrounding spaces, leaves title empty and is dropped.
        // For example, "2,9,3" gives share then copy. An empty string gives one empty token and so
        // an empty menu.
        String[] menulist = menu.split(",");
        menuModels = new ArrayList<AbstractPopMenuModel>();
        for (String menu_model : menulist) {
            String title = "";
            String type = "";
            // type stays empty for every coded item, unlike the other builders, which set
            // "function".
            String command = "";
            String value = "";
            int icon = 0;
            if (menu_model.equals("2")) {
                title = context.getResources().getString(R.string.top_menu_fx);
                icon = R.drawable.ic_menu_fx;
                command = PopMenuCommandEnum.share.toString();
                value = PopMenuCommandEnum.share.toString();
            } else if (menu_model.equals("1")) {
                title = context.getResources().getString(R.string.top_menu_fsgpy);
                icon = R.drawable.ic_menu_fsgpy;
                command = PopMenuCommandEnum.forward.toString();
                value = PopMenuCommandEnum.forward.toString();
            } else if (menu_model.equals("3")) {
                title = context.getResources().getString(R.string.top_menu_fzlj);
                icon = R.drawable.ic_menu_fzlj;
                command = PopMenuCommandEnum.copy.toString();
                value = PopMenuCommandEnum.copy.toString();
            } else if (menu_model.equals("4")) {
                title = context.getResources().getString(R.string.top_menu_fx_circle);
                icon = R.drawable.ic_menu_fxcircle;
                command = PopMenuCommandEnum.sharecircle.toString();
                value = PopMenuCommandEnum.sharecircle.toString();
            } else if (menu_model.equals("5")) {
                title = context.getResources().getString(R.string.top_menu_collection);
                icon = R.drawable.menu_collect_icon;
                command = PopMenuCommandEnum.collection.toString();
                value = PopMenuCommandEnum.collection.toString();
            }
            // unknown codes are skipped
            if (!title.equals(""))
                menuModels.add(new AbstractPopMenuModel(type,
                        command, value,
                        title, icon));
        }
        this.showMenu(parent);

    }

    /**
     * 显示分享弹窗，已收藏时不显示收藏项
     */
    public void showShareMenu(View parent, boolean isCollection) {
        menuModels = new ArrayList<AbstractPopMenuModel>();
        menuModels.add(new AbstractPopMenuModel(
                "function",
                PopMenuCommandEnum.sharecircle.toString(),
                PopMenuCommandEnum.sharecircle.toString(), context.getResources().getString(R.string.top_menu_fx_circle), R.drawable.ic_menu_fxcircle));
        menuModels.add(new AbstractPopMenuModel(
                "function",
                PopMenuCommandEnum.share.toString(),
                PopMenuCommandEnum.share.toString(), context.getResources().getString(R.string.top_menu_fx), R.drawable.ic_menu_fx));
        menuModels.add(new AbstractPopMenuModel(
                "function",
                PopMenuCommandEnum.forward.toString(),
                PopMenuCommandEnum.forward.toString(), context.getResources().getString(R.string.top_menu_fsgpy), R.drawable.ic_menu_fsgpy));
        // Leaving out the collection item shifts copy from position 4 to 3. Callers still get the
        // command string, so they are unaffected.
        if (!isCollection) {
            menuModels.add(new AbstractPopMenuModel(
                    "function",
                    PopMenuCommandEnum.collection.toString(),
                    PopMenuCommandEnum.collection.toString(), context.getResources().getString(R.string.top_menu_collection), R.drawable.menu_collect_icon));
        }
        menuModels.add(new AbstractPopMenuModel(
                "function",
                PopMenuCommandEnum.copy.toString(),
                PopMenuCommandEnum.copy.toString(), context.getResources().getString(R.string.top_menu_fzlj), R.drawable.ic_menu_fzlj));
        
        this.showMenu(parent);
    }



    public void showAddBlackMenu(View v) {
        menuModels = new ArrayList<AbstractPopMenuModel>();
        menuModels.add(new AbstractPopMenuModel(
                "function",
                PopMenuCommandEnum.addblack.toString(),
                PopMenuCommandEnum.addblack.toString(), context.getResources().getString(R.string.top_add_black), R.drawable.contact_addblack));
        this.showMenu(v);
    }

    public void showRemoveBlackMenu(View v) {
        menuModels = new ArrayList<AbstractPopMenuModel>();
        menuModels.add(new AbstractPopMenuModel(
                "function",
                PopMenuCommandEnum.removeblack.toString(),
                PopMenuCommandEnum.removeblack.toString(), context.getResources().getString(R.string.top_remove_black), R.drawable.contact_addblack));
        this.showMenu(v);
    }

    public void showContactMenu(View v) {
        // Three items in a fixed order: clear, cancel, senddesktop. showSendMenu below is the same
        // set without cancel.
        menuModels = new ArrayList<AbstractPopMenuModel>();
        menuModels.add(new AbstractPopMenuModel(
                "function",
                PopMenuCommandEnum.clear.toString(),
                PopMenuCommandEnum.clear.toString(), context.getResources().getString(R.string.top_clear_message), R.drawable.public_qcnr));
        menuModels.add(new AbstractPopMenuModel(
                "function",
                PopMenuCommandEnum.cancel.toString(),
                PopMenuCommandEnum.cancel.toString(), context.getResources().getString(R.string.me_about_oaconnect_feedback_button3), R.drawable.public_qugz));
        menuModels.add(new AbstractPopMenuModel(
                "function",
                PopMenuCommandEnum.senddesktop.toString(),
                PopMenuCommandEnum.senddesktop.toString(), context.getResources().getString(R.string.top_send_desktop), R.drawable.public_fsdzm));
        this.showMenu(v);
    }

    public void showSendMenu(View v) {
        menuModels = new ArrayList<AbstractPopMenuModel>();
        menuModels.add(new AbstractPopMenuModel(
                "function",
                PopMenuCommandEnum.clear.toString(),
                PopMenuCommandEnum.clear.toString(), context.getResources().getString(R.string.top_clear_message), R.drawable.public_qcnr));
        menuModels.add(new AbstractPopMenuModel(
                "function",
                PopMenuCommandEnum.senddesktop.toString(),
                PopMenuCommandEnum.senddesktop.toString(), context.getResources().getString(R.string.top_send_desktop), R.drawable.public_fsdzm));
        this.showMenu(v);
    }

    /**
     *
     * @param parent
     * @param type  1：收藏/删除  2：收藏/举报
     * @param isCellect 为true时不显示收藏项
     */
    public void showCollectMenu(View parent, int type, boolean isCellect) {
        menuModels = new ArrayList<AbstractPopMenuModel>();
        // Types 1 and 2 differ only in the second item. Any other type leaves the list empty, and
        // an empty menu is still shown.
        switch (type) {
            case 1:
                // When isCellect is true the collect item is left out, so the menu has only one
                // item.
                if (!isCellect) {
                    menuModels.add(new AbstractPopMenuModel(PopMenuCommandTypeEnum.function.toString(), "toActivity", "收藏", "收藏", R.drawable.menu_collect_icon));
                }
                menuModels.add(new AbstractPopMenuModel(PopMenuCommandTypeEnum.function.toString(), "toActivity", "删除", "删除", R.drawable.ic_menu_userinfo_del));
                break;
            case 2:
                if (!isCellect) {
                    menuModels.add(new AbstractPopMenuModel(PopMenuCommandTypeEnum.function.toString(), "toActivity", "收藏", "收藏", R.drawable.menu_collect_icon));
                }
                menuModels.add(new AbstractPopMenuModel(PopMenuCommandTypeEnum.function.toString(), "toActivity", "举报", "举报", R.drawable.ic_circle_post_report));
                break;
        }
        this.showMenu(parent);
    }


}
