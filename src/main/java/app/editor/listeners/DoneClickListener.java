/*
 * Either opens the final screen directly with a snapshot of the edit layout, or shows the
 * interstitial when it is loaded. In both cases the overlays are hidden and the dialog is closed
 * afterwards.
 */
package app.editor.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import alrotec.instafunny.face.editor.R;
import alrotec.instafunny.face.editor.activity.EditActivity;
import alrotec.instafunny.face.editor.activity.FinalActivity;

import app.ui.rating.StickerIds;

import lib.common.Messages;

public class DoneClickListener implements View.OnClickListener {
    private final EditActivity activity;
    private final Dialog dialog;

    public DoneClickListener(EditActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Goes straight on only when an ad object exists but has not finished loading; a loaded ad
        // is shown instead of navigating.
        if (activity.interstitialAd != null && !activity.interstitialAd.isAdLoaded()) {
            // Ad is not loaded yet in this case we open the final screen without showing the ad
            Bitmap capturedBitmap = EditActivity.captureBitmap(activity.editLayout);
            if (capturedBitmap != null) {
                // The snapshot reaches FinalActivity through a static field, not the Intent, so it
                // must be set before startActivity.
                StickerIds.finalBitmap = capturedBitmap;
                Intent intent = new Intent(activity.getApplicationContext(), FinalActivity.class);
                activity.startActivity(intent);
            } else {
                Messages.show(activity.getApplicationContext(), R.string.error_went_wrong);
            }
        } else {
            // Ad was loaded, show the ad now
            activity.interstitialAd.show();
        }

        activity.hideOverlays();

        dialog.dismiss();
    }
}
