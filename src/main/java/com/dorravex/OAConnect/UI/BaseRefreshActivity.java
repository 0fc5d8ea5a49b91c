package com.dorravex.OAConnect.UI;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dorravex.OAConnect.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.b.d;
import com.scwang.smartrefresh.layout.b.e;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * Base activity for screens with a SmartRefreshLayout; subclasses supply a layout that has
 * R.id.refreshLayout and override the two empty handlers.
 */
public abstract class BaseRefreshActivity extends BaseNetWorkActivity implements d, e {

    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initRefreshLayout looks up the view.
        setContentView(getLayoutId());
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.h(false);
        refreshLayout.a((d) this);
        refreshLayout.a((b) this);
        // These creators are static defaults for every SmartRefreshLayout built later, so each
        // subclass instance overwrites the styles that apply app-wide.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new com.scwang.smartrefresh.layout.a.b() {
            @NonNull
            @Override
            public com.scwang.smartrefresh.layout.a.e a(Context context, h layout) {
                ClassicsHeader classicsHeader = new ClassicsHeader(context);
                classicsHeader.a(SpinnerStyle.Translate);
                classicsHeader.c(getResources().getColor(R.color.new_contact_background));
                classicsHeader.d(getResources().getColor(R.color.cl_gray2));
                classicsHeader.a(14.0F);
                return classicsHeader;
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new com.scwang.smartrefresh.layout.a.a() {
            @NonNull
            @Override
            public com.scwang.smartrefresh.layout.a.d a(Context context, h layout) {
                ClassicsFooter classicsFooter = new ClassicsFooter(context);
                classicsFooter.a(SpinnerStyle.Translate);
                classicsFooter.d(getResources().getColor(R.color.white));
                classicsFooter.c(getResources().getColor(R.color.cl_gray2));
                return classicsFooter;
            }
        });

    }

    /**
     * Empty by default; subclasses override it to react.
     */
    @Override
    public void a(h refreshlayout) {

    }

    /**
     * Empty by default; subclasses override it to react.
     */
    @Override
    public void b(h refreshlayout) {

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
