/*
 * Screen base that inflates the subclass layout and wires its SmartRefreshLayout for
 * pull-to-refresh and load-more. onCreate sets the content view from getLayoutId, then finds the
 * view with id refreshLayout, registers this activity as both listeners and installs the default
 * header and footer creators. onRefresh and onLoadmore do nothing here; subclasses override them
 * and reach the layout through getRefreshLayout.
 */
package com.dorravex.OAConnect.UI;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dorravex.OAConnect.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public abstract class BaseRefreshActivity extends BaseNetWorkActivity implements OnRefreshListener, OnRefreshLoadmoreListener {

    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a SmartRefreshLayout with id refreshLayout before
        // initRefreshLayout looks it up.
        setContentView(getLayoutId());
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Load-more starts only when the user pulls, not on its own at the end of the list.
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadmoreListener((OnLoadmoreListener) this);
        // These setters are static, so they replace the creators shared by every
        // SmartRefreshLayout, each time one of these activities is created.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // The header slides with the content, uses the contact background as its primary
                // color with gray text, and has a title size of 14.
                ClassicsHeader classicsHeader = new ClassicsHeader(context);
                classicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
                classicsHeader.setPrimaryColor(getResources().getColor(R.color.new_contact_background));
                classicsHeader.setAccentColor(getResources().getColor(R.color.cl_gray2));
                classicsHeader.setTextSizeTitle(14.0F);
                return classicsHeader;
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // The footer slides with the content, on a white background with gray text.
                ClassicsFooter classicsFooter = new ClassicsFooter(context);
                classicsFooter.setSpinnerStyle(SpinnerStyle.Translate);
                classicsFooter.setPrimaryColor(getResources().getColor(R.color.white));
                classicsFooter.setAccentColor(getResources().getColor(R.color.cl_gray2));
                return classicsFooter;
            }
        });

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * 获取布局文件id
     * @return layoutId
     */
    public abstract int getLayoutId();
}
