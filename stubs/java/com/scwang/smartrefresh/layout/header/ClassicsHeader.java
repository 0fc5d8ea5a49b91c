// Stand-in for SmartRefreshLayout 1.0.x (header.ClassicsHeader): a header row with a spinner and
// a title that tells how far the pull has come.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ClassicsView;

public class ClassicsHeader extends ClassicsView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context);
    }

    @Override
    protected String textFor(RefreshState state) {
        switch (state) {
            case ReleaseToRefresh:
                return "释放立即刷新";
            case Refreshing:
                return "正在刷新...";
            case RefreshFinish:
                return "刷新完成";
            default:
                return "下拉可以刷新";
        }
    }

    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        applySpinnerStyle(style);
        return this;
    }

    public ClassicsHeader setPrimaryColor(int color) {
        applyPrimaryColor(color);
        return this;
    }

    public ClassicsHeader setAccentColor(int color) {
        applyAccentColor(color);
        return this;
    }

    public ClassicsHeader setTextSizeTitle(float size) {
        applyTextSizeTitle(size);
        return this;
    }
}
