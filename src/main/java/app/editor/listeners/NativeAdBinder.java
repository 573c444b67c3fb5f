/*
 * Fills the back screen's native-ad slot once a native ad finishes loading. When the loaded ad is
 * the one held in activity.nativeAd, it inflates the ad layout into the container and installs the
 * AdChoices view. It then writes the advertiser name, call-to-action and sponsored label, and
 * registers the views with the SDK for tracking and clicks. The container and the inflated layout
 * are stored back on the activity in nativeAdLayout and adContainer. Every other callback is
 * empty.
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
import alrotec.instafunny.face.editor.activity.BackActivity;

import java.util.ArrayList;
import java.util.List;

public class NativeAdBinder implements NativeAdListener {

    private final BackActivity activity;

    public NativeAdBinder(BackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        NativeAd localAd = activity.nativeAd;
        // Ignores callbacks when no ad is held or the ad is not the activity's current one, so a
        // stale load cannot fill the layout.
        if ((localAd == null || localAd != ad)) {
            return;
        }
        // Inflate NativeAdLayout and add it to the layout of this activity.

        // Unregister last ad
        localAd.unregisterView();

        activity.nativeAdLayout = activity.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(activity.activity);
        // Inflated with attachToRoot false so the layout params come from the container, then
        // added explicitly on the next line; each load adds another child to the container.
        activity.adContainer = (RelativeLayout) inflater.inflate(R.layout.native_fb_dialogbox, activity.nativeAdLayout, false);
        activity.nativeAdLayout.addView(activity.adContainer);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = activity.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity.activity, localAd, activity.nativeAdLayout);
        // Clears the AdChoices container before inserting the new view at index 0, so repeated
        // loads keep just one options icon.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Find the ad's views
        MediaView nativeAdIcon = activity.adContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = activity.adContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = activity.adContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = activity.adContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = activity.adContainer.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdTitle.setText(localAd.getAdvertiserName());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action; the text is still set either way.
        nativeAdCallToAction.setVisibility(localAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(localAd.getAdCallToAction());
        nativeAdSocialContext.setText(localAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Registering the inflated ad
        localAd.registerViewForInteraction(
                activity.adContainer,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }
}
