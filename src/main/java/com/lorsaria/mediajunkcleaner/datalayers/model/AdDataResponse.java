/*
 * Wraps the ad server's reply as a list of ads. ServerAdsTask turns it back into JSON for the
 * cache.
 */
package com.lorsaria.mediajunkcleaner.datalayers.model;

import java.util.List;

public class AdDataResponse {
    private List<AdsOfThisCategory> data;

    public List<AdsOfThisCategory> getData() {
        return data;
    }
}
