/*
 * One advertised app: its display name, logo string and package name, filled from the ad server's
 * reply.
 */
package com.lorsaria.mediajunkcleaner.datalayers.model;

public class AdsOfThisCategory {
    private String appName;
    private String appLogo;
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getPackageName() {
        return packageName;
    }
}
