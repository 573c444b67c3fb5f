/*
 * Fills RateUsDialog's native ad area when its ad finishes loading. It reads the dialog's nativeAd
 * and writes adContainer and adView back onto the dialog. It inflates the dialog-box ad layout
 * into native_facebook_ad_container, sets advertiser, call-to-action and sponsored text, adds the
 * AdChoices view, and registers title and button for clicks. Errors, clicks and impressions are
 * ignored.
 */
package app.ui.rating;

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

import java.util.ArrayList;

public class RatingNativeAdListener implements NativeAdListener{

    public final RateUsDialog dialog;

    public RatingNativeAdListener(RateUsDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Binding happens only when the dialog holds an ad and this callback is for that exact
        // object; anything else returns without changes.
        if (dialog.nativeAd != null) {
            if (dialog.nativeAd != ad) {
                return;
            }
            NativeAd nativeAd = dialog.nativeAd;
            nativeAd.unregisterView();
            // Looked up in the dialog's content view, which RateUsDialog.onCreate sets before it
            // starts the load.
            dialog.adContainer = dialog.findViewById(R.id.native_facebook_ad_container);
            LayoutInflater inflater = LayoutInflater.from(dialog.activity);
            // attachToRoot is false so the view gets container layout params and is attached
            // exactly once by addView.
            dialog.adView = (RelativeLayout) inflater.inflate(R.layout.native_fb_dialogbox, dialog.adContainer, false);
            dialog.adContainer.addView(dialog.adView);
            LinearLayout adChoicesContainer = dialog.findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(dialog.activity, nativeAd, dialog.adContainer);
            // Emptying the holder first keeps one AdChoices view if the ad loads again.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
            MediaView adIcon = dialog.adView.findViewById(R.id.native_ad_icon);
            TextView adTitle = dialog.adView.findViewById(R.id.native_ad_title);
            MediaView adMedia = dialog.adView.findViewById(R.id.native_ad_media);
            TextView sponsoredLabel = dialog.adView.findViewById(R.id.native_ad_sponsored_label);
            Button callToAction = dialog.adView.findViewById(R.id.native_ad_call_to_action);
            adTitle.setText(nativeAd.getAdvertiserName());
            callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            callToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(adTitle);
            clickableViews.add(callToAction);
            nativeAd.registerViewForInteraction(dialog.adView, adMedia, adIcon, clickableViews);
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
