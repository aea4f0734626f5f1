/*
 * Builds and caches the HTTP stack: one lazily created OkHttpClient, shared by two lazily created
 * Retrofit instances that differ only in base URL. Services from createConsentService and
 * createBaseService deliver callbacks through the main-thread executor and parse JSON with Gson.
 */
package com.lorronia.texttranslator.datalayers.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.lorronia.texttranslator.application.BaseApplication;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;
    private static Retrofit retrofitBase;

    /**
     * Callbacks run on the main thread, as the screens that enqueue calls touch their views there.
     */
    private static final Executor mainThreadExecutor = command -> new Handler(Looper.getMainLooper()).post(command);

    /**
     * Logs full request and response bodies, but the handler lambda is empty, so the messages go
     * nowhere.
     */
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * The client is built once, with 60-second connect and read timeouts, the logging interceptor,
     * and a disk cache under the app cache directory of 10 * 1024 * 1024 = 10,485,760 bytes. Later
     * calls return the same client.
     */
    private static OkHttpClient getHttpClient() {
        File httpCacheDirectory = new File(BaseApplication.getInstance().getCacheDir(), "ok-http-cache");
        int cacheSize = 10 * 1024 * 1024;
        Cache cache = new Cache(httpCacheDirectory, cacheSize);
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .cache(cache)
                    .addInterceptor(loggingInterceptor)
                    .build();
        }
        return okHttpClient;
    }

    private static Retrofit getRetrofitForConsent() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://api-server.example:8081/")
                    .client(getHttpClient())
                    .callbackExecutor(mainThreadExecutor)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Returns a new proxy for the given interface on each call, backed by the shared consent
     * Retrofit instance.
     */
    public static <S> S createConsentService(Class<S> serviceClass) {
        return getRetrofitForConsent().create(serviceClass);
    }

    private static Retrofit getRetrofitForBase() {
        if (retrofitBase == null) {
            retrofitBase = new Retrofit.Builder()
                    .baseUrl("http://api-server.example:3000/")
                    .client(getHttpClient())
                    .callbackExecutor(mainThreadExecutor)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitBase;
    }

    /**
     * Same as createConsentService but against the second base URL. Both reuse the single
     * OkHttpClient, so they share its cache and timeouts.
     */
    public static <S> S createBaseService(Class<S> serviceClass) {
        return getRetrofitForBase().create(serviceClass);
    }
}
