/*
 * Builds the Fresco image pipeline configuration: a bitmap memory cache capped at an eighth of the
 * heap, a 50 MB disk cache in the app's cache directory, and downsampling so requests with resize
 * options decode smaller.
 */
package com.dormenex.ttjz.base;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco 图片加载配置
 */
public class ConfigConstants {

    /** 内存缓存: 最大可用内存的 1/8 */
    private static final int MAX_MEMORY_CACHE_SIZE =
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
    /** 磁盘缓存: 50M */
    private static final long MAX_DISK_CACHE_SIZE = 50L * 1024 * 1024;
    /**
     * Subfolder of the application cache directory that holds the disk cache.
     */
    private static final String IMAGE_PIPELINE_CACHE_DIR = "image_cache";

    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        // Only byte sizes limit the cache, since every count is Integer.MAX_VALUE; on a 256 MB
        // heap both the cache and its eviction queue may hold 32 MB each.
        final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
                MAX_MEMORY_CACHE_SIZE,     // 缓存总大小
                Integer.MAX_VALUE,         // 缓存图片数
                MAX_MEMORY_CACHE_SIZE,     // 待回收区大小
                Integer.MAX_VALUE,         // 待回收区图片数
                Integer.MAX_VALUE);        // 单张图片上限
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .build();
        return ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        return memoryCacheParams;
                    }
                })
                .setMainDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(true)
                .build();
    }
}
