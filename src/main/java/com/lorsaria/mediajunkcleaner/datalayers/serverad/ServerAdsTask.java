/*
 * Runs the ad request off the main thread and reports the outcome. doInBackground calls the ad
 * service with the app key, writes a non-null reply to the cache as JSON, and returns true.
 * onPostExecute then hands that Boolean to the OnAdLoaded callback on the main thread. A null body
 * or an IOException yields false and leaves the cache as it was.
 */
package com.lorsaria.mediajunkcleaner.datalayers.serverad;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.lorsaria.mediajunkcleaner.datalayers.model.AdDataResponse;
import com.lorsaria.mediajunkcleaner.datalayers.retrofit.ApiInterface;
import com.lorsaria.mediajunkcleaner.datalayers.retrofit.RetrofitProvider;
import com.lorsaria.mediajunkcleaner.utils.AppConstants;
import com.lorsaria.mediajunkcleaner.utils.AppFileUtils;

import java.io.IOException;

/**
 * Fetches the app center's ads from the ad server, caches them and tells the caller whether they loaded
 */
public class ServerAdsTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private OnAdLoaded onAdLoaded;

    public ServerAdsTask(Context context, OnAdLoaded onAdLoaded) {
        this.context = context;
        this.onAdLoaded = onAdLoaded;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // execute() blocks until the reply arrives. That is acceptable only because
            // doInBackground runs on a worker thread.
            AdDataResponse response = RetrofitProvider.createAdService(ApiInterface.class)
                    .getServerAdsUsingAppKey(AppConstants.adAppKey).execute().body();
            // Retrofit's body() is null for an unsuccessful HTTP status, so a server error reports
            // false without touching the cache.
            if (response != null) {
                AppFileUtils.writeCachedData(context, new Gson().toJson(response));
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean isLoad) {
        // Runs on the main thread, so the callback may update views directly.
        onAdLoaded.adLoad(isLoad);
    }
}
