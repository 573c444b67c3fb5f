package lib.common.crop;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import com.gartera.crop.CropImageActivity;

/**
 * Interstitial callbacks for the crop screen. When the ad closes, the image is cropped as the
 * done button does when no ad is loaded.
 */
public class CropAdListener implements InterstitialAdListener {
    private final CropImageActivity activity;

    public CropAdListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        activity.cropImage();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
