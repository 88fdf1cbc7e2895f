/*
 * Retrofit declarations for the consent and ad endpoints; each method returns a Call that does
 * nothing until it is executed or enqueued.
 */
package com.lorsaria.mediajunkcleaner.datalayers.retrofit;

import com.lorsaria.mediajunkcleaner.datalayers.model.AdDataResponse;
import com.lorsaria.mediajunkcleaner.datalayers.model.Consent;
import com.lorsaria.mediajunkcleaner.datalayers.model.ConsentResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiInterface {
    /**
     * A path starting with a slash resolves from the host root and drops any path in the base URL,
     * unlike the relative path below.
     */
    @GET("/consent/privacy-policy")
    Call<Consent> getConsent(@QueryMap HashMap<String, Object> stringObjectHashMap);

    @POST("consent/policy-button")
    Call<ConsentResponse> postSelection(@Body HashMap<String, Object> stringObjectHashMap);

    @GET("/app/getAds")
    Call<AdDataResponse> getServerAdsUsingAppKey(@Query("appKey") String appKey);
}
