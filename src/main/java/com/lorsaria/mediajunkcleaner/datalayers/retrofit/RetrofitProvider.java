/*
 * Builds Retrofit service proxies for three endpoints. Each Retrofit instance is built on first
 * use and kept in a static field for reuse. All instances share one OkHttpClient, created on first
 * demand with 60-second connect and read timeouts and a logging interceptor. Each service creator
 * calls its matching private getter, which builds the instance with the shared client and a Gson
 * converter if it does not exist yet.
 */
package com.lorsaria.mediajunkcleaner.datalayers.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {
    /**
     * The interceptor runs at BODY level, so full request and response bodies are formatted, but
     * the logger given to it drops every message.
     */
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            // Log output is discarded.
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);
    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;
    private static Retrofit analysisRetrofit;
    private static Retrofit adRetrofit;
    private static Retrofit consentRetrofit;

    /**
     * Built once and reused by every Retrofit instance, so they all share the same timeouts and
     * interceptor.
     */
    private static OkHttpClient getHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * Uses the same base URL as getRetrofit but is kept as a separate instance in its own field.
     */
    private static Retrofit getAdRetrofit() {
        if (adRetrofit != null) {
            return adRetrofit;
        }
        adRetrofit = new Retrofit.Builder()
                .baseUrl("https://ads.example/")
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return adRetrofit;
    }

    private static Retrofit getRetrofit() {
        if (retrofit != null)
            return retrofit;
        retrofit = new Retrofit.Builder()
                .baseUrl("https://ads.example/")
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * Targets a different host and port from the other two instances.
     */
    private static Retrofit getRetrofitForConsent() {
        if (consentRetrofit != null)
            return consentRetrofit;
        consentRetrofit = new Retrofit.Builder()
                .baseUrl("https://consent.example:8081/")
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return consentRetrofit;
    }

    public static <S> S createConsentService(Class<S> serviceClass) {
        return getRetrofitForConsent().create(serviceClass);
    }

    public static <S> S createAdService(Class<S> serviceClass) {
        return getAdRetrofit().create(serviceClass);
    }

    /**
     * Unlike the two static creators, this one must be called on an instance, though it relies on
     * the same static state.
     */
    public <S> S createService(Class<S> serviceClass) {
        return getRetrofit().create(serviceClass);
    }
}
