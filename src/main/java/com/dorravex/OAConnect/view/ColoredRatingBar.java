/*
 * Draws a row of star bitmaps for a rating: whole stars full, one star split into a full and an
 * empty slice for a fraction, and the rest empty, with the view sized from the empty bitmap. The
 * constructor reads indicator, rating and type from styled attributes, and the type picks which
 * bitmap pair is decoded. Ratings set in code and ratings set by touch both pass through
 * updateRating, which caps the value at numStars, redraws and tells the listener. Unless the bar
 * is an indicator, touch maps an x position to a whole-star rating from 1 to numStars.
 */
package com.dorravex.OAConnect.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;

public class ColoredRatingBar extends View {

    private static final String TAG = "ColoredRatingBar";

    /**
     * Values of the type attribute; TYPE_SMALL selects the small star drawables, and any other
     * value falls back to the large ones.
     */
    private static final int TYPE_LARGE = 0;
    private static final int TYPE_SMALL = 1;

    private Context context;

    private boolean indicator; // 是否为指示器(为true时不响应触摸)
    private float rating; // 默认评分数量
    private int numStars = 5; // 默认星星总数量
    private int starMargin = 3;// 默认星星间距(单位dp)

    private Bitmap fullBitmap;
    private Bitmap emptyBitmap;

    private float touchPosition;
    private int type;
    private RatingChangeListener ratingChangeListener;

    public ColoredRatingBar(Context context) {
        this(context, null);
    }

    public ColoredRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.coloredRatingBarStyle);
    }

    public ColoredRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rating = 0;
        // Attributes are read by index 0, 1 and 2 as indicator, rating and type; a missing rating
        // gives -1, which is stored as is and draws every star empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColoredRatingBar, defStyle, 0);
        boolean indicator = a.getBoolean(0, false);
        float rating = a.getFloat(1, -1);
        int type = a.getInt(2, TYPE_LARGE);
        a.recycle();
        setIndicator(indicator);
        setRating(rating);
        // The type must be set before initStarBitmaps, which decodes the bitmaps once from it; no
        // listener exists yet, so setRating above notifies nobody.
        setType(type);
        initStarBitmaps(context);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    /**
     * 初始化星星
     */
    private void initStarBitmaps(Context context) {
        this.context = context;
        Resources res = this.getResources();
        if (type == TYPE_SMALL) {
            fullBitmap = BitmapFactory.decodeResource(res, R.drawable.star_rating_full_small);
            emptyBitmap = BitmapFactory.decodeResource(res, R.drawable.star_rating_empty_small);
        } else {
            fullBitmap = BitmapFactory.decodeResource(res, R.drawable.star_rating_full);
            emptyBitmap = BitmapFactory.decodeResource(res, R.drawable.star_rating_empty);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < numStars; i++) {
            drawStar(canvas, i);
        }
    }

    /**
     * 画星星
     *
     * @param canvas
     * @param widthOffset
     */
    private void drawStar(Canvas canvas, int widthOffset) {

        // A star is full when its index + 1 is strictly below the rating, split when realRating is
        // in (0, 1], and empty otherwise. For rating 2.5, stars 0 and 1 are full, star 2 is split
        // at 0.5, and stars 3 and 4 are empty; for rating 3, star 2 has realRating 1 and takes the
        // split path.
        float realRating = this.rating - widthOffset;
        if (widthOffset + 1 < this.rating) {
            int startX;
            if (widthOffset == 0) {
                startX = widthOffset * this.fullBitmap.getWidth();
            } else {
                startX = widthOffset * (this.fullBitmap.getWidth() + DensityUtil.dp2px(starMargin));
            }
            canvas.drawBitmap(this.fullBitmap, startX, 0, null);
        } else if (realRating > 0 && realRating <= 1) {
            int fullWidth = this.fullBitmap.getWidth();
            int fullHeight = this.fullBitmap.getHeight();

            // The left slice comes from the full bitmap and the right slice from the same x range
            // of the empty bitmap, so the two are expected to share one size; with width 40 and
            // realRating 0.5, 20 px of each are drawn.
            int firstCutWidth = (int)(fullWidth * realRating);
            int lastCutWidth = (int)(fullWidth - firstCutWidth);
            // A zero-width slice is skipped because createBitmap rejects a width of 0; at
            // realRating 1 only the full slice is drawn.
            if (firstCutWidth > 0) {
                Bitmap first = Bitmap.createBitmap(this.fullBitmap, 0, 0, firstCutWidth, fullHeight);
                canvas.drawBitmap(first, (DensityUtil.dp2px(starMargin) + fullWidth) * widthOffset, 0, null);
            }
            if (lastCutWidth > 0) {
                Bitmap last = Bitmap.createBitmap(this.emptyBitmap, firstCutWidth, 0, lastCutWidth, fullHeight);
                canvas.drawBitmap(last, (DensityUtil.dp2px(starMargin) + fullWidth) * widthOffset + firstCutWidth, 0, null);
            }
        } else {
            int startX;
            if (widthOffset == 0) {
                startX = widthOffset * this.emptyBitmap.getWidth();
            } else {
                startX = widthOffset * (this.emptyBitmap.getWidth() + DensityUtil.dp2px(starMargin));
            }
            canvas.drawBitmap(this.emptyBitmap, startX, 0, null);
        }
    }

    public int getNumStars() {
        return numStars;
    }

    public void setNumStars(int numStars) {
        this.numStars = numStars;
    }

    public int getStarMargin() {
        return starMargin;
    }

    public void setStarMargin(int starMargin) {
        this.starMargin = starMargin;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        updateRating(rating, false);
    }

    /**
     * Only values above numStars are capped, and negative values pass through; every call redraws
     * and notifies, even when the value is unchanged.
     */
    void updateRating(float rating, boolean fromUser) {
        if (rating > numStars){
            this.rating = numStars;
        } else {
            this.rating = rating;
        }
        invalidate();
        notifyRatingChanged();
    }

    public boolean isIndicator() {
        return indicator;
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (emptyBitmap != null) {
            // Width is numStars bitmaps plus numStars - 1 gaps; with 5 stars of 40 px and a margin
            // that comes to 6 px, this is 200 + 24 = 224. Without an empty bitmap, the size from
            // super is kept.
            int desiredWidth = emptyBitmap.getWidth() * numStars + (numStars - 1) * DensityUtil.dp2px(starMargin);
            int desiredHeight = emptyBitmap.getHeight();
            int width = resolveSizeAndState(desiredWidth, widthMeasureSpec, 0);
            int height = resolveSizeAndState(desiredHeight, heightMeasureSpec, 0);
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so an indicator never changes its rating by
        // touch.
        if (indicator) {
            return false;
        }

        switch (event.getAction()) {
            // Down does nothing, but it still returns true below, which the view needs in order to
            // keep getting the move and up events of the gesture.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // 获取当前值
                touchPosition = touchToRating(event.getX());
                // Truncating and adding one yields whole stars only: with a 40 px star and a 6 px
                // margin, x = 100 gives index 2.17 and rating 3, and any touch gives at least 1.
                int rating = (int)touchPosition + 1;
                // 评分改变的时候在设置评分
                if (rating != this.rating) {
                    updateRating(rating, true);
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * 触摸事件转换为评分
     */
    private float touchToRating(float x) {
        // Divides by bitmap width plus margin, the distance from one star to the next; the
        // result is clamped to 0..numStars-1, making touch ratings 1..numStars.
        float index = Math.max(x / (this.emptyBitmap.getWidth() + DensityUtil.dp2px(starMargin)), 0);
        float maxRating = (numStars - 1);
        return Math.min(index, maxRating);
    }

    public void setOnRatingBarChangeListener(RatingChangeListener ratingChangeListener) {
        this.ratingChangeListener = ratingChangeListener;
    }

    public RatingChangeListener getOnRatingBarChangeListener() {
        return ratingChangeListener;
    }

    void notifyRatingChanged() {
        if (ratingChangeListener != null) {
            ratingChangeListener.onRatingChanged(getRating());
        }
    }

    /**
     * Called for rating changes from code and from touch, with the stored value after capping.
     */
    public static interface RatingChangeListener {
        /**
         * Notification that the rating has changed.
         *
         * @param rating The current rating.
         */
        public void onRatingChanged(float rating);

    }
}
