/*
 * A Glide module that moves Glide's disk cache into a "glidecache" folder under
 * AppConstants.appDir, capped at diskCacheSize, fixes the view tag key Glide uses, and sends
 * GlideUrl loads through an OkHttp client. Glide calls applyOptions and registerComponents while
 * it builds its singleton, so these settings apply to every load in the app.
 */
package com.dorravex.OAConnect.thirdparty.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.R;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Glide config for change default diskCache directory (AppConstants.appDir)
 */
public class GlideConfiguration implements GlideModule {

    //Disk cache size limit (300M)
    int diskCacheSize = 1024 * 1024 * 300;

    @Override
    public void applyOptions(Context context, final GlideBuilder builder) {
        //Explicitly set the cache directory
        builder.setDiskCache(new DiskLruCacheFactory(AppConstants.appDir, "glidecache", diskCacheSize));

        // Glide keeps its request in this tag id instead of the plain view tag, which leaves
        // View.setTag(Object) free for app data.
        ViewTarget.setTagId(R.id.glide_tag_id);
    }

    @Override
    public void registerComponents(final Context context, final Glide glide) {
        // Connect and read timeouts are 15 minutes each, and OkHttp retries a failed connection
        // before the loader reports an error.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.MINUTES)
                .readTimeout(15L, TimeUnit.MINUTES)
                .retryOnConnectionFailure(true)
                .build();
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
