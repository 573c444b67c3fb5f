/*
 * Ad callbacks for the edit screen's interstitial where only dismissal does anything. On dismissal
 * it snapshots the edit layout, stores the bitmap in the static StickerIds.finalBitmap and starts
 * FinalActivity, or shows an error message when the snapshot is null. Load, error, click,
 * impression and display events are ignored.
 */
package app.editor.listeners;

import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import alrotec.instafunny.face.editor.R;
import alrotec.instafunny.face.editor.activity.EditActivity;
import alrotec.instafunny.face.editor.activity.FinalActivity;

import app.ui.rating.StickerIds;

import lib.common.Messages;

public class InterstitialDismissListener implements InterstitialAdListener {
    private final EditActivity activity;

    public InterstitialDismissListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // These are the same capture-and-navigate steps as the no-ad path of the done dialog, so
        // the user reaches the final screen after closing the ad.
        Bitmap capturedBitmap = EditActivity.captureBitmap(activity.editLayout);
        if (capturedBitmap != null) {
            StickerIds.finalBitmap = capturedBitmap;
            Intent intent = new Intent(activity.getApplicationContext(), FinalActivity.class);
            activity.startActivity(intent);
        } else {
            Messages.show(activity.getApplicationContext(), R.string.error_went_wrong);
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

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }
}
