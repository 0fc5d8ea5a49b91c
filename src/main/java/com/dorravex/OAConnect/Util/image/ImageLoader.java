/*
 * A static facade over Glide 3 that loads a URL or a local file path into an ImageView or a
 * Target. The public load*, display* and show* methods take the Context from the view and, where
 * asked, the default drawable, then call one of the private display* methods. Each of those builds
 * a single Glide request chain that sets the placeholder and error image, a fixed size, cropping,
 * a circle or rounded-corner transform, and the caching rules. Network requests cache their source
 * on disk, file requests skip the disk cache, and GIF requests skip the memory cache. Other
 * helpers deliver a Bitmap or a cached file path through an AsyncTask, and clear Glide's memory
 * and disk caches on the threads Glide requires.
 */
package com.dorravex.OAConnect.Util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.Target;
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
	private static RequestListener<String, GlideDrawable> drawableListener = new RequestListener<String, GlideDrawable>() {
		// Builds one error log line from the simple class name, a colon, the model and the
		// exception text. For example, model "a.png" with a null exception logs
		// "ImageLoader:a.png".
		@Override
		public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
			LogUtil.logError(ImageLoader.class.getSimpleName() + ":" + model + (e == null ? "" : e.toString()));
			// Returning false leaves failure handling to Glide, so an error drawable set on the
			// request is still shown.
			return false;
		}

		@Override
		public boolean onResourceReady(GlideDrawable resource, String model,
						 Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

			// Returning false lets Glide put the resource into the target itself. Nothing here
			// sets the image, so returning true would leave the view without it.
			return false;
		}
	};
	/**
	 * Gif only listener.
	 */
	private static RequestListener<String, GifDrawable> gifListener = new RequestListener<String, GifDrawable>() {
		// Logs and returns the same way as drawableListener, but is typed to GifDrawable so it
		// fits the asGif requests.
		@Override
		public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
			LogUtil.logError(ImageLoader.class.getSimpleName() + ":" + model + (e == null ? "" : e.toString()));
			return false;
		}

		@Override
		public boolean onResourceReady(GifDrawable resource, String model,
						 Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

			return false;
		}
	};

	//---------------------- String ----------------------

	public static void loadImage(String url, ImageView view) {
		// Every view-based loader reads the Context from the view, so the view must not be null.
		// The request is bound to whatever Context the view holds.
		displayPlain(view.getContext(), url, view);
	}

	public static void loadImageSized(String url, int width, int height, ImageView view) {
		// width and height go to override as pixels. There is no placeholder or error drawable, so
		// a failed load shows no fallback image from this class.
		displayPlainSized(view.getContext(), url, width, height, view);
	}

	public static void loadImageDefault(String url, ImageView view) {
		// R.drawable.image_defalut is both the placeholder and the error image in every *Default
		// variant.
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
		// The circle comes from a CircleCropTransform made for this request; see displayCircle.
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
		// radiusDp is passed to RoundedCornersTransform as given.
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
		// Drawable variants load through asGif (see displayDrawable), so a URL that does not hold
		// GIF data ends on the error placeholder.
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
		// Center crop scales the image to cover the target area and cuts off whatever overflows.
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
		// Combines cropping and corner rounding in a fixed order; see displayRoundedCenterCrop.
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
		// The same as loadFile, with center cropping added.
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

	//---------------------- Names the screens use ----------------------
	// Each group below is one way of loading under the names its callers use.

	/** url into view, no placeholder. */
	public static void display(String url, ImageView view) {
		// Every method in this group forwards to loadImage(url, view), with no placeholder and no
		// resize.
		loadImage(url, view);
	}

	public static void displayImage(String url, ImageView view) {
		loadImage(url, view);
	}

	public static void displayFullImage(String url, ImageView view) {
		loadImage(url, view);
	}

	public static void load(String url, ImageView view) {
		loadImage(url, view);
	}

	public static void loadIcon(String url, ImageView view) {
		loadImage(url, view);
	}

	public static void loadThumbnail(String url, ImageView view) {
		// No resizing happens here; the image loads at the view's size like the rest of this
		// group.
		loadImage(url, view);
	}

	/** A local file path into view. */
	public static void displayLocal(String filePath, ImageView view) {
		// Local-file aliases always use the default placeholder; none of them accepts a
		// placeholder id.
		loadFileDefault(filePath, view);
	}

	public static void displayLocalImage(String filePath, ImageView view) {
		loadFileDefault(filePath, view);
	}

	public static void loadLocalImage(String filePath, ImageView view) {
		loadFileDefault(filePath, view);
	}

	public static void displayLocalImage(String filePath, int width, int height, ImageView view) {
		// This has the same name as the two-argument displayLocalImage; the extra width and height
		// select this sized overload.
		loadFileDefaultSized(filePath, width, height, view);
	}

	/** url with a placeholder (also shown on failure). */
	public static void display(String url, int placeholderResId, ImageView view) {
		// In these (url, int, view) forms the int is always a placeholder resource id, never a
		// size.
		loadImagePlaceholder(url, placeholderResId, view);
	}

	public static void displayImage(String url, int placeholderResId, ImageView view) {
		loadImagePlaceholder(url, placeholderResId, view);
	}

	public static void displayImageWithDefault(String url, int placeholderResId, ImageView view) {
		loadImagePlaceholder(url, placeholderResId, view);
	}

	public static void displayImageWithPlaceholder(String url, int placeholderResId, ImageView view) {
		loadImagePlaceholder(url, placeholderResId, view);
	}

	public static void displayOrganizeIcon(String url, int placeholderResId, ImageView view) {
		loadImagePlaceholder(url, placeholderResId, view);
	}

	public static void load(String url, int placeholderResId, ImageView view) {
		loadImagePlaceholder(url, placeholderResId, view);
	}

	public static void loadImage(String url, int placeholderResId, ImageView view) {
		loadImagePlaceholder(url, placeholderResId, view);
	}

	public static void loadHeadImage(String url, int placeholderResId, ImageView view) {
		loadImagePlaceholder(url, placeholderResId, view);
	}

	public static void loadWithPlaceholder(String url, int placeholderResId, ImageView view) {
		loadImagePlaceholder(url, placeholderResId, view);
	}

	public static void loadImageWithPlaceholder(String url, int placeholderResId, ImageView view) {
		loadImagePlaceholder(url, placeholderResId, view);
	}

	public static void loadThumbnail(String url, int placeholderResId, ImageView view) {
		loadImagePlaceholder(url, placeholderResId, view);
	}

	/** url resized to width x height pixels. */
	public static void displayImage(String url, int width, int height, ImageView view) {
		// The number of int arguments picks the meaning. Two ints mean width and height; three
		// mean placeholder, width and height (next group); four mean placeholder, radius, width
		// and height. displayImage exists in all three forms.
		loadImageSized(url, width, height, view);
	}

	public static void displayImageSized(String url, int width, int height, ImageView view) {
		loadImageSized(url, width, height, view);
	}

	public static void displayImageWithSize(String url, int width, int height, ImageView view) {
		loadImageSized(url, width, height, view);
	}

	public static void displayResizedImage(String url, int width, int height, ImageView view) {
		loadImageSized(url, width, height, view);
	}

	public static void displayNetImage(String url, int width, int height, ImageView view) {
		loadImageSized(url, width, height, view);
	}

	public static void loadImage(String url, int width, int height, ImageView view) {
		// loadImage overloads in order: (url, view) plain; (url, int, view) placeholder; (url,
		// int, int, view) sized; (url, int, int, int, view) placeholder and sized; (url, int, int,
		// int, int, view) rounded and sized.
		loadImageSized(url, width, height, view);
	}

	public static void loadImageWithSize(String url, int width, int height, ImageView view) {
		loadImageSized(url, width, height, view);
	}

	public static void loadSizedImage(String url, int width, int height, ImageView view) {
		loadImageSized(url, width, height, view);
	}

	/** url with a placeholder, resized to width x height pixels. */
	public static void display(String url, int placeholderResId, int width, int height, ImageView view) {
		// The argument order is placeholder, then width, then height. Swapping them still compiles
		// but passes a size as a resource id.
		loadImagePlaceholderSized(url, placeholderResId, width, height, view);
	}

	public static void displayImage(String url, int placeholderResId, int width, int height, ImageView view) {
		loadImagePlaceholderSized(url, placeholderResId, width, height, view);
	}

	public static void displayAvatar(String url, int placeholderResId, int width, int height, ImageView view) {
		loadImagePlaceholderSized(url, placeholderResId, width, height, view);
	}

	public static void displayIcon(String url, int placeholderResId, int width, int height, ImageView view) {
		loadImagePlaceholderSized(url, placeholderResId, width, height, view);
	}

	public static void displayImageWithDefault(String url, int placeholderResId, int width, int height, ImageView view) {
		loadImagePlaceholderSized(url, placeholderResId, width, height, view);
	}

	public static void displayImageWithPlaceholder(String url, int placeholderResId, int width, int height, ImageView view) {
		loadImagePlaceholderSized(url, placeholderResId, width, height, view);
	}

	public static void displayImageWithSize(String url, int placeholderResId, int width, int height, ImageView view) {
		loadImagePlaceholderSized(url, placeholderResId, width, height, view);
	}

	public static void displayResizedImage(String url, int placeholderResId, int width, int height, ImageView view) {
		loadImagePlaceholderSized(url, placeholderResId, width, height, view);
	}

	public static void displaySizedImage(String url, int placeholderResId, int width, int height, ImageView view) {
		loadImagePlaceholderSized(url, placeholderResId, width, height, view);
	}

	public static void load(String url, int placeholderResId, int width, int height, ImageView view) {
		loadImagePlaceholderSized(url, placeholderResId, width, height, view);
	}

	public static void loadImage(String url, int placeholderResId, int width, int height, ImageView view) {
		loadImagePlaceholderSized(url, placeholderResId, width, height, view);
	}

	public static void loadImageWithDefault(String url, int placeholderResId, int width, int height, ImageView view) {
		loadImagePlaceholderSized(url, placeholderResId, width, height, view);
	}

	public static void loadImageWithSize(String url, int placeholderResId, int width, int height, ImageView view) {
		loadImagePlaceholderSized(url, placeholderResId, width, height, view);
	}

	public static void loadResizedImage(String url, int placeholderResId, int width, int height, ImageView view) {
		loadImagePlaceholderSized(url, placeholderResId, width, height, view);
	}

	public static void loadScaledImage(String url, int placeholderResId, int width, int height, ImageView view) {
		loadImagePlaceholderSized(url, placeholderResId, width, height, view);
	}

	public static void showPhoto(String url, int placeholderResId, int width, int height, ImageView view) {
		loadImagePlaceholderSized(url, placeholderResId, width, height, view);
	}

	/** Rounded corners of radiusDp, with a placeholder, resized. */
	public static void display(String url, int placeholderResId, int radiusDp, int width, int height, ImageView view) {
		// radiusDp sits between the placeholder and the width. Compared with the placeholder-sized
		// group, the one extra int is what selects rounding.
		loadRoundedSized(url, placeholderResId, radiusDp, width, height, view);
	}

	public static void displayImage(String url, int placeholderResId, int radiusDp, int width, int height, ImageView view) {
		loadRoundedSized(url, placeholderResId, radiusDp, width, height, view);
	}

	public static void displayRoundedImage(String url, int placeholderResId, int radiusDp, int width, int height, ImageView view) {
		loadRoundedSized(url, placeholderResId, radiusDp, width, height, view);
	}

	public static void loadImage(String url, int placeholderResId, int radiusDp, int width, int height, ImageView view) {
		loadRoundedSized(url, placeholderResId, radiusDp, width, height, view);
	}

	public static void displayRoundedImage(String url, int placeholderResId, int radiusDp, ImageView view) {
		// This four-argument form is not resized despite its group. It forwards to loadRounded at
		// the view's size.
		loadRounded(url, placeholderResId, radiusDp, view);
	}

	/** Rounded corners of radiusDp with the default placeholder, resized. */
	public static void displayRoundImage(String url, int radiusDp, int width, int height, ImageView view) {
		// Unlike displayRoundedImage, this takes no placeholder argument, so the default drawable
		// is used.
		loadRoundedDefaultSized(url, radiusDp, width, height, view);
	}

	public static void loadRoundImage(String url, int radiusDp, int width, int height, ImageView view) {
		loadRoundedDefaultSized(url, radiusDp, width, height, view);
	}

	/** Rounded corners of 5dp with the default placeholder. */
	public static void loadRoundImage(String url, ImageView view) {
		loadRoundedDefault(url, 5, view);
	}

	/** The image as a bitmap into the target (the caller clears it). */
	public static void loadBitmap(Context context, String url, Target<Bitmap> target) {
		// Bitmap loads attach no listener, so failures are not logged here; the target gets
		// Glide's callbacks directly.
		loadBitmapTarget(context, url, target);
	}

	public static void load(Context context, String url, Target<Bitmap> target) {
		loadBitmapTarget(context, url, target);
	}

	public static void loadImage(Context context, String url, Target<Bitmap> target) {
		loadBitmapTarget(context, url, target);
	}

	/** Downloads the image and hands the cached file's path ("" on failure) to the callback. */
	public static void loadImage(Context context, String url, ValueCallback2<String> action) {
		// This shares the name loadImage with the Target variant; the type of the last parameter
		// selects which one runs.
		loadCachePath(context, url, action);
	}

	public static void downloadImage(Context context, String url, ValueCallback2<String> action) {
		loadCachePath(context, url, action);
	}

	public static void loadCacheFile(Context context, String url, ValueCallback2<String> action) {
		loadCachePath(context, url, action);
	}

	//---------------------- Internal ----------------------

	private static void displayPlain(Context context, String url, ImageView view) {
		// This is the base chain for network loads. dontAnimate shows the result without a fade.
		// SOURCE disk caching keeps the downloaded original, so the same URL at other sizes or
		// transforms is decoded again from that file rather than fetched again.
		Glide.with(context)
				.load(url)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.listener(drawableListener)
				.into(view);
	}

	private static void displayPlainSized(Context context, String url, int width, int height, ImageView view) {
		// override makes Glide decode to fit width by height pixels instead of the view's measured
		// size. For example, 200x200 gives a small bitmap even inside a 600px view.
		Glide.with(context)
				.load(url)
				.dontAnimate()
				.override(width, height)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.listener(drawableListener)
				.into(view);
	}

	private static void displayPlaceholder(Context context, String url, int placeholderResId, ImageView view) {
		// The error image repeats the placeholder, so a failed load leaves the same image that was
		// shown while loading.
		Glide.with(context)
				.load(url)
				.dontAnimate()
				.placeholder(placeholderResId)
				.error(placeholderResId)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.listener(drawableListener)
				.into(view);
	}

	private static void displayPlaceholderSized(Context context, String url, int placeholderResId, int width, int height, ImageView view) {
		Glide.with(context)
				.load(url)
				.dontAnimate()
				.placeholder(placeholderResId)
				.error(placeholderResId)
				.override(width, height)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.listener(drawableListener)
				.into(view);
	}

	private static void displayCenterCrop(Context context, String url, int placeholderResId, ImageView view) {
		// Cropping is done against the view's measured size, because no override is given.
		Glide.with(context)
				.load(url)
				.dontAnimate()
				.placeholder(placeholderResId)
				.error(placeholderResId)
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.listener(drawableListener)
				.into(view);
	}

	private static void displayCenterCropSized(Context context, String url, int placeholderResId, int width, int height, ImageView view) {
		// With override present, the crop target is the override size. For example, a 400x300
		// source with 100x100 is scaled by max(100/400, 100/300) = 1/3 to 133x100, then cropped to
		// 100x100.
		Glide.with(context)
				.load(url)
				.dontAnimate()
				.placeholder(placeholderResId)
				.error(placeholderResId)
				.override(width, height)
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.listener(drawableListener)
				.into(view);
	}

	private static void displayCircle(Context context, String url, int placeholderResId, ImageView view) {
		// bitmapTransform replaces Glide's default fit transformation with only the listed ones. A
		// new CircleCropTransform is created for each call.
		Glide.with(context)
				.load(url)
				.dontAnimate()
				.placeholder(placeholderResId)
				.error(placeholderResId)
				.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransform(context)})
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.listener(drawableListener)
				.into(view);
	}

	private static void displayCircleSized(Context context, String url, int placeholderResId, int width, int height, ImageView view) {
		// The circle is cut from the bitmap decoded at width by height.
		Glide.with(context)
				.load(url)
				.dontAnimate()
				.placeholder(placeholderResId)
				.error(placeholderResId)
				.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransform(context)})
				.override(width, height)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.listener(drawableListener)
				.into(view);
	}

	private static void displayRounded(Context context, String url, int placeholderResId, int radiusDp, ImageView view) {
		// The radius is fixed for each request, so different radii need separate calls.
		Glide.with(context)
				.load(url)
				.dontAnimate()
				.placeholder(placeholderResId)
				.error(placeholderResId)
				.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornersTransform(context, radiusDp)})
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.listener(drawableListener)
				.into(view);
	}

	private static void displayRoundedSized(Context context, String url, int placeholderResId, int radiusDp, int width, int height, ImageView view) {
		Glide.with(context)
				.load(url)
				.dontAnimate()
				.placeholder(placeholderResId)
				.error(placeholderResId)
				.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornersTransform(context, radiusDp)})
				.override(width, height)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.listener(drawableListener)
				.into(view);
	}

	private static void displayRoundedCenterCrop(Context context, String url, int placeholderResId, int radiusDp, ImageView view) {
		// The order inside the array matters. CenterCrop runs first and RoundedCornersTransform
		// second, so the corners are rounded on the cropped bitmap and appear at its visible
		// edges; in the other order the rounded corners could be cropped away.
		Glide.with(context)
				.load(url)
				.dontAnimate()
				.placeholder(placeholderResId)
				.error(placeholderResId)
				.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new RoundedCornersTransform(context, radiusDp)})
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.listener(drawableListener)
				.into(view);
	}

	private static void displayRoundedCenterCropSized(Context context, String url, int placeholderResId, int radiusDp, int width, int height, ImageView view) {
		// For example, a 400x300 source with override 100x100 is cropped to 100x100 first, then
		// its corners are rounded by radiusDp.
		Glide.with(context)
				.load(url)
				.dontAnimate()
				.placeholder(placeholderResId)
				.error(placeholderResId)
				.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new RoundedCornersTransform(context, radiusDp)})
				.override(width, height)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.listener(drawableListener)
				.into(view);
	}

	/**
	 * The only variant wired to gifListener rather than drawableListener, because its request
	 * resolves to a different resource type.
	 */
	private static void displayDrawable(Context context, String url, int placeholderResId, ImageView view) {
		// asGif accepts only GIF data; anything else fails and shows the error placeholder.
		// skipMemoryCache keeps the decoded GIF out of the memory cache, so each display decodes
		// it again from the SOURCE disk cache.
		Glide.with(context)
				.load(url)
				.asGif()
				.dontAnimate()
				.placeholder(placeholderResId)
				.error(placeholderResId)
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.listener(gifListener)
				.into(view);
	}

	/**
	 * The same GIF request as displayDrawable, with override limiting the decode to width by
	 * height pixels.
	 */
	private static void displayDrawableSized(Context context, String url, int placeholderResId, int width, int height, ImageView view) {
		Glide.with(context)
				.load(url)
				.asGif()
				.dontAnimate()
				.placeholder(placeholderResId)
				.error(placeholderResId)
				.override(width, height)
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.listener(gifListener)
				.into(view);
	}

	private static void displayFile(Context context, String filePath, int placeholderResId, ImageView view) {
		Glide.with(context)
				.load("file:///" + filePath)
				.dontAnimate()
				.placeholder(placeholderResId)
				.error(placeholderResId)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.listener(drawableListener)
				.into(view);
	}

	private static void displayFileSized(Context context, String filePath, int placeholderResId, int width, int height, ImageView view) {
		// The same as displayFile, with the decode limited to width by height pixels.
		Glide.with(context)
				.load("file:///" + filePath)
				.dontAnimate()
				.placeholder(placeholderResId)
				.error(placeholderResId)
				.override(width, height)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.listener(drawableListener)
				.into(view);
	}

	private static void displayFileCenterCrop(Context context, String filePath, int placeholderResId, ImageView view) {
		// The same as displayFile, cropped to the view's bounds.
		Glide.with(context)
				.load("file:///" + filePath)
				.dontAnimate()
				.placeholder(placeholderResId)
				.error(placeholderResId)
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.listener(drawableListener)
				.into(view);
	}

	private static void displayFileCenterCropSized(Context context, String filePath, int placeholderResId, int width, int height, ImageView view) {
		// Override comes before the crop, so cropping targets width by height rather than the view
		// size.
		Glide.with(context)
				.load("file:///" + filePath)
				.dontAnimate()
				.placeholder(placeholderResId)
				.error(placeholderResId)
				.override(width, height)
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.listener(drawableListener)
				.into(view);
	}

	//---------------------- Utilities ----------------------

	/**
	 * Load specified image by target, so you must clear target manually.
	 *
	 * @param context Context
	 * @param uri     Image uri
	 * @param target  Target
	 */
	public static void loadBitmapTarget(Context context, String uri, Target<Bitmap> target) {
		// asBitmap makes the target receive a Bitmap instead of a drawable. No placeholder, error
		// image or listener is set here.
		Glide.with(context)
				.load(uri)
				.asBitmap()
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(target);
	}

	/**
	 * Asynchronously load image into bitmap.
	 *
	 * @param context Context
	 * @param uri     Image uri
	 * @param action  Action to do after bitmap loaded.
	 */
	public static void loadBitmapAsync(final Context context, final String uri, final ValueCallback2<Bitmap> action) {
		// This runs in an AsyncTask because get() blocks until the load finishes. The result then
		// reaches onPostExecute.
		new AsyncTask<Object, Object, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Object... params) {
				Bitmap bitmap = null;
				try {
					// Integer.MIN_VALUE for both dimensions is Glide's original-size marker, so
					// the bitmap is not downscaled.
					bitmap = Glide.with(context)
							.load(uri)
							.asBitmap()
							.dontAnimate()
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.into(Integer.MIN_VALUE, Integer.MIN_VALUE)
							.get();
				} catch (Exception e) {
					// On any failure the stack trace is printed and bitmap stays null, so the
					// callback receives null and callers must handle it.
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// onPostExecute runs on the main thread, so action.onValue is always called there,
				// even with null.
				onBitmapLoaded(bitmap);
			}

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
		new AsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				File cacheFile = null;
				try {
					// downloadOnly fetches the source bytes into Glide's disk cache and returns
					// the cached File without decoding it.
					cacheFile = Glide.with(context)
							.load(uri)
							.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
							.get();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returns "" when get() threw (cacheFile stays null) or the file is gone. For
				// example, a URL that fails to download ends as "".
				return cacheFile != null && cacheFile.exists() ? cacheFile.getAbsolutePath() : "";
			}

			@Override
			protected void onPostExecute(String cachePath) {
				onCachePathLoaded(cachePath);
			}

			protected void onCachePathLoaded(String cachePath) {
				// Runs from onPostExecute, so the callback gets the path, or "", on the main
				// thread.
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
		try {
			// Glide requires clearMemory on the main thread. Called from any other thread, this
			// method does nothing and reports nothing.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				Glide.get(context.getApplicationContext()).clearMemory();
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
		try {
			// Disk clearing must stay off the main thread. A main-thread call starts a new thread,
			// while a background call clears inline and blocks until done.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// An exception thrown inside this thread is not caught by the outer try,
						// which only covers starting the thread.
						Glide.get(context.getApplicationContext()).clearDiskCache(); // run in background thread
					}
				}).start();
			} else {
				Glide.get(context.getApplicationContext()).clearDiskCache();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
