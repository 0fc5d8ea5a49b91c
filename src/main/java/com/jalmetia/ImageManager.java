package com.jalmetia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The probe's picture history (the last frames received) and the bitmaps they are drawn into.
 */
public class ImageManager {

    private static ImageManager instance;

    /** Frames received, oldest first. */
    public List<USRawImage> imagesList = new ArrayList<>();
    /** 1-based position of the frame shown while browsing the history. */
    public int imageIndex = 0;
    /** The latest converted picture. */
    public Bitmap bitmap;
    public int bmpWidth = 1;
    public int bmpHeight = 1;

    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    /** Sets the size of the converted pictures (the scan converter's output size). */
    public synchronized void setBitmap(int width, int height) {
        bmpWidth = Math.max(1, width);
        bmpHeight = Math.max(1, height);
        bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Converts the frame with USDscor into the picture bitmap (width and height are the view's
     * size; the bitmap keeps the converter's size, which the view scales).
     */
    public synchronized Bitmap generateImage(USRawImage rawImage, int width, int height) {
        USDscor dscor = USDscor.sharedInstance();
        if (bitmap == null || bmpWidth != dscor.dscWidth || bmpHeight != dscor.dscHeight) {
            setBitmap(dscor.dscWidth > 0 ? dscor.dscWidth : width, dscor.dscHeight > 0 ? dscor.dscHeight : height);
        }
        int[] pixels = dscor.dscImage(rawImage, false);
        if (pixels != null && pixels.length >= bmpWidth * bmpHeight) {
            bitmap.setPixels(pixels, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);
        }
        return bitmap;
    }

    /** The gray scale bar: white at the top to black at the bottom, through the gamma curve. */
    public Bitmap getGradientBitmap() {
        int[] gray = USDscor.sharedInstance().getGrayBar();
        int width = 16;
        int[] pixels = new int[width * gray.length];
        for (int y = 0; y < gray.length; y++) {
            int g = Math.max(0, Math.min(255, gray[y]));
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = 0xff000000 | (g << 16) | (g << 8) | g;
            }
        }
        return Bitmap.createBitmap(pixels, width, gray.length, Bitmap.Config.ARGB_8888);
    }

    public synchronized void clearGallery() {
        imagesList.clear();
        imageIndex = 0;
    }

    /** A picture of the view as it is shown. */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap result = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(result));
        return result;
    }

    /** Adds the picture to the phone's gallery. */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "us_" + System.currentTimeMillis(), "ultrasound image");
    }
}
