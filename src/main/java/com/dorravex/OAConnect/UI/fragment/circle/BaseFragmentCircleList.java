/*
 * Builds a three-tab header bar shared by the circle screens. setTabClickListener must be called
 * before initTabs, since initTabs attaches whatever listener is stored at that moment. The tab
 * number should also be set first, because initTabs styles the bar once from currentTab.
 * updateTabStyle gives the chosen tab an orange background with white text and the other two a
 * white background with orange text.
 */
package com.dorravex.OAConnect.UI.fragment.circle;

import android.view.View;
import android.widget.TextView;

import com.dorravex.OAConnect.R;

public abstract class BaseFragmentCircleList extends BaseFragmentMain {
    private View.OnClickListener mOnClickListener;

    public void setTabClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    /**
     * Defaults to 1. FragmentCircleList sets it in onAttach, so it is in place when initTabs runs
     * from onCreateView.
     */
    private int currentTab = 1;

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public int getCurrentTab() {
        return this.currentTab;
    }

    // 第一个Tab
    private TextView tab1;
    // 第二个Tab
    private TextView tab2;
    // 第三个Tab
    private TextView tab3;

    /**
     * Requires the inherited view to be inflated, since the tabs are looked up in it.
     */
    public void initTabs() {
        tab1 = (TextView) view.findViewById(R.id.bar_tab1);
        tab2 = (TextView) view.findViewById(R.id.bar_tab2);
        tab3 = (TextView) view.findViewById(R.id.bar_tab3);

        tab1.setOnClickListener(mOnClickListener);
        tab2.setOnClickListener(mOnClickListener);
        tab3.setOnClickListener(mOnClickListener);

        updateTabStyle(currentTab);
    }


    /**
     * tab1 uses the left drawables, tab2 the right ones and tab3 the center ones. A number other
     * than 1, 2 or 3 leaves all styles as they are.
     */
    public void updateTabStyle(int tabNumber) {
        if (tabNumber == 1) {
            tab1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_textview_tab_left_orange_backcolor_selected));
            tab1.setTextColor(mContext.getResources().getColor(R.color.white));
            tab2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_textview_tab_right_white_backcolor_selector));
            tab2.setTextColor(mContext.getResources().getColor(R.color.orange));
            tab3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_textview_tab_center_white_backcolor_selector));
            tab3.setTextColor(mContext.getResources().getColor(R.color.orange));
        } else if (tabNumber == 2) {
            tab1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_textview_tab_left_white_backcolor_selector));
            tab1.setTextColor(mContext.getResources().getColor(R.color.orange));
            tab2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_textview_tab_right_orange_backcolor_selected));
            tab2.setTextColor(mContext.getResources().getColor(R.color.white));
            tab3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_textview_tab_center_white_backcolor_selector));
            tab3.setTextColor(mContext.getResources().getColor(R.color.orange));
        } else if(tabNumber == 3) {
            tab1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_textview_tab_left_white_backcolor_selector));
            tab1.setTextColor(mContext.getResources().getColor(R.color.orange));
            tab2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_textview_tab_right_white_backcolor_selector));
            tab2.setTextColor(mContext.getResources().getColor(R.color.orange));
            tab3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_textview_tab_center_orange_backcolor_selected));
            tab3.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }
}
