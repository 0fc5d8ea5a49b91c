/*
 * Draws images on a SurfaceView canvas. surfaceChanged redraws the newest image held by the shared
 * ImageManager. drawImage renders through a scale matrix fixed on its first call, showBitmap
 * stretches a 640x480 bitmap into a 4:3 area sized by view height, and clearBitmap wipes the
 * surface. Each lock and post happens inside a block synchronized on the holder, and the canvas is
 * posted in finally only when locking succeeded.
 */
package com.jalmetia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Date;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	Paint paint;
	int width;
	int height;
	int[] colors;
	boolean isInit;
	float scale;
	
	Matrix mMatrix;
	float scaleW;
	float scaleH;
	public MySurfaceView(Context context) {
		super(context);
		// Both constructors register this view for surface callbacks; only the attribute
		// constructor creates paint.
		colors = new int[640 * 480];
		isInit = false;
		mMatrix = new Matrix();
		holder = getHolder();
		holder.addCallback(this);
	}

	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		colors = new int[640 * 480];
		isInit = false;
		mMatrix = new Matrix();		
		holder = getHolder();
		holder.addCallback(this);
		paint = new Paint();
		paint.setFilterBitmap(true);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d("FFF", holder.toString());
		ImageManager imageManager = SmartVUSView.smartVUSView.imageManager;
		// Skips drawing when the list is empty; otherwise the last element is treated as the
		// newest image.
		if(imageManager.imagesList.size() != 0){
			USRawImage usRawImage = imageManager.imagesList.get(imageManager.imagesList.size() - 1);
			drawImage(imageManager, usRawImage);
		}		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
		
	public void clearBitmap(){
		Canvas canvas = null;
		try {
			synchronized (holder) {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					Log.d("EXCV", canvas.toString());
					Paint paint = new Paint();
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					canvas.drawPaint(paint);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	public void showBitmap(Bitmap bitmap) {
		Canvas canvas = null;
		try {
			synchronized (holder) {
				canvas = holder.lockCanvas();
				// A null canvas makes this call throw; the exception is logged and finally skips
				// posting.
				canvas.drawColor(0xff000000);
				float tempScale_h;
				float tempScale_w;
				tempScale_h = (float) this.getHeight();
				tempScale_w = (float) this.getWidth();			
				// 4:3 宽度按视图高度计算
				tempScale_w = tempScale_h * 4;
				// E.g. a view 960 high gives 960 * 4 / 3 / 640 = 2 horizontally and 960 / 480 = 2
				// vertically, so the drawn width follows the view height, not the view width.
				tempScale_w = tempScale_w / 3;
				tempScale_w = tempScale_w / 640;
				tempScale_h = tempScale_h / 480;
				canvas.scale(tempScale_w,tempScale_h);
				Log.d("EEE", bitmap + " ; " + bitmap.getHeight());
				canvas.drawBitmap(bitmap, 0, 0, null);
			}
		} catch (Exception e) {
			Log.d("GGG", e.toString());
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	public void drawImage(ImageManager imageManager, USRawImage usRawImage) {
		Canvas canvas = null;
		// Scale and view size are captured only once, so later changes to dscScale or to the view
		// size do not affect the matrix.
		if(!isInit){
			scale = USDscor.sharedInstance().dscScale;//图片放大倍数
			width = getWidth();
			height = getHeight();			
			scaleW = (float) width / (float) ImageManager.getInstance().bmpWidth;
			scaleH = (float) height / (float) ImageManager.getInstance().bmpHeight;
			mMatrix.postScale(scale, scale);
			isInit = true;
		}
		try {
			synchronized (holder) {
				canvas = holder.lockCanvas();
				canvas.drawColor(0xff000000);	
				Date drawStart = new Date();
				// The bitmap is generated while the canvas is locked, so the logged time covers
				// both generation and drawing.
				Bitmap bmpToDraw = imageManager.generateImage(usRawImage,width, height);
				canvas.drawBitmap(bmpToDraw, mMatrix, null);
				Date drawEnd = new Date();
				Log.d("SK2", drawEnd.getTime() - drawStart.getTime()  + " ; ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}	
}
