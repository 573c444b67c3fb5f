/*
 * Builds the native ad view inside MainActivity when the ad finishes loading, working on fields
 * the activity owns. It first checks that the loaded ad is the activity's current nativeAd. It
 * then inflates the ad layout into native_ad_container and stores the view back on the activity.
 * It fills the title, call-to-action and sponsored text. Last, it registers the view so the ad SDK
 * can track clicks and impressions. Errors, clicks and impressions are ignored.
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
import alrotec.instafunny.face.editor.activity.MainActivity;

import java.util.ArrayList;

public class MainNativeAdListener implements NativeAdListener {

    public final MainActivity activity;

    public MainNativeAdListener(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A null nativeAd, or a callback for some other ad object, leaves the screen untouched, so
        // a stale load cannot replace the current ad.
        if (activity.nativeAd != null) {
            if (activity.nativeAd != ad) {
                return;
            }
            NativeAd nativeAd = activity.nativeAd;
            // Drops any earlier registration before the view is rebuilt and registered again.
            nativeAd.unregisterView();
            activity.adContainer = activity.findViewById(R.id.native_ad_container);
            LayoutInflater inflater = LayoutInflater.from(activity.activity);
            // attachToRoot is false so the inflated view takes the container's layout params; the
            // explicit addView below is what attaches it.
            activity.adView = (RelativeLayout) inflater.inflate(R.layout.native_fb, activity.adContainer, false);
            activity.adContainer.addView(activity.adView);
            LinearLayout adChoicesContainer = activity.findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(activity.activity, nativeAd, activity.adContainer);
            // Clearing first leaves a single AdChoices view even if this callback runs again.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
            MediaView adIcon = activity.adView.findViewById(R.id.native_ad_icon);
            TextView adTitle = activity.adView.findViewById(R.id.native_ad_title);
            MediaView adMedia = activity.adView.findViewById(R.id.native_ad_media);
            TextView sponsoredLabel = activity.adView.findViewById(R.id.native_ad_sponsored_label);
            Button callToAction = activity.adView.findViewById(R.id.native_ad_call_to_action);
            adTitle.setText(nativeAd.getAdvertiserName());
            callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            callToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(adTitle);
            clickableViews.add(callToAction);
            nativeAd.registerViewForInteraction(activity.adView, adMedia, adIcon, clickableViews);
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
