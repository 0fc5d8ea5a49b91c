/*
 * Draws the scanning overlay over a camera preview. onDraw reads the framing rectangle from the
 * CameraManager and darkens everything outside it. It then either paints a captured result bitmap
 * into the frame, or draws corner marks, two lines of prompt text and a scan line that moves down
 * a little each frame. Nothing is drawn until setCameraManager has been called and the manager
 * returns both framing rectangles. setResultBitmap and clearResultBitmap switch between the two
 * drawing modes and trigger a redraw, while decoder callbacks feed candidate points in through
 * addPossibleResultPoint.
 */
package com.dorravex.OAConnect.OCR.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.dorravex.OAConnect.OCR.camera.CameraManager;
import com.dorravex.OAConnect.R;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the scan line animation.
 *
 */
public final class ViewfinderView extends View {

  /**
   * Static, so it holds the density of whichever instance was constructed last; it converts the dp
   * text constants to pixels, e.g. 16 dp at density 2.0 gives 32 px.
   */
  private static float density;
  /**
   * Cycle of alpha values that scanAlphaIndex steps through one entry per drawn frame, wrapping
   * back to index 0 after the eighth.
   */
  private static final int[] SCANNER_ALPHAS = {0, 64, 128, 192, 255, 192, 128, 64};
  private static final long ANIMATION_DELAY = 80L;
  private static final int CURRENT_POINT_OPACITY = 0xA0;
  /**
   * Upper bound on stored candidate points; once it is exceeded, the oldest entries are cleared
   * until half this many remain, e.g. 21 points are trimmed to 10.
   */
  private static final int MAX_RESULT_POINTS = 20;
  private static final int TEXT_SIZE_DP = 16; // dp
  private static final int TEXT_OFFSET_DP = 30; // dp

  private CameraManager cameraManager;
  private final Paint paint;
  private Bitmap resultBitmap;
  private final int maskColor;
  private final int resultColor;
  private List<ResultPoint> resultPoints;
  private int scanAlphaIndex;
  private GradientDrawable laserGradient;
  private Drawable scanLineDrawable;
  private Rect scanLineRect;
  private int scanLineOffset = 0;

  // This constructor is used when the class is built from an XML resource.
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Initialize these once for performance rather than calling them every time in onDraw().
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Resources resources = getResources();
    maskColor = resources.getColor(R.color.viewfinder_mask);
    resultColor = resources.getColor(R.color.result_view);
    density = context.getResources().getDisplayMetrics().density;

    scanLineRect = new Rect();
    int colorLinearGradientFrom = getResources().getColor(R.color.lightgreen);
    int colorLinearGradientCenter = getResources().getColor(R.color.green);
    int colorLinearGradientTo = getResources().getColor(R.color.lightgreen);

    // Scan line image whose bounds are reset from scanLineRect on every frame before it is drawn.
    scanLineDrawable = getResources().getDrawable(R.drawable.zx_code_line);
    laserGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
        new int[]{colorLinearGradientFrom, colorLinearGradientFrom, colorLinearGradientCenter, colorLinearGradientTo, colorLinearGradientTo});

    scanAlphaIndex = 0;
    resultPoints = new ArrayList<>(5);
  }

  public void setCameraManager(CameraManager cameraManager) {
    this.cameraManager = cameraManager;
  }

  @Override
  public void onDraw(Canvas canvas) {
    if (cameraManager == null) {
      return; // not ready yet, early draw before done configuring
    }
    Rect frame = cameraManager.getFramingRect();
    Rect previewFrame = cameraManager.getFramingRectInPreview();
    // Skips drawing entirely while either framing rectangle is unavailable.
    if (frame == null || previewFrame == null) {
      return;
    }
    int width = canvas.getWidth();
    int height = canvas.getHeight();

    // Draw the exterior (i.e. outside the framing rect) darkened
    paint.setColor(resultBitmap != null ? resultColor : maskColor);
    // These four rectangles tile the area outside the frame: full-width bands above and below, and
    // side strips spanning only the frame's height, so no region is painted twice.
    canvas.drawRect(0, 0, width, frame.top, paint);
    canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
    canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
    canvas.drawRect(0, frame.bottom, width, height, paint);

    if (resultBitmap != null) {
      // Draw the result bitmap over the scanning rectangle
      paint.setAlpha(CURRENT_POINT_OPACITY);
      // A null source rectangle scales the whole bitmap to fill the frame.
      canvas.drawBitmap(resultBitmap, null, frame, paint);
    } else {

      // 画扫描框边上的角
      paint.setColor(getResources().getColor(R.color.green));
      // Each corner is an L made of a 15 by 5 and a 5 by 15 bar sharing the corner point; the
      // sizes are raw pixels, not dp, so they do not scale with density.
      canvas.drawRect(frame.left, frame.top, frame.left + 15, frame.top + 5, paint);
      canvas.drawRect(frame.left, frame.top, frame.left + 5, frame.top + 15, paint);
      canvas.drawRect(frame.right - 15, frame.top, frame.right, frame.top + 5, paint);
      canvas.drawRect(frame.right - 5, frame.top, frame.right, frame.top + 15, paint);
      canvas.drawRect(frame.left, frame.bottom - 5, frame.left + 15, frame.bottom, paint);
      canvas.drawRect(frame.left, frame.bottom - 15, frame.left + 5, frame.bottom, paint);
      canvas.drawRect(frame.right - 15, frame.bottom - 5, frame.right, frame.bottom, paint);
      canvas.drawRect(frame.right - 5, frame.bottom - 15, frame.right, frame.bottom, paint);

      paint.setColor(getResources().getColor(R.color.green));
      paint.setAlpha(SCANNER_ALPHAS[scanAlphaIndex]);
      // Advances the pulse index once per drawn frame, modulo the table length, so it cycles
      // through indices 0 to 7.
      scanAlphaIndex = (scanAlphaIndex + 1) % SCANNER_ALPHAS.length;

      // 绘制提示文字
      paint.setColor(getResources().getColor(R.color.green));
      // Size and offset are multiplied by density so the prompt keeps its physical size; the
      // second line is placed exactly one text height below the first.
      paint.setTextSize(TEXT_SIZE_DP * density);
      paint.setAlpha(0xFF);
      paint.setTypeface(Typeface.create("System", Typeface.NORMAL));
      paint.setTextAlign(Paint.Align.CENTER);
      // With center alignment, x = width / 2 is the midpoint of the text, so each line is centred
      // on the canvas rather than on the frame.
      canvas.drawText("\u5c06\u670b\u53cb/\u7fa4/\u670d\u52a1\u4e8c\u7ef4\u7801\u653e\u5165\u6846\u4e2d\uff0c\u5373\u53ef\u81ea\u52a8\u626b",
          width / 2, frame.bottom + TEXT_OFFSET_DP * density, paint);
      canvas.drawText("\u63cf\uff0c\u201c\u52a0\u597d\u53cb\u201d\u3001 \u201c\u52a0\u7fa4\u201d\u3001 \u201c\u5173\u6ce8\u670d\u52a1\u201d\u6837\u6837\u90fd\u884c!",
          width / 2, frame.bottom + TEXT_OFFSET_DP * density + TEXT_SIZE_DP * density, paint);

      // 实现直线扫描线的上下滚动
      scanLineOffset += 5;
      // The offset grows by 5 px per frame and resets to 0 once it reaches the frame height, and
      // no line is drawn on that frame; e.g. with a 300 px frame, offsets 5 to 295 are drawn, and
      // at 300 the offset resets.
      if (scanLineOffset < frame.bottom - frame.top) {
        // The rectangle reaches 6 px beyond the frame on both sides, and 6 px above and below the
        // current offset, giving a 12 px tall line centred on frame.top + offset.
        scanLineRect.set(frame.left - 6, frame.top + scanLineOffset - 6, frame.right + 6, frame.top + 6 + scanLineOffset);
        scanLineDrawable.setBounds(scanLineRect);
        scanLineDrawable.draw(canvas);
        // Requests an immediate full redraw on top of the delayed, frame-only redraw posted below.
        invalidate();

      } else {
        scanLineOffset = 0;
      }
      // Request another update at the animation interval, but don't repaint the entire viewfinder mask.
      postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
  }

  public void clearResultBitmap() {
    // The field is cleared before the old bitmap is recycled, so the field never refers to a
    // recycled bitmap.
    Bitmap bmp = resultBitmap;
    resultBitmap = null;
    if (bmp != null) {
      bmp.recycle();
    }
    invalidate();
  }

  /**
   * Adds a possible result point (e.g. a barcode was recognized) to the Finder
   *
   */
  public void addPossibleResultPoint(ResultPoint point) {
    List<ResultPoint> points = resultPoints;
    // Locks the list itself, so any other code reading or changing resultPoints must lock the same
    // object.
    synchronized (points) {
      points.add(point);
      int size = points.size();
      if (size > MAX_RESULT_POINTS) {
        // trim it
        points.subList(0, size - MAX_RESULT_POINTS / 2).clear();
      }
    }
  }

  /**
   * Detaches the drawables' callbacks from this view.
   */
  public void releaseDrawables() {
    if (laserGradient != null) {
      laserGradient.setCallback(null);
    }
    if (scanLineDrawable != null) {
      scanLineDrawable.setCallback(null);
    }
  }

  /**
   * Set the result pictures
   *
   */
  public void setResultBitmap(Bitmap barcode) {
    // The view keeps this reference, and clearResultBitmap later recycles whatever bitmap is held
    // here.
    resultBitmap = barcode;
    invalidate();
  }
}
