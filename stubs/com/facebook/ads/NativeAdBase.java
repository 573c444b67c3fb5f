// Stand-in for the ad network SDK (com.facebook.ads): a plain replacement so that the app runs
// without it. No ad ever loads and no ad content is made up.
package com.facebook.ads;

import android.content.Context;

/** A native ad that never loads: it has no advertiser, text or call to action. */
public abstract class NativeAdBase implements Ad {

    public NativeAdListener listener;

    public NativeAdBase(Context context, String placementId) {
    }

    public NativeLoadAdConfigBuilder buildLoadAdConfig() {
        return new NativeLoadAdConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
    }

    public void unregisterView() {
    }

    public void destroy() {
        listener = null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static class NativeLoadAdConfigBuilder {
        private NativeAdListener listener;

        public NativeLoadAdConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
