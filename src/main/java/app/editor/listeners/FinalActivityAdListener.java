/*
 * Reacts to an interstitial ad on FinalActivity being closed by reading the activity's state
 * field. State 1 finishes the activity. State 2 calls saveImage, but only when write-storage
 * permission is granted and external storage is writable. All other callbacks are empty, so load
 * errors, clicks and impressions leave the activity as it was.
 */
package app.editor.listeners;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import alrotec.instafunny.face.editor.activity.FinalActivity;

public class FinalActivityAdListener implements InterstitialAdListener {

    /**
     * Held for the listener's whole life; dismissal reads this activity's state and acts on it.
     */
    public final FinalActivity activity;

    public FinalActivityAdListener(FinalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (activity.state == 1) {
            activity.finish();
        } else {
            // State 2 saves only when ContextCompat.checkSelfPermission for WRITE_EXTERNAL_STORAGE
            // returns PERMISSION_GRANTED and external storage is writable.
            if (activity.state == 2 && ContextCompat.checkSelfPermission(activity.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && activity.isExternalStorageWritable()) {
                activity.saveImage();
            }
        }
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
