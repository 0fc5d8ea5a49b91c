package com.dorravex.OAConnect.Util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.l;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.b.j;
import com.bumptech.glide.request.b.m;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.thirdparty.glide.GlideDefaultImages;
import com.dorravex.OAConnect.thirdparty.glide.ValueCallback2;
import com.dorravex.OAConnect.thirdparty.glide.transform.CircleCropTransform;
import com.dorravex.OAConnect.thirdparty.glide.transform.RoundedCornersTransform;

import java.io.File;

/**
 * description：This class wraps framework for loading a lot of ways
 */

public class ImageLoader implements GlideDefaultImages {
	/**
	 * Drawable only listener.
	 */
	private static RequestListener<String, com.bumptech.glide.load.resource.b.b> drawableListener = new RequestListener<String, com.bumptech.glide.load.resource.b.b>() {
		// Returning false lets Glide carry on with its default failure handling for the target, so
		// the error placeholder is still shown after the failure is logged.
		@Override
		public boolean onException(Exception e, String model, m<com.bumptech.glide.load.resource.b.b> target, boolean isFirstResource) {
			// The model is the URL or path that was requested, so a failed load can be traced back
			// to its source. The exception may be null, in which case only the model is logged.
			LogUtil.logError(ImageLoader.class.getSimpleName() + ":" + model + (e == null ? "" : e.toString()));
			return false;
		}

		// Returning false leaves setting the loaded resource on the target to Glide. Returning
		// true here would leave the view empty.
		@Override
		public boolean onResourceReady(com.bumptech.glide.load.resource.b.b resource, String model,
						 m<com.bumptech.glide.load.resource.b.b> target, boolean isFromMemoryCache, boolean isFirstResource) {

			return false;
		}
	};
	/**
	 * Gif only listener.
	 */
	private static RequestListener<String, com.bumptech.glide.load.resource.d.b> resourceListener = new RequestListener<String, com.bumptech.glide.load.resource.d.b>() {
		// Returning false lets Glide carry on with its default failure handling for the target, so
		// the error placeholder is still shown after the failure is logged.
		@Override
		public boolean onException(Exception e, String model, m<com.bumptech.glide.load.resource.d.b> target, boolean isFirstResource) {
			// Same logging as the drawable listener, kept separate because the resource type
			// differs.
			LogUtil.logError(ImageLoader.class.getSimpleName() + ":" + model + (e == null ? "" : e.toString()));
			return false;
		}

		// Returning false leaves setting the loaded resource on the target to Glide.
		@Override
		public boolean onResourceReady(com.bumptech.glide.load.resource.d.b resource, String model,
						 m<com.bumptech.glide.load.resource.d.b> target, boolean isFromMemoryCache, boolean isFirstResource) {

			return false;
		}
	};

	//---------------------- String ----------------------

	public static void loadImage(String url, ImageView view) {
		// All load methods take their context from the view, so view must not be null. The request
		// follows the view's context.
		displayPlain(view.getContext(), url, view);
	}

	public static void loadImageSized(String url, int width, int height, ImageView view) {
		displayPlainSized(view.getContext(), url, width, height, view);
	}

	public static void loadImageDefault(String url, ImageView view) {
		// The "Default" variants are the same as their counterparts with R.drawable.image_defalut
		// passed as the placeholder.
		displayPlaceholder(view.getContext(), url, R.drawable.image_defalut, view);
	}

	public static void loadImagePlaceholder(String url, int placeholderResId, ImageView view) {
		displayPlaceholder(view.getContext(), url, placeholderResId, view);
	}

	public static void loadImageDefaultSized(String url, int width, int height, ImageView view) {
		displayPlaceholderSized(view.getContext(), url, R.drawable.image_defalut, width, height, view);
	}

	public static void loadImagePlaceholderSized(String url, int placeholderResId, int width, int height, ImageView view) {
		displayPlaceholderSized(view.getContext(), url, placeholderResId, width, height, view);
	}

	public static void loadCircleDefault(String url, ImageView view) {
		displayCircle(view.getContext(), url, R.drawable.image_defalut, view);
	}

	public static void loadCircle(String url, int placeholderResId, ImageView view) {
		displayCircle(view.getContext(), url, placeholderResId, view);
	}

	public static void loadCircleDefaultSized(String url, int width, int height, ImageView view) {
		displayCircleSized(view.getContext(), url, R.drawable.image_defalut, width, height, view);
	}

	public static void loadCircleSized(String url, int placeholderResId, int width, int height, ImageView view) {
		displayCircleSized(view.getContext(), url, placeholderResId, width, height, view);
	}

	public static void loadRoundedDefault(String url, int radiusDp, ImageView view) {
		displayRounded(view.getContext(), url, R.drawable.image_defalut, radiusDp, view);
	}

	public static void loadRounded(String url, int placeholderResId, int radiusDp, ImageView view) {
		displayRounded(view.getContext(), url, placeholderResId, radiusDp, view);
	}

	public static void loadRoundedDefaultSized(String url, int radiusDp, int width, int height, ImageView view) {
		displayRoundedSized(view.getContext(), url, R.drawable.image_defalut, radiusDp, width, height, view);
	}

	public static void loadRoundedSized(String url, int placeholderResId, int radiusDp, int width, int height, ImageView view) {
		displayRoundedSized(view.getContext(), url, placeholderResId, radiusDp, width, height, view);
	}

	public static void loadDrawableDefault(String url, ImageView view) {
		displayDrawable(view.getContext(), url, R.drawable.image_defalut, view);
	}

	public static void loadDrawable(String url, int placeholderResId, ImageView view) {
		displayDrawable(view.getContext(), url, placeholderResId, view);
	}

	public static void loadDrawableDefaultSized(String url, int width, int height, ImageView view) {
		displayDrawableSized(view.getContext(), url, R.drawable.image_defalut, width, height, view);
	}

	public static void loadDrawableSized(String url, int placeholderResId, int width, int height, ImageView view) {
		displayDrawableSized(view.getContext(), url, placeholderResId, width, height, view);
	}

	public static void loadCenterCropDefault(String url, ImageView view) {
		displayCenterCrop(view.getContext(), url, R.drawable.image_defalut, view);
	}

	public static void loadCenterCrop(String url, int placeholderResId, ImageView view) {
		displayCenterCrop(view.getContext(), url, placeholderResId, view);
	}

	public static void loadCenterCropDefaultSized(String url, int width, int height, ImageView view) {
		displayCenterCropSized(view.getContext(), url, R.drawable.image_defalut, width, height, view);
	}

	public static void loadCenterCropSized(String url, int placeholderResId, int width, int height, ImageView view) {
		displayCenterCropSized(view.getContext(), url, placeholderResId, width, height, view);
	}

	public static void loadRoundedCenterCropDefault(String url, int radiusDp, ImageView view) {
		displayRoundedCenterCrop(view.getContext(), url, R.drawable.image_defalut, radiusDp, view);
	}

	public static void loadRoundedCenterCrop(String url, int placeholderResId, int radiusDp, ImageView view) {
		displayRoundedCenterCrop(view.getContext(), url, placeholderResId, radiusDp, view);
	}

	public static void loadRoundedCenterCropDefaultSized(String url, int radiusDp, int width, int height, ImageView view) {
		displayRoundedCenterCropSized(view.getContext(), url, R.drawable.image_defalut, radiusDp, width, height, view);
	}

	public static void loadRoundedCenterCropSized(String url, int placeholderResId, int radiusDp, int width, int height, ImageView view) {
		displayRoundedCenterCropSized(view.getContext(), url, placeholderResId, radiusDp, width, height, view);
	}

	//---------------------- File ----------------------

	public static void loadFileDefault(String filePath, ImageView view) {
		displayFile(view.getContext(), filePath, R.drawable.image_defalut, view);
	}

	public static void loadFile(String filePath, int placeholderResId, ImageView view) {
		displayFile(view.getContext(), filePath, placeholderResId, view);
	}

	public static void loadFileDefaultSized(String filePath, int width, int height, ImageView view) {
		displayFileSized(view.getContext(), filePath, R.drawable.image_defalut, width, height, view);
	}

	public static void loadFileSized(String filePath, int placeholderResId, int width, int height, ImageView view) {
		displayFileSized(view.getContext(), filePath, placeholderResId, width, height, view);
	}

	public static void loadFileCenterCropDefault(String filePath, ImageView view) {
		displayFileCenterCrop(view.getContext(), filePath, R.drawable.image_defalut, view);
	}

	public static void loadFileCenterCrop(String filePath, int placeholderResId, ImageView view) {
		displayFileCenterCrop(view.getContext(), filePath, placeholderResId, view);
	}

	public static void loadFileCenterCropDefaultSized(String filePath, int width, int height, ImageView view) {
		displayFileCenterCropSized(view.getContext(), filePath, R.drawable.image_defalut, width, height, view);
	}

	public static void loadFileCenterCropSized(String filePath, int placeholderResId, int width, int height, ImageView view) {
		displayFileCenterCropSized(view.getContext(), filePath, placeholderResId, width, height, view);
	}

	//---------------------- Internal ----------------------

	private static void displayPlain(Context context, String url, ImageView view) {
		// Remote images use DiskCacheStrategy.SOURCE, so the original download is reused from disk
		// across sizes and transforms.
		l.c(context)
				.a(url)
				.f()
				.a(DiskCacheStrategy.SOURCE)
				.a(drawableListener)
				.a(view);
	}

	private static void displayPlainSized(Context context, String url, int width, int height, ImageView view) {
		l.c(context)
				.a(url)
				.f()
				.e(width, height)
				.a(DiskCacheStrategy.SOURCE)
				.a(drawableListener)
				.a(view);
	}

	private static void displayPlaceholder(Context context, String url, int placeholderResId, ImageView view) {
		l.c(context)
				.a(url)
				.f()
				.c(placeholderResId)
				.e(placeholderResId)
				.a(DiskCacheStrategy.SOURCE)
				.a(drawableListener)
				.a(view);
	}

	private static void displayPlaceholderSized(Context context, String url, int placeholderResId, int width, int height, ImageView view) {
		l.c(context)
				.a(url)
				.f()
				.c(placeholderResId)
				.e(placeholderResId)
				.e(width, height)
				.a(DiskCacheStrategy.SOURCE)
				.a(drawableListener)
				.a(view);
	}

	private static void displayCenterCrop(Context context, String url, int placeholderResId, ImageView view) {
		l.c(context)
				.a(url)
				.f()
				.c(placeholderResId)
				.e(placeholderResId)
				.c()
				.a(DiskCacheStrategy.SOURCE)
				.a(drawableListener)
				.a(view);
	}

	private static void displayCenterCropSized(Context context, String url, int placeholderResId, int width, int height, ImageView view) {
		l.c(context)
				.a(url)
				.f()
				.c(placeholderResId)
				.e(placeholderResId)
				.e(width, height)
				.c()
				.a(DiskCacheStrategy.SOURCE)
				.a(drawableListener)
				.a(view);
	}

	private static void displayCircle(Context context, String url, int placeholderResId, ImageView view) {
		l.c(context)
				.a(url)
				.f()
				.c(placeholderResId)
				.e(placeholderResId)
				.a(new com.bumptech.glide.load.resource.bitmap.e[]{new CircleCropTransform(context)})
				.a(DiskCacheStrategy.SOURCE)
				.a(drawableListener)
				.a(view);
	}

	private static void displayCircleSized(Context context, String url, int placeholderResId, int width, int height, ImageView view) {
		l.c(context)
				.a(url)
				.f()
				.c(placeholderResId)
				.e(placeholderResId)
				.a(new com.bumptech.glide.load.resource.bitmap.e[]{new CircleCropTransform(context)})
				.e(width, height)
				.a(DiskCacheStrategy.SOURCE)
				.a(drawableListener)
				.a(view);
	}

	private static void displayRounded(Context context, String url, int placeholderResId, int radiusDp, ImageView view) {
		l.c(context)
				.a(url)
				.f()
				.c(placeholderResId)
				.e(placeholderResId)
				.a(new com.bumptech.glide.load.resource.bitmap.e[]{new RoundedCornersTransform(context, radiusDp)})
				.a(DiskCacheStrategy.SOURCE)
				.a(drawableListener)
				.a(view);
	}

	private static void displayRoundedSized(Context context, String url, int placeholderResId, int radiusDp, int width, int height, ImageView view) {
		l.c(context)
				.a(url)
				.f()
				.c(placeholderResId)
				.e(placeholderResId)
				.a(new com.bumptech.glide.load.resource.bitmap.e[]{new RoundedCornersTransform(context, radiusDp)})
				.e(width, height)
				.a(DiskCacheStrategy.SOURCE)
				.a(drawableListener)
				.a(view);
	}

	private static void displayRoundedCenterCrop(Context context, String url, int placeholderResId, int radiusDp, ImageView view) {
		l.c(context)
				.a(url)
				.f()
				.c(placeholderResId)
				.e(placeholderResId)
				.a(new com.bumptech.glide.load.resource.bitmap.e[]{new RoundedCornersTransform(context, radiusDp)})
				.c()
				.a(DiskCacheStrategy.SOURCE)
				.a(drawableListener)
				.a(view);
	}

	private static void displayRoundedCenterCropSized(Context context, String url, int placeholderResId, int radiusDp, int width, int height, ImageView view) {
		l.c(context)
				.a(url)
				.f()
				.c(placeholderResId)
				.e(placeholderResId)
				.a(new com.bumptech.glide.load.resource.bitmap.e[]{new RoundedCornersTransform(context, radiusDp)})
				.e(width, height)
				.c()
				.a(DiskCacheStrategy.SOURCE)
				.a(drawableListener)
				.a(view);
	}

	/**
	 * The only variant wired to resourceListener rather than drawableListener, because its request
	 * resolves to a different resource type.
	 */
	private static void displayDrawable(Context context, String url, int placeholderResId, ImageView view) {
		l.c(context)
				.a(url)
				.j()
				.f()
				.c(placeholderResId)
				.e(placeholderResId)
				.a(true)
				.a(DiskCacheStrategy.SOURCE)
				.a(resourceListener)
				.a(view);
	}

	private static void displayDrawableSized(Context context, String url, int placeholderResId, int width, int height, ImageView view) {
		l.c(context)
				.a(url)
				.j()
				.f()
				.c(placeholderResId)
				.e(placeholderResId)
				.b(width, height)
				.a(true)
				.a(DiskCacheStrategy.SOURCE)
				.a(resourceListener)
				.a(view);
	}

	private static void displayFile(Context context, String filePath, int placeholderResId, ImageView view) {
		l.c(context)
				.a("file:///" + filePath)
				.f()
				.c(placeholderResId)
				.e(placeholderResId)
				.a(DiskCacheStrategy.NONE)
				.a(drawableListener)
				.a(view);
	}

	private static void displayFileSized(Context context, String filePath, int placeholderResId, int width, int height, ImageView view) {
		l.c(context)
				.a("file:///" + filePath)
				.f()
				.c(placeholderResId)
				.e(placeholderResId)
				.e(width, height)
				.a(DiskCacheStrategy.NONE)
				.a(drawableListener)
				.a(view);
	}

	private static void displayFileCenterCrop(Context context, String filePath, int placeholderResId, ImageView view) {
		l.c(context)
				.a("file:///" + filePath)
				.f()
				.c(placeholderResId)
				.e(placeholderResId)
				.c()
				.a(DiskCacheStrategy.NONE)
				.a(drawableListener)
				.a(view);
	}

	private static void displayFileCenterCropSized(Context context, String filePath, int placeholderResId, int width, int height, ImageView view) {
		l.c(context)
				.a("file:///" + filePath)
				.f()
				.c(placeholderResId)
				.e(placeholderResId)
				.e(width, height)
				.c()
				.a(DiskCacheStrategy.NONE)
				.a(drawableListener)
				.a(view);
	}

	//---------------------- Utilities ----------------------

	/**
	 * Load specified image by target, so you must clear target manually.
	 *
	 * @param context Context
	 * @param uri     Image uri
	 * @param target  Target
	 */
	public static void loadBitmapTarget(Context context, String uri, j target) {
		// The request is bound to the given target rather than a view. The caller owns that target
		// and must clear it, or the request keeps holding it.
		l.c(context)
				.a(uri)
				.i()
				.i()
				.a(DiskCacheStrategy.SOURCE)
				.b(target);
	}

	/**
	 * Asynchronously load image into bitmap.
	 *
	 * @param context Context
	 * @param uri     Image uri
	 * @param action  Action to do after bitmap loaded.
	 */
	public static void loadBitmapAsync(final Context context, final String uri, final ValueCallback2<Bitmap> action) {
		// Runs the blocking get() off the main thread. The callback then runs on the main thread
		// through onPostExecute.
		new AsyncTask<Object, Object, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Object... params) {
				Bitmap bitmap = null;
				// Any load failure is swallowed here, so the callback receives null instead of an
				// exception. Callers must handle a null bitmap.
				try {
					bitmap = l.c(context)
							.a(uri)
							.i()
							.i()
							.a(DiskCacheStrategy.SOURCE)
							.f(Integer.MIN_VALUE, Integer.MIN_VALUE)
							.get();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				onBitmapLoaded(bitmap);
			}

			// This is a separate hook so a subclass of the task could change delivery. As written,
			// it passes the bitmap straight to the callback.
			protected void onBitmapLoaded(Bitmap bitmap) {
				action.onValue(bitmap);
			}
		}.execute();
	}

	/**
	 * Asynchronously get cached image file.
	 *
	 * @param context Context
	 * @param uri     Image uri
	 * @param action  Action to do after cache image file is got.
	 */
	public static void loadCachePath(final Context context, final String uri, final ValueCallback2<String> action) {
		// Blocks on get() in the background, then reports the path to the callback on the main
		// thread.
		new AsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				File cacheFile = null;
				try {
					cacheFile = l.c(context)
							.a(uri)
							.a(Integer.MIN_VALUE, Integer.MIN_VALUE)
							.get();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Never returns null. A failed download, or a file that no longer exists, is
				// reported as an empty string.
				return cacheFile != null && cacheFile.exists() ? cacheFile.getAbsolutePath() : "";
			}

			@Override
			protected void onPostExecute(String cachePath) {
				onCachePathLoaded(cachePath);
			}

			protected void onCachePathLoaded(String cachePath) {
				action.onValue(cachePath);
			}
		}.execute();
	}

	/**
	 * Clear memory.
	 * Only done when called on the main thread.
	 *
	 * @param context Context
	 */
	public static void clearMemory(Context context) {
		// This is a silent no-op when called off the main thread. Nothing signals that the memory
		// was not cleared.
		try {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				// Uses the application context so the call does not hold on to an Activity.
				l.b(context.getApplicationContext()).k();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clear disk.
	 * If be called at main thread, then it will be done asynchronous automatically.
	 *
	 * @param context Context
	 */
	public static void clearDiskCache(final Context context) {
		// This catch covers only the calling thread. An exception thrown inside the spawned thread
		// is not caught here.
		try {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				// Clearing the disk cache does file I/O, so a call from the main thread is moved
				// to a new thread and returns before clearing finishes.
				new Thread(new Runnable() {
					@Override
					public void run() {
						l.b(context.getApplicationContext()).l(); // run in background thread
					}
				}).start();
			} else {
				// Off the main thread, clearing happens synchronously and blocks the caller until
				// it is done.
				l.b(context.getApplicationContext()).l();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
