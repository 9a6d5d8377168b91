/*
 * Configures Glide for the whole app when Glide is first set up: it sizes the bitmap pool and
 * memory cache from the heap limit, puts a disk cache in the external cache directory and sets
 * default request options that each request starts from. It also routes GlideUrl network fetches
 * through the OkHttp client from EasyHttp and offers a static helper to empty the memory cache.
 */
package com.lorneto.question.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.hougarden.http.EasyHttp;
import com.lorneto.question.R;

import java.io.File;
import java.io.InputStream;

@GlideModule
public class MyGlideModule extends AppGlideModule {
    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes; the product is computed in int and still fits before
     * widening to long.
     */
    private static final long DISK_CACHE_SIZE = 200 * 1024 * 1024;// 缓存大小

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //获取Runtime实例
        Runtime runtime = Runtime.getRuntime();
        //取最大可用内存的十分之一
        int maxMemory = (int) runtime.maxMemory() / 10;
        // For a 512 MB heap, 536,870,912 / 10 = 53,687,091 bytes, and the same limit goes to both
        // the bitmap pool and the memory cache.
        builder.setBitmapPool(new LruBitmapPool(maxMemory));
        builder.setMemoryCache(new LruResourceCache(maxMemory));//内存缓存大小

        File cacheDir = context.getExternalCacheDir();//获取系统分配的缓存文件夹地址
        try {
            // getExternalCacheDir can return null when external storage is unavailable; the
            // resulting exception is caught and printed, and Glide keeps its own default disk
            // cache.
            builder.setDiskCache(new DiskLruCacheFactory(cacheDir.getPath(), "glide", DISK_CACHE_SIZE));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // PREFER_RGB_565 halves the bytes per pixel against ARGB_8888 where the image allows it;
        // callers override any of these per request through apply.
        RequestOptions options = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .dontAnimate()
                .placeholder(R.mipmap.ic_picture_loading)
                .error(R.mipmap.ic_picture_loadfailed)
                .priority(Priority.HIGH);
        builder.setDefaultRequestOptions(options);
    }

    public static void clearMemoryCache(Context context) {
        // Glide requires this call on the main thread.
        Glide.get(context).clearMemory();//清理内存缓存的方法
    }

    /**
     * 用 okhttp 替换 Glide 默认的网络加载
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        // Replacing the GlideUrl-to-InputStream loader means URL image fetches use the client
        // EasyHttp returns, with whatever configuration that client carries.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(EasyHttp.getOkHttpClient()));
    }
}
