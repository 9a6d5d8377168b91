/*
 * Stand-in for the EasyHttp network library (com.hougarden.http), which no registry here serves: only
 * the calls this app makes. It keeps the settings and one OkHttp client; the timeouts and the debug
 * log act on that client, and cancelTag cancels its calls that carry the tag.
 */
package com.hougarden.http;

import android.app.Application;
import android.util.Log;

import com.hougarden.http.cache.converter.SerializableDiskConverter;
import com.hougarden.http.cache.model.CacheMode;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class EasyHttp {
    private static final EasyHttp instance = new EasyHttp();
    private static Application context;

    private final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
    private OkHttpClient okHttpClient;
    private String baseUrl;
    private int retryCount;
    private int retryDelay;
    private int retryIncreaseDelay;
    private CacheMode cacheMode;
    private long cacheTime;
    private SerializableDiskConverter diskConverter;
    private long cacheMaxSize;
    private int cacheVersion;

    public static void init(Application app) {
        context = app;
    }

    public static EasyHttp getInstance() {
        return instance;
    }

    /**
     * The one client, built from the settings made so far.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (instance.okHttpClient == null) {
            instance.okHttpClient = instance.okHttpClientBuilder.build();
        }
        return instance.okHttpClient;
    }

    private synchronized EasyHttp changeClient() {
        okHttpClient = null;
        return this;
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * Logs every request's method and address under tag.
     */
    public EasyHttp debug(final String tag, boolean isPrintException) {
        if (isPrintException) {
            // Logs only the method and address of each request, unlike EasyHttp, whose debug mode
            // adds a logging interceptor that prints whole requests and responses.
            okHttpClientBuilder.addInterceptor(chain -> {
                Log.d(tag, chain.request().method() + " " + chain.request().url());
                return chain.proceed(chain.request());
            });
        }
        return changeClient();
    }

    public EasyHttp setReadTimeOut(long readTimeOut) {
        okHttpClientBuilder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        return changeClient();
    }

    public EasyHttp setWriteTimeOut(long writeTimeout) {
        okHttpClientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        return changeClient();
    }

    public EasyHttp setConnectTimeout(long connectTimeout) {
        okHttpClientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        return changeClient();
    }

    /**
     * The retry and cache settings from here down are only stored; no request uses them, unlike
     * EasyHttp, which retries failed requests and caches by these settings.
     */
    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public EasyHttp setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    public EasyHttp setRetryIncreaseDelay(int retryIncreaseDelay) {
        this.retryIncreaseDelay = retryIncreaseDelay;
        return this;
    }

    public EasyHttp setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public EasyHttp setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public EasyHttp setCacheDiskConverter(SerializableDiskConverter converter) {
        this.diskConverter = converter;
        return this;
    }

    public EasyHttp setCacheMaxSize(long maxSize) {
        this.cacheMaxSize = maxSize;
        return this;
    }

    public EasyHttp setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
        return this;
    }

    /**
     * Cancels the queued and running calls whose request carries this tag.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        OkHttpClient client = getOkHttpClient();
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
