/*
 * Moves from MainActivity to BackActivity once an interstitial ad is dismissed, with a slide
 * animation. The other ad callbacks are empty, so a failed load never triggers this navigation.
 */
package app.editor.listeners;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import alrotec.instafunny.face.editor.R;
import alrotec.instafunny.face.editor.activity.BackActivity;
import alrotec.instafunny.face.editor.activity.MainActivity;

public class MainInterstitialAdListener implements InterstitialAdListener {

    public final MainActivity activity;

    public MainInterstitialAdListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Intent intent = new Intent(activity.getApplicationContext(), BackActivity.class);
        activity.startActivity(intent);
        // Must follow startActivity so these enter and exit animations replace the default
        // transition.
        activity.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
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
