/*
 * Shows the finished picture from StickerIds.finalBitmap and offers back, save, share and
 * set-as-wallpaper actions on it. onCreate wires the four image buttons to onClick and starts
 * loading an interstitial and a banner ad. Back and save first check the interstitial: if it has
 * not loaded they act at once, otherwise only the ad is shown, and state records which of the two
 * was tapped (1 for back, 2 for save). Save and share both redraw mainImage at its on-screen size
 * instead of reusing the source bitmap. Save writes a JPEG under the public Pictures folder; share
 * inserts the image into MediaStore and sends its URI.
 */
package alrotec.instafunny.face.editor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.snackbar.Snackbar;

import app.editor.listeners.CancelClickListener;
import app.editor.listeners.FinalActivityAdListener;
import app.editor.listeners.WallpaperClickListener;
import app.ui.rating.StickerIds;

import lib.common.Messages;

import alrotec.instafunny.face.editor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FinalActivity extends AppCompatActivity implements View.OnClickListener
{
    public ImageView backButton;
    public ImageView saveButton;
    public ImageView shareButton;
    public ImageView wallpaperButton;
    public RelativeLayout rootLayout;
    public ImageView mainImage;
    /**
     * Same object as this, set in onCreate; used as the context for the permission check and
     * request in onClick.
     */
    public Activity activity;
    public InterstitialAd interstitialAd;
    /**
     * 0 after onCreate, 1 after back and 2 after save; this activity, with its public fields, is
     * handed to FinalActivityAdListener.
     */
    public int state = 0;

    public AdView bannerAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        rootLayout = findViewById(R.id.relative_final);

        backButton = findViewById(R.id.btn_back);
        saveButton = findViewById(R.id.btn_save);
        shareButton = findViewById(R.id.btn_share);
        wallpaperButton = findViewById(R.id.btn_setwallpaper);
        mainImage = findViewById(R.id.img_main_final);

        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        activity = this;

        state = 0;

        // Reads the static StickerIds.finalBitmap. If it is null, only an error message is shown,
        // and the buttons still act on whatever mainImage displays.
        Bitmap b = StickerIds.finalBitmap;
        if (b != null)
        {
            mainImage.setImageBitmap(b);
        }
        else
        {
            Messages.show(getApplicationContext(), R.string.error_img_not_found);
        }

        // Loading starts here and runs asynchronously, so isAdLoaded() in onClick and
        // onBackPressed stays false until the load finishes, and also if it fails.
        interstitialAd = new InterstitialAd(this, getString(R.string.FB_INTRESTITIAL));
        InterstitialAdListener interstitialListener = new FinalActivityAdListener(this);
        InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(interstitialListener).build();
        interstitialAd.loadAd(interstitialLoadAdConfig);

        try
        {

            // Example: a 1080 x 1920 screen gives a box 1080 wide and 1129 high (1920 / 1.7 =
            // 1129.4, truncated by the int cast).
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.width = width;
            params.height = (int)(height/1.7);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            // The params are never applied; execution always continues with the banner setup below.
            throw new NullPointerException();
        }
        catch (Exception e)
        {
            e.printStackTrace();

            try
            {
                // This runs inside the catch of the try above, so the banner is set up on every
                // create. Its own try keeps a failure here from escaping onCreate.
                bannerAd = new AdView(this, getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);
                LinearLayout adContainer = findViewById(R.id.banner_container);
                bannerAd.setVisibility(View.VISIBLE);
                adContainer.addView(bannerAd);
                bannerAd.loadAd();
            }
            catch (Exception k)
            {
                k.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_save:

                // Set before the branch, so state is 2 whether the ad is shown or the image is
                // saved directly.
                state = 2;
                // The save happens here only when the interstitial exists and has not loaded. With
                // a loaded ad only show() is called, and no file is written in this method.
                if (interstitialAd != null && (!interstitialAd.isAdLoaded()))
                {
                    // Without an earlier grant the permission is asked for and nothing is saved;
                    // the next tap after the grant saves.
                    int check = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (check != PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                    }
                    else
                    {
                        // Saving also needs the storage mounted read-write; otherwise the tap does
                        // nothing visible.
                        if (isExternalStorageWritable()) {
                            saveImage();
                        }
                    }
                }
                else
                {
                    interstitialAd.show();
                }
                break;

            case R.id.btn_setwallpaper:
                // The dialog has no title bar and a transparent window background.
                // setCancelable(false) stops back presses and outside taps from closing it, which
                // leaves the two buttons.
                final Dialog dialog = new Dialog(FinalActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.native_setwalldialoglayout);
                dialog.setCancelable(false);
                try
                {
                    // getWindow() can return null; the catch absorbs that, and the dialog still
                    // shows with its default background.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }

                Button no = dialog.findViewById(R.id.no);
                Button yes = dialog.findViewById(R.id.yes);

                // The font is loaded from the app assets on every tap and applied to both dialog
                // buttons.
                Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "Roboto.ttf");
                no.setTypeface(typeface);
                yes.setTypeface(typeface);

                // Each listener receives this activity and the dialog.
                WallpaperClickListener dialogYesClickListener = new WallpaperClickListener(FinalActivity.this, dialog);

                CancelClickListener dialogNoClickListener = new CancelClickListener(FinalActivity.this, dialog);

                yes.setOnClickListener(dialogYesClickListener);
                no.setOnClickListener(dialogNoClickListener);

                dialog.show();
                break;

            case R.id.btn_share:
                // Draws the ImageView, with its current scaling and background, into a new
                // ARGB_8888 bitmap the size of the view.
                Bitmap bitmap = Bitmap.createBitmap(mainImage.getWidth(), mainImage.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                mainImage.draw(canvas);
                // Adds the snapshot to the device gallery with the title "title". It returns the
                // new item's content URI as a string, or null on failure.
                String path = MediaStore.Images.Media.insertImage(getContentResolver(),bitmap, "title", null);
                if (path == null)
                {
                    // The gallery could not store the image, so there is nothing to share.
                    Messages.show(getApplicationContext(), R.string.error_went_wrong);
                    break;
                }
                Uri imageuri = Uri.parse(path);
                Intent i1 = new Intent(Intent.ACTION_SEND);
                i1.putExtra(Intent.EXTRA_STREAM, imageuri);
                i1.setType("image/*");
                startActivity(i1);
                break;

        }
    }

    public void saveImage()
    {
        // The folder sits in the shared public Pictures directory. exists() is checked first, so
        // mkdirs() runs only when the folder is missing, and a false from mkdirs() stops the save.
        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Insta Funny Face Photo Editor");
        if (!myDir.exists() && !myDir.mkdirs())
        {
            Snackbar.make(rootLayout, "Soory can't create directory", Snackbar.LENGTH_SHORT).show();

            return;
        }

        // The name holds the date and the 24-hour time to the second. A file that already has the
        // same name is overwritten by FileOutputStream.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The stamp is 14 digits, so every name is "Img" plus 14 digits plus ".jpg", 21 characters
        // long.
        String date = simpleDateFormat.format(new Date());
        String name = "Img" + date + ".jpg";

        String imgpath = myDir.getAbsolutePath() + "/" + name;
        File file = new File(imgpath);
        FileOutputStream fos;
        try
        {
            fos = new FileOutputStream(file);
            // Same snapshot as in share: the view is redrawn at its laid-out size, so the file
            // matches the screen and not the source bitmap's resolution.
            Bitmap bitmap = Bitmap.createBitmap(mainImage.getWidth(), mainImage.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            mainImage.draw(canvas);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            Snackbar.make(rootLayout, "Image Saved", Snackbar.LENGTH_SHORT).show();
            fos.flush();
            fos.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Runs after the try whatever its outcome. The media-scan broadcast for the file's path
        // asks the system to index it so galleries list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 200: with RESULT_OK and data present, the returned URI is decoded into
        // a local bitmap and any IOException is printed; with RESULT_CANCELED a toast is shown.
        if (requestCode == 200)
        {
            if (resultCode == RESULT_OK)
            {
                if (data == null)
                {
                    return;
                }
                Bitmap bitmap = null;
                try
                {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (resultCode == RESULT_CANCELED)
            {
                Toast.makeText(this, "Canceled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Set before the check, so it holds for both outcomes.
        state = 1;
        // With no loaded ad the activity closes at once; with a loaded ad only show() runs, and
        // the activity stays open here.
        if (interstitialAd != null && (!interstitialAd.isAdLoaded()))
        {
            finish();
        }
        else
        {
            interstitialAd.show();
        }
    }

    /**
     * Returns true only for MEDIA_MOUNTED; read-only, removed or unmounted states return false.
     * The local state hides the field of the same name.
     */
    public boolean isExternalStorageWritable()
    {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            Log.e("state" , "yes this is writable");
            return true;
        }
        return false;
    }
}
