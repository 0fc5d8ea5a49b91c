/*
 * Provides a GridView that measures to the full height of its rows and takes touch events only for
 * mostly vertical drags. It also has helpers that size columns from the screen width minus side
 * margins. Set the margin and spacing fields, in dp, through the setters before calling the setup
 * methods. Those methods configure the grid passed in and may resize its layout params;
 * setupImageGrid also attaches an ImageGridAdapter sized to the computed column width.
 */
package com.dorravex.OAConnect.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dorravex.OAConnect.Adapter.circle.ImageGridAdapter;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.DensityUtil;

import java.util.List;

/**
 * 重写滚动视图。 重写 onInterceptTouchEvent ，和 onMeasure 。使用手势筛选器，重写onScroll
 * ， 设置滚动时候优先的滚动. 测量是增加参数，使其支持竖直滚动
 * 
 */
public class ScrollGridView extends GridView {

	private GestureDetector gestureDetector;

	public ScrollGridView(final Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new VerticalScrollListener());
	}

	public ScrollGridView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new VerticalScrollListener());
	}

	public ScrollGridView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, new VerticalScrollListener());
	}

	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// AT_MOST with the largest size that fits in a MeasureSpec's 30 size bits lets the grid
		// report the height of all its rows, so it can sit inside a scrolling parent.
		final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * Intercepts only when the base GridView would and the detector reports a vertical scroll;
	 * because && short-circuits, the detector sees only events the base class wants.
	 */
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// 只有父类拦截且手势为竖直滚动时才拦截事件
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}

	// 边界增加，和格子中间的空格
	private int								rightMargin;
	private int								leftMargin;
	/**
	 * Gap between cells in dp, used for both horizontal and vertical spacing; defaults to 2.
	 */
	private int								colWidth				= 2;
	
	public void setLeftMargin(final int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public void setRightMargin(final int rightMargin) {
		this.rightMargin = rightMargin;
	}

	public void setColWidth(final int colWidth) {
		this.colWidth = colWidth;
	}

	/**
	 * 设置gridView,
	 * 
	 * @param gridView
	 * @return 单个item 的宽。
	 */
	public int setupColumns(final ScrollGridView gridView, final int columnsNum) {
		// Example: with a usable width of 1000 px, three columns and a 6 px gap give (1000 - 2*6)
		// / 3 = 329 px per column. Integer division drops the remainder, and columnsNum must not
		// be zero.
		DisplayMetrics  dMetrics = GlobalApplication.globalContext.getResources().getDisplayMetrics();
		final int mWidth = dMetrics.widthPixels - DensityUtil.dpToPx(leftMargin) - DensityUtil.dpToPx(rightMargin);
		// layout_width必须为wrapcontent
		// 计算列平均宽.宽 = （屏幕宽-外左-外右-（列数-1）*内）/列数。
		final int columnWidth = (mWidth - ((columnsNum - 1) * DensityUtil.dpToPx(colWidth))) / columnsNum;

		gridView.setNumColumns(columnsNum);
		gridView.setColumnWidth(columnWidth);
		gridView.setHorizontalSpacing(DensityUtil.dpToPx(colWidth));
		gridView.setVerticalSpacing(DensityUtil.dpToPx(colWidth));

		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return columnWidth;
	}

	public void setupImageGrid(final ScrollGridView gridView,final List<String> postImageUrls,final List<String> smallImageUrls) {
		// Null or empty lists leave the grid untouched.
		if (smallImageUrls == null || smallImageUrls.size() <= 0) {
			return;
		}

		DisplayMetrics  dMetrics = GlobalApplication.globalContext.getResources().getDisplayMetrics();
		final int mWidth = dMetrics.widthPixels - DensityUtil.dpToPx(leftMargin) - DensityUtil.dpToPx(rightMargin);

		int columnWidth;

		// The grid's layout params must be MarginLayoutParams, or this cast fails.
		final ViewGroup.MarginLayoutParams vParams = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
		// layout_width必须为wrapcontent

		if (smallImageUrls.size() == 1) {
			// 单列时列宽 = （屏幕宽-外左-外右）
			columnWidth = mWidth;
			vParams.width = LayoutParams.WRAP_CONTENT;
			gridView.setNumColumns(1);
		} else if (smallImageUrls.size() == 2 || smallImageUrls.size() == 4) {
			// 计算列平均宽.宽 = （屏幕宽-外左-外右-（2个colwith））/3，显示两列
			columnWidth = (mWidth - (DensityUtil.dpToPx(colWidth) * 2)) / 3;
			// Two and four images use the three-column cell size on a grid narrowed by one column
			// and one gap, so four images form a 2x2 block; with 1000 px and a 6 px gap, cells are
			// 329 px and the grid is 665 px.
			vParams.width = mWidth - columnWidth - DensityUtil.dpToPx(colWidth);
			gridView.setNumColumns(2);
		} else {
			// 计算列平均宽.宽 = （屏幕宽-外左-外右-（2个colwith））/3
			columnWidth = (mWidth - (DensityUtil.dpToPx(colWidth) * 2)) / 3;
			vParams.width = mWidth;
			gridView.setNumColumns(3);
		}

		gridView.setLayoutParams(vParams);
		gridView.setColumnWidth(columnWidth);
		gridView.setHorizontalSpacing(DensityUtil.dpToPx(colWidth));
		gridView.setVerticalSpacing(DensityUtil.dpToPx(colWidth));

		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter is given columnWidth so its cells match the column size set above.
		final ImageGridAdapter adapter = new ImageGridAdapter(GlobalApplication.globalContext, columnWidth, postImageUrls,smallImageUrls);
		gridView.setAdapter(adapter);
	}

	public int setupImageGridWidth(final ScrollGridView gridView,final List<String> smallImageUrls,final int columnsNum) {
		int columnWidth = 0;
		// Returns 0 without touching the grid when there are no images.
		if (smallImageUrls == null || smallImageUrls.size() <= 0) {
			return columnWidth;
		}

		DisplayMetrics  dMetrics = GlobalApplication.globalContext.getResources().getDisplayMetrics();
		final int mWidth = dMetrics.widthPixels - DensityUtil.dpToPx(leftMargin) - DensityUtil.dpToPx(rightMargin);

		// layout_width必须为wrapcontent

		// 计算列平均宽.宽 = （屏幕宽-外左-外右-（列数-1）*内）/列数。
		columnWidth = (mWidth - ((columnsNum - 1) * DensityUtil.dpToPx(colWidth))) / columnsNum;
		final ViewGroup.MarginLayoutParams vParams = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();

		// Unlike setupImageGrid, a single image gets a grid only one computed column wide, and no
		// adapter is attached here.
		if (smallImageUrls.size() == 1) {
			// 单列时宽度为一个列宽
			vParams.width = columnWidth;
			gridView.setNumColumns(1);
		} else if (smallImageUrls.size() == 2 || smallImageUrls.size() == 4) {
			// 两列时宽度去掉一列和一个间距
			vParams.width = mWidth - columnWidth - DensityUtil.dpToPx(colWidth);
			gridView.setNumColumns(2);
		} else {
			vParams.width = mWidth;
			gridView.setNumColumns(3);
		}

		gridView.setLayoutParams(vParams);
		gridView.setColumnWidth(columnWidth);
		gridView.setHorizontalSpacing(DensityUtil.dpToPx(colWidth));
		gridView.setVerticalSpacing(DensityUtil.dpToPx(colWidth));

		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return columnWidth;
	}

	/**
	 * 滚动手势筛选器 。竖直滚动时返回true。
	 */
	class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Equal distances count as vertical; for example, distanceX 3 and distanceY -10 gives 10
		 * >= 3, so the result is true.
		 */
		@Override
		public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
				final float distanceY) {

			// 如果distanceX < distanceY
			// 下方的listview拦截了事件。所以。这里判断。竖直时拦截事件，水平的时候交给自己的ScrollView
			return Math.abs(distanceY) >= Math.abs(distanceX);
		}
	}
}
