/*
 * Home screen that starts the photo flow: camera or gallery, then a square crop, then EditActivity
 * with the cropped image's URI. Camera and gallery taps ask PermissionActivity for permissions
 * with codes 100 and 200. onPermissionGranted then launches the capture (request 1) or the picker
 * (request 2), and onActivityResult passes the image URI to startCrop, whose result returns under
 * request 203. More-apps, rate and share open store pages or a share sheet, each only when
 * actionGuard allows it.
 */
package alrotec.instafunny.face.editor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gartera.crop.CropImageActivity;
import com.gartera.crop.CropImageView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import app.editor.listeners.MainInterstitialAdListener;
import app.editor.listeners.MainNativeAdListener;
import app.editor.listeners.PermissionActivity;
import app.ui.rating.ActionGuard;

import lib.common.crop.CropOptions;
import lib.common.crop.CropResult;

import alrotec.instafunny.face.editor.R;

public class MainActivity extends PermissionActivity implements View.OnClickListener
{

    public ImageView cameraButton;
    public ImageView galleryButton;
    public ImageView moreAppButton;
    public ImageView rateUsButton;
    public ImageView shareButton;

    public Activity activity;
    /**
     * Set in onPermissionGranted before the camera opens and read in onActivityResult, because the
     * photo is taken from this URI and not from the returned Intent.
     */
    public Uri cameraImageUri;

    public InterstitialAd interstitialAd;
    public NativeAdLayout adContainer;
    public RelativeLayout adView;
    public NativeAd nativeAd;

    /**
     * Gates the more-apps, rate and share actions; camera and gallery are not gated.
     */
    public ActionGuard actionGuard;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        cameraButton = findViewById(R.id.btn_camera);
        galleryButton = findViewById(R.id.btn_gallery);
        moreAppButton = findViewById(R.id.btn_moreapp);
        rateUsButton = findViewById(R.id.btn_rateus);
        shareButton = findViewById(R.id.btn_share);

        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        moreAppButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        activity = this;

        actionGuard = new ActionGuard(this);



        // Both the native ad and the interstitial below start loading here, and each listener
        // receives this activity.
        nativeAd = new NativeAd(this, getResources().getString(R.string.FB_NATIVE));
        NativeAdListener nativeAdListener = new MainNativeAdListener(this);
        NativeAd.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build();

        nativeAd.loadAd(loadAdConfig);



        interstitialAd = new InterstitialAd(this, getString(R.string.FB_INTRESTITIAL));
        InterstitialAdListener interstitialListener = new MainInterstitialAdListener(this);
        InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(interstitialListener).build();

        interstitialAd.loadAd(interstitialLoadAdConfig);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_camera:
                // Asks for camera plus both storage permissions; onPermissionGranted handles code
                // 100.
                checkAndRequestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 100);
                break;

            case R.id.btn_gallery:
                checkAndRequestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 200);
                break;

            case R.id.btn_moreapp:
                // Opens the developer's store page through whatever handles the web link. Any
                // exception, including a missing handler, is only printed.
                if (actionGuard.isAllowed())
                {
                    try
                    {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=alroTec");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.btn_rateus:
                if (actionGuard.isAllowed())
                {
                    try
                    {
                        // Tries the store web page first; if no activity handles it, it falls back
                        // to the market: scheme URI for the same package.
                        Uri uri1 = Uri.parse("https://play.google.com/store/apps/details?id=alrotec.instafunny.face.editor");
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri1);
                        startActivity(intent1);
                    }
                    catch (ActivityNotFoundException anfe)
                    {
                        Uri uri2 = Uri.parse("market://details?id=alrotec.instafunny.face.editor");
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri2));
                    }
                }
                break;

            case R.id.btn_share:
                if (actionGuard.isAllowed())
                {
                    // Shares a plain-text line holding the store link through a chooser titled
                    // "share App".
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/*");
                    String s = "Created via - https://play.google.com/store/apps/details?id=" + "alrotec.instafunny.face.editor";
                    i.putExtra(Intent.EXTRA_TEXT, s);
                    try
                    {
                        startActivity(Intent.createChooser(i, "share App"));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode)
    {
        switch (requestCode)
        {
            case 100:
                try
                {
                    // FEATURE_CAMERA means a rear-facing camera; devices without one get the toast
                    // pointing to the gallery.
                    if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
                    {
                        // An empty gallery entry is created first, so that the camera app writes
                        // the full-size photo into cameraImageUri through EXTRA_OUTPUT.
                        ContentValues v = new ContentValues();
                        v.put(MediaStore.Images.Media.TITLE, "Image");
                        v.put(MediaStore.Images.Media.DESCRIPTION, "Camera Image");
                        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        startActivityForResult(intent, 1);
                    }
                    else
                    {
                        Toast.makeText(this, "Sorry! Your device doesn't support Camera,\n Choose image from Gallery.", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;



            case 200:
                try {
                    // ACTION_PICK on the external images collection; the chosen item's URI comes
                    // back in the result data under request 2.
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, 2);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    @Override
    public void onPermissionDenied(int requestCode) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the photo is read from cameraImageUri and not from data, which can be
        // null for EXTRA_OUTPUT captures.
        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                try
                {
                    startCrop(cameraImageUri);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        if (resultCode == RESULT_OK)
        {

            // Gallery result: data.getData() is the picked item's URI. If data is null, the call
            // throws inside the try and the exception is only printed.
            if (requestCode == 2)
            {
                try
                {
                    startCrop(data.getData());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Crop result: the CropResult parcel is read only when data is present. With RESULT_OK its
        // uri goes to EditActivity as a string under FINAL_URI; a null result ends in the catch,
        // so EditActivity does not open.
        if (requestCode == 203)
        {
            CropResult result = null;
            if (data != null)
            {
                result = data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
            }

            if (resultCode == RESULT_OK)
            {
                try
                {
                    Intent i = new Intent(getApplicationContext(), EditActivity.class);
                    i.putExtra("FINAL_URI", result.uri.toString());
                    startActivity(i);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (resultCode == 204)
            {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }


    public final void startCrop(Uri uri)
    {
        // Rejects null and Uri.EMPTY up front. Both callers wrap startCrop in try/catch, so such a
        // URI just ends the flow.
        if (uri == null || uri.equals(Uri.EMPTY))
        {
            throw new IllegalArgumentException("Uri must be non null or empty");
        }
        // Square crop: aspect 1:1 with fixAspectRatio true keeps the frame square. Guidelines are
        // always drawn, multi-touch is off and rotation is offered. validate() checks the options
        // before they are sent.
        CropOptions cropImageOptions = new CropOptions();
        cropImageOptions.guidelines = CropImageView.Guidelines.ON;
        cropImageOptions.multiTouchEnabled = false;
        cropImageOptions.aspectRatioX = 1;
        cropImageOptions.aspectRatioY = 1;
        cropImageOptions.fixAspectRatio = true;

        cropImageOptions.allowRotation = true;

        cropImageOptions.validate();

        // The source URI and the options travel as extras to CropImageActivity; request code 203
        // matches the check in onActivityResult.
        Intent intent = new Intent();
        intent.setClass(this, CropImageActivity.class);
        intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", uri);
        intent.putExtra("CROP_IMAGE_EXTRA_OPTIONS", cropImageOptions);
        startActivityForResult(intent, 203);
    }

    @Override
    public void onBackPressed()
    {
        // Without a loaded ad, BackActivity opens with a slide animation and this activity is not
        // finished; with a loaded ad only show() runs.
        if (interstitialAd != null && (!interstitialAd.isAdLoaded()))
        {
            Intent i = new Intent(getApplicationContext(), BackActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
        else
        {
            interstitialAd.show();
        }
    }
}
