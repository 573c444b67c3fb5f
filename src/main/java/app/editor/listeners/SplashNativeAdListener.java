/*
 * Builds the small native ad view on the splash screen when the ad loads. It shares the screen's
 * nativeAd, adContainer and adView fields. It binds only the ad object the screen currently holds,
 * inflates the compact layout into native_ad_container, and fills the advertiser name,
 * call-to-action and sponsored label. It then registers title and button as click targets with the
 * ad SDK. Error, click, impression and media callbacks do nothing.
 */
package app.editor.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import alrotec.instafunny.face.editor.R;
import alrotec.instafunny.face.editor.activity.SplashScreen;

import java.util.ArrayList;

public class SplashNativeAdListener implements NativeAdListener {

    public final SplashScreen screen;

    public SplashNativeAdListener(SplashScreen screen){
        this.screen = screen;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (screen.nativeAd != null) {
            // A load for any object other than screen.nativeAd is ignored, so an older request
            // cannot overwrite the shown ad.
            if (screen.nativeAd != ad) {
                return;
            }
            NativeAd nativeAd = screen.nativeAd;
            // Clears any earlier view registration before the layout is built again.
            nativeAd.unregisterView();
            screen.adContainer = screen.findViewById(R.id.native_ad_container);
            // The splash screen is itself a Context, so it serves directly as the inflater's
            // context.
            LayoutInflater inflater = LayoutInflater.from(screen);
            // Inflated without attaching so it gets the container's layout params, then added once
            // by the next line.
            screen.adView = (RelativeLayout) inflater.inflate(R.layout.native_fb_small, screen.adContainer, false);
            screen.adContainer.addView(screen.adView);
            LinearLayout adChoicesContainer = screen.findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(screen, nativeAd, screen.adContainer);
            // Emptying the AdChoices holder first keeps a single options view on repeated loads.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
            MediaView adIcon = screen.adView.findViewById(R.id.native_ad_icon);
            TextView adTitle = screen.adView.findViewById(R.id.native_ad_title);
            MediaView adMedia = screen.adView.findViewById(R.id.native_ad_media);
            TextView sponsoredLabel = screen.adView.findViewById(R.id.native_ad_sponsored_label);
            Button callToAction = screen.adView.findViewById(R.id.native_ad_call_to_action);
            adTitle.setText(nativeAd.getAdvertiserName());
            callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            callToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(adTitle);
            clickableViews.add(callToAction);
            nativeAd.registerViewForInteraction(screen.adView, adMedia, adIcon, clickableViews);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
