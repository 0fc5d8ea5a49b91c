/*
 * Holds the settings a download run needs: the application context, the executor that runs tasks,
 * and the folder downloaded files go to. A Builder collects these settings, and build() fills in
 * whatever was not set before handing itself to the private constructor. When no executor is
 * given, a pool is made from the core size and the clamped limit, and a caller-supplied executor
 * is flagged through isCustomExecutor(). The folder comes from the chosen file type, or else from
 * getDiskCacheDir, which prefers external storage and falls back to the app's internal cache.
 */
package com.dorravex.OAConnect.Task.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Task.threadpool.ThreadPools;
import com.dorravex.OAConnect.Util.LogUtil;

import java.io.File;
import java.util.concurrent.Executor;

public class DownloadConfiguration {
    private static final String TAG = "DownloadConfiguration";
    private final Context context;
    private final Executor executor;
    private final boolean customExecutor;
    /**
     * The constructor always overwrites this with the builder's value; 3 matches no specific
     * branch in Builder.updateCacheDir, so it maps to the general file folder.
     */
    private int fileType = 3;
    private final File cacheDir;
    private final String cacheDirName;

    /**
     * Only reachable through Builder.build(), which has already filled in the executor and cache
     * folder, so the fields are copied as they are.
     */
    private DownloadConfiguration(Builder builder) {
        context = builder.context;
        executor = builder.executor;
        customExecutor = builder.customExecutor;
        cacheDir = builder.cacheDir;
        cacheDirName = builder.cacheDirName;
        fileType = builder.fileType;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public String getCacheDirName() {
        return cacheDirName;
    }

    public Context getContext() {
        return context;
    }

    public boolean isCustomExecutor() {
        return customExecutor;
    }

    public Executor getExecutor() {
        return executor;
    }

    /**
     * Called by applyDefaults when no file type was chosen. The external path is used only if
     * storage is mounted, write permission is granted, and the folder exists or can be created;
     * otherwise the internal cache folder is returned and the cacheDir name is ignored.
     */
    public static File getDiskCacheDir(Context context, String cacheDir) {
        File appCacheDir = null;
        // 检查外部存储是否可用且有写权限
        if (
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                        && hasWritePermission(context)) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
        }
        // mkdirs runs only when the folder is missing; if it fails, the internal cache is used
        // rather than a path that cannot be written.
        if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
            // 使用默认内部缓存目录
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    private static boolean hasWritePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    public static class Builder {

        public static final int DEFAULT_POOL_CORE_SIZE = 3;
        public static final int DEFAULT_POOL_MAX_SIZE = 4;

        private Context context;
        private Executor executor;
        private boolean customExecutor;
        private File cacheDir;
        private String cacheDirName;
        private int fileType;
        private int corePoolSize = DEFAULT_POOL_CORE_SIZE;
        private int priority = DEFAULT_POOL_MAX_SIZE;

        /**
         * Keeps the application context rather than the one passed in, so a shorter-lived context
         * such as an activity is not held. The file type starts at 3, but no folder is chosen
         * until setFileType is called.
         */
        public Builder(Context context) {
            this.fileType = 3;
            this.context = context.getApplicationContext();
        }

        /**
         * Maps the type to an AppConstants folder name: 0 media, 1 video, 2 image, 4 temp, and any
         * other value, including the default 3, the general file folder. The File is built from
         * that name alone, with no parent directory.
         */
        private void updateCacheDir() {
            if (this.fileType == 0) {
                this.cacheDirName = AppConstants.mediaDir;
            } else if (this.fileType == 1) {
                this.cacheDirName = AppConstants.videoDir;
            } else if (this.fileType == 2) {
                this.cacheDirName = AppConstants.imageDir;
            } else if (this.fileType == 4) {
                this.cacheDirName = AppConstants.tempDir;
            } else {
                this.cacheDirName = AppConstants.fileDir;
            }
            this.cacheDir = new File(this.cacheDirName);
        }

        private void setCacheDirPath(String sCacheDir) {
            this.cacheDirName = sCacheDir;
            this.cacheDir = new File(this.cacheDirName);
        }

        /**
         * Calling this is what sets the folder; without it, build() falls back to getDiskCacheDir
         * and cacheDirName stays null.
         */
        public Builder setFileType(int fileType) {
            this.fileType = fileType;
            updateCacheDir();
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setCorePoolSize(int size) {
            // The warning fires only if setExecutor ran earlier; either way the size is kept, but
            // it is used only when build() has to create a pool.
            if (this.executor != null) {
                LogUtil.warn("DownloadConfigurationCall this no use because taskExecutor is not null.");
            }
            this.corePoolSize = size;
            return this;
        }

        public Builder setMaxPoolSize(int priority) {
            if (this.executor != null) {
                LogUtil.warn("DownloadConfigurationCall this no use because taskExecutor is not null.");
            }
            // Clamps to 1..10, so 0 becomes 1, 15 becomes 10, and 4 stays 4; the result is passed
            // as the second argument to ThreadPools.newPool.
            if (priority < 1) {
                this.priority = 1;
            } else if (priority > 10) {
                this.priority = 10;
            } else {
                this.priority = priority;
            }
            return this;
        }

        public DownloadConfiguration build() {
            this.applyDefaults();
            return new DownloadConfiguration(this);
        }

        private void applyDefaults() {
            // customExecutor ends up true only when a caller supplied an executor; a pool built
            // here leaves it false.
            if (this.executor == null) {
                this.executor = ThreadPools.newPool(this.corePoolSize, this.priority);
            } else {
                this.customExecutor = true;
            }
            if (this.cacheDir == null) {
                // Reached only when setFileType was never called.
                this.cacheDir = getDiskCacheDir(this.context, "/sampleco/tlw/download/");
            }
        }
    }

}
