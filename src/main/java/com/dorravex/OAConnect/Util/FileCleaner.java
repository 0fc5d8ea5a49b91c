/*
 * Frees space in cache directories and reports what is left. cleanAndMeasure deletes top-level
 * files over 10 KB (10240 bytes) from the image directory and every top-level entry of the audio
 * and file directories. It then sums the remaining sizes recursively, counting only files over 10
 * KB under the image directory. One shared instance is created lazily with double-checked locking
 * on the volatile field.
 */
package com.dorravex.OAConnect.Util;

import java.io.File;

public class FileCleaner {
    private static volatile FileCleaner instance;

    public static FileCleaner getInstance() {
        if (instance == null) {
            synchronized (FileCleaner.class) {
                if (null == instance) {
                    instance = new FileCleaner();
                }
            }
        }

        return instance;
    }

    /**
     * Protected rather than private, so subclasses and classes in the same package can construct
     * instances besides the one from getInstance.
     */
    protected FileCleaner() {
    }

    //清理大于10kb的文件
    public void clearLargeFiles(File cacheDir) {
        // Only direct children are examined. listFiles returns null for a missing or non-directory
        // path, which leaves nothing to delete. The limit is strict, so a file of exactly 10240
        // bytes stays.
        File[] list = cacheDir.listFiles();
        if (list != null) {
            for (File file : list) {
                long length = file.length();
                if (length > 1024 * 10) {
                    file.delete();
                }
            }
        }
    }

    //清理所有文件
    public void clearAllFiles(File file) {
        File[] list = file.listFiles();

        if (list != null) {
            for (File f : list) {
                f.delete();
            }
        }
    }

    //清理图片目录中大于10kb的文件及音频、文件目录中的所有文件，并测量剩余文件大小
    public long cleanAndMeasure(File image, File audio, File file) throws Exception {
        clearLargeFiles(image);
        clearAllFiles(audio);
        clearAllFiles(file);

        // Sizes are measured after cleaning, so the image total counts only large files inside
        // subdirectories, which clearLargeFiles does not descend into. For example, a nested image
        // folder holding 5 KB and 20 KB files adds 20480, because the 5 KB file is not counted.
        return getLargeDirectorySize(image) + getDirectorySize(audio) + getDirectorySize(file);
    }

    // 计算目录下所有文件的大小
    public long getDirectorySize(File dir) throws Exception {
        long size = 0;

        if (dir != null) {
            File children[] = dir.listFiles();

            if (children != null) {
                for (File child : children) {
                    //递归
                    if (child != null && child.isDirectory()) {
                        // Recurses into subdirectories, so the total covers the whole tree;
                        // directories themselves add nothing.
                        size = size + getDirectorySize(child);
                    } else {
                        size = size + getFileSize(child);
                    }
                }
            }
        }

        return size;
    }

    // 计算目录下所有大于10kb的文件的大小
    public long getLargeDirectorySize(File dir) throws Exception {
        long size = 0;

        if (dir != null) {

            File children[] = dir.listFiles();

            if (children != null) {
                for (File child : children) {

                    //递归
                    if (child.isDirectory()) {
                        size = size + getLargeDirectorySize(child);
                    } else {
                        size = size + getLargeFileSize(child);
                    }
                }
            }
        }

        return size;
    }

    public long getFileSize(File f) throws Exception {
        long size = 0;
        // A missing file counts as 0 instead of failing.
        if (f.exists()) {
            size = f.length();
        }
        return size;
    }

    public long getLargeFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            // Uses the same strict 10240-byte limit as clearLargeFiles, so both agree on which
            // files count as large.
            if (f.length() > 1024 * 10) {
                size = f.length();
            }
        }
        return size;
    }
}
