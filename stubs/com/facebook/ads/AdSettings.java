// Stand-in for the ad network SDK (com.facebook.ads): a plain replacement so that the app runs
// without it. No ad ever loads and no ad content is made up.
package com.facebook.ads;

public final class AdSettings {

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CRASH_DEBUG_MODE
    }

    public static IntegrationErrorMode integrationErrorMode;

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
        integrationErrorMode = mode;
    }
}
