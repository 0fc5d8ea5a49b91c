// Stand-in for AMap 3D map (com.amap.api.maps.model.BitmapDescriptorFactory): makes marker images
// from bitmaps or drawable resources (resources are read through the context that
// MapsInitializer got from the first MapView).
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.amap.api.maps.MapsInitializer;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap is null");
        }
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromResource(int resId) {
        Context context = MapsInitializer.getContext();
        if (context == null) {
            throw new IllegalStateException("MapsInitializer has no context yet");
        }
        Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }
}
