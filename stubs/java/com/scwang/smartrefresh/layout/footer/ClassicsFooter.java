// Stand-in for SmartRefreshLayout 1.0.x (footer.ClassicsFooter): a footer row with a spinner and
// a title that tells how far the pull-up has come.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ClassicsView;

public class ClassicsFooter extends ClassicsView implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context);
    }

    @Override
    protected String textFor(RefreshState state) {
        switch (state) {
            case ReleaseToLoad:
                return "释放立即加载";
            case Loading:
                return "正在加载...";
            case LoadFinish:
                return "加载完成";
            default:
                return "上拉加载更多";
        }
    }

    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        applySpinnerStyle(style);
        return this;
    }

    public ClassicsFooter setPrimaryColor(int color) {
        applyPrimaryColor(color);
        return this;
    }

    public ClassicsFooter setAccentColor(int color) {
        applyAccentColor(color);
        return this;
    }

    public ClassicsFooter setTextSizeTitle(float size) {
        applyTextSizeTitle(size);
        return this;
    }
}
