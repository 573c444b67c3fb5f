/*
 * Screen that loads an image into CropImageView and returns the crop to its caller. onCreate reads
 * the source Uri and CropOptions from the Intent, starts the async load, and sets up a banner and
 * an interstitial ad. Pressing done either crops directly or shows the interstitial. cropImage
 * saves asynchronously, and the result comes back through onCropImageComplete into
 * finishWithResult, which packs a CropResult into the result Intent. Listeners are attached in
 * onStart and detached in onStop.
 */
package com.gartera.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import alrotec.instafunny.face.editor.R;

import java.io.File;
import java.io.IOException;

import lib.common.crop.CropAdListener;
import lib.common.crop.CropOptions;
import lib.common.crop.CropResult;

public class CropImageActivity extends AppCompatActivity implements View.OnClickListener, CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {
    public AdView adView;
    public InterstitialAd interstitialAd;

    public CropImageView cropImageView;
    public CropOptions cropOptions;

    public ImageView rotateButton, doneButton, closeButton;

    @Override
    public void onBackPressed() {
        // Back clears CropSession before cancelling; the close button cancels without clearing it.
        CropSession.clear();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View view) {
        // These are separate if statements, not else-if; the ids differ, so one click matches at
        // most one branch.
        int id = view.getId();
        if(id == R.id.btn_close) {
            setResult(RESULT_CANCELED);
            finish();
        }
        if(id == R.id.btn_done) {
            // Crops straight away only when an ad object exists but is not loaded yet. A loaded
            // interstitial is shown instead, and this path does not start the crop.
            if(interstitialAd != null && !interstitialAd.isAdLoaded()){
                cropImage();
            }
            else
                interstitialAd.show(); /*Show fb ad*/
        }
        if(id == R.id.btn_rotate) {
            // Each click rotates by the rotationDegrees value from the options passed in the
            // Intent.
            cropImageView.rotateImage(cropOptions.rotationDegrees);
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.crop_image_activity);
        cropImageView = findViewById(R.id.cropImageView);
        rotateButton = findViewById(R.id.btn_rotate);
        doneButton = findViewById(R.id.btn_done);
        closeButton = findViewById(R.id.btn_close);

        closeButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        Intent intent = getIntent();
        // Both extras are read without checks. The options object is handed to the view and read
        // again by cropImage and the rotate button.
        Uri source = intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
        cropOptions = intent.getParcelableExtra("CROP_IMAGE_EXTRA_OPTIONS");
        cropImageView.options = cropOptions;

        // The load starts only on first creation; a recreated activity with saved state does not
        // request the source again.
        if (savedInstance == null) {
            cropImageView.setImageUriAsync(source);
        }

        try{
            adView = new AdView(this, getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);

            // Find the Ad Container
            LinearLayout adContainer = findViewById(R.id.banner_container);

            // Add the ad view to your activity layout
            adView.setVisibility(View.VISIBLE);
            adContainer.addView(adView);

            // Request an ad
            adView.loadAd();
        }catch (Exception e){
            // A banner failure is only logged, so the screen still works without it.
            e.printStackTrace();
        }

        //Interstial Ad loading Code
        interstitialAd = new InterstitialAd(this, getString(R.string.FB_INTRESTITIAL));
        // The ad listener receives this activity, so it can reach the activity's public fields and
        // methods.
        CropAdListener listener = new CropAdListener(this);
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
    }

    /**
     * Saves the crop to outputUri, or to a new temp file when outputUri is Uri.EMPTY. Example:
     * with PNG format and an empty output Uri, a file named "cropped" plus digits plus ".png" is
     * created in getCacheDir() and used as the target. JPEG gives ".jpg" and any other format
     * gives ".webp".
     */
    public void cropImage() {
        if (cropOptions.noOutputImage) {
            // With noOutputImage set, nothing is written: the activity finishes at once with a
            // null Uri and a sample size of 1.
            finishWithResult(null, null, 1);
        } else {
            Uri uri = cropOptions.outputUri;
            if (uri.equals(Uri.EMPTY)) {
                try {
                    Bitmap.CompressFormat compressFormat = cropOptions.outputCompressFormat;
                    uri = Uri.fromFile(File.createTempFile("cropped", compressFormat == Bitmap.CompressFormat.JPEG ? ".jpg" : compressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp", getCacheDir()));
                } catch (IOException e) {
                    // A temp file that cannot be created becomes an unchecked exception, so the
                    // save is never attempted.
                    throw new RuntimeException("Failed to create temp file for output image", e);
                }
            }
            // At least one completion listener must be set, which holds between onStart and
            // onStop; otherwise this throws before saving.
            if (cropImageView.onCropImageCompleteListener == null && cropImageView.onSaveCroppedImageCompleteListener == null) {
                throw new IllegalArgumentException("mOnCropImageCompleteListener is not set");
            }
            // The save is asynchronous: the activity stays open until onCropImageComplete delivers
            // the saved Uri or an error.
            cropImageView.saveCroppedImageAsync(cropOptions.outputRequestWidth, cropOptions.outputRequestHeight, cropOptions.outputRequestSizeOptions, uri, cropOptions.outputCompressFormat, cropOptions.outputCompressQuality);
        }
    }

    /**
     * The result code is RESULT_OK when e is null, otherwise 204. Points, rect and rotation
     * are read from the view, so it must still hold the image. sampleSize is passed through to
     * the CropResult.
     */
    public void finishWithResult(Uri uri, Exception e, int sampleSize) {
        int result = (e == null) ? RESULT_OK : 204;
        // The first CropResult argument is always null here.
        CropResult cropResult = new CropResult(null, uri, e, this.cropImageView.getCropPoints(), this.cropImageView.getCropRect(), this.cropImageView.getRotatedDegrees(), sampleSize);
        Intent intent = new Intent();
        intent.putExtra("CROP_IMAGE_EXTRA_RESULT", cropResult);
        setResult(result, intent);
        finish();
    }

    /**
     * A source that could not be loaded ends the screen with result 204.
     */
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // A successful load does nothing; the screen then waits for the user.
        if (error != null) {
            finishWithResult(null, error, 1);
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropResult result) {
        // Passes the save's Uri, error and sample size through, so a save error ends the screen
        // the same way a load error does.
        finishWithResult(result.uri, result.error, result.sampleSize);
    }

    @Override
    public void onStart() {
        super.onStart();
        // These registrations make cropImage's listener check pass while the screen is started.
        this.cropImageView.setOnSetImageUriCompleteListener(this);
        this.cropImageView.setOnCropImageCompleteListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaching here pairs with onStart, so the view holds none of this activity's callbacks
        // while it is stopped.
        this.cropImageView.setOnSetImageUriCompleteListener(null);
        this.cropImageView.setOnCropImageCompleteListener(null);
    }

}
