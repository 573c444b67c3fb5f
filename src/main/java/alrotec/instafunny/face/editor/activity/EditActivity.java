/*
 * Loads a photo named by the "FINAL_URI" intent extra, decodes it on a background task into the
 * main image view, and lets the user browse sticker categories over it. Each category button hides
 * the controls of stickers already on the edit area, then fills a horizontal RecyclerView with
 * that category's drawable ids. Tapping a sticker hands the adapter and position to
 * StickerClickListener. The Done button opens a confirmation dialog whose listeners receive this
 * activity and the dialog. The screen also loads an interstitial ad and a banner ad.
 */
package alrotec.instafunny.face.editor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import app.editor.listeners.DismissClickListener;
import app.editor.listeners.DoneClickListener;
import app.editor.listeners.InterstitialDismissListener;
import app.editor.listeners.StickerClickListener;
import app.ui.rating.StickerIds;
import app.ui.rating.StickerView;

import alrotec.instafunny.face.editor.R;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * One click listener serves every button and the edit area, telling them apart by view id.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Being static, these flags outlive any single activity instance and can be read by any class.
     * Only seven categories have a flag; comic, face and funny have none.
     */
    public static boolean isBeardAdded = false, isMoustacheAdded = false, isHairAdded = false, isGoggleAdded = false, isCapAdded = false, isLipsAdded = false, isFlowerAdded = false;

    public Uri imageUri;
    public ImageView mainImage, beardImage, moustacheImage, hairImage, gogglesImage, faceImage, capImage, flowerImage, funnyImage, lipsImage, comicImage, backButton;

    public StickerView overlayFirst, overlaySecond, overlayThird, overlayFourth, overlayFifth, overlaySixth, overlaySeventh, overlayEighth, overlayNinth, overlayTenth;

    public ImageView doneButton;
    public RelativeLayout editLayout;
    public RecyclerView stickerList;
    /**
     * Written by ImageLoadTask on its worker thread and then returned to onPostExecute, so it
     * holds the most recently decoded photo or null.
     */
    public Bitmap bitmap;
    public InterstitialAd interstitialAd;
    public AdView bannerAd;


    @Override
    public void onBackPressed() {
        // The back dispatcher handles the press first, then the activity is finished in any case.
        getOnBackPressedDispatcher().onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Every handled case returns at once. Ids not listed reach the empty default and do
        // nothing.
        switch (view.getId()) {
            case R.id.btn_back:
                // Unlike onBackPressed, the back button finishes without the back dispatcher.
                finish();
                return;
            case R.id.btn_done:
                // A fresh dialog is built on each Done tap; none is reused between taps.
                Dialog dialog = new Dialog(this);
                // FEATURE_NO_TITLE must be requested before setContentView, or Android throws an
                // AndroidRuntimeException.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.native_confimdialoglayout);
                // Back presses and outside touches cannot close it, so it stays up until one of
                // the button listeners acts.
                dialog.setCancelable(false);

                // getWindow can return null. The catch keeps the dialog usable with its default
                // background.
                try {
                    //noinspection ConstantConditions
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                Button yesBtn = dialog.findViewById(R.id.yes);
                Button cancelBtn = dialog.findViewById(R.id.cancel);

                Typeface tf = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "Roboto.ttf");

                cancelBtn.setTypeface(tf);
                yesBtn.setTypeface(tf);

                // Both listeners get the activity and the dialog, so they can act on either.
                yesBtn.setOnClickListener(new DoneClickListener(this, dialog));
                cancelBtn.setOnClickListener(new DismissClickListener(this, dialog));

                dialog.show();

                return;
            case R.id.imageview_beard:
                // Clearing placed stickers' controls first means only the new category's list is
                // in focus. For example, tapping the beard button loads StickerIds.beardStickers
                // tagged "BEARD".
                hideOverlays();
                // The name string becomes the adapter's category and travels with each sticker
                // click.
                showStickers(StickerIds.beardStickers, "BEARD");
                return;
            case R.id.imageview_cap:
                hideOverlays();
                showStickers(StickerIds.capStickers, "CAP");
                return;
            case R.id.imageview_comic:
                hideOverlays();
                showStickers(StickerIds.comicStickers, "COMIC");

                return;
            case R.id.imageview_face:
                hideOverlays();
                showStickers(StickerIds.faceStickers, "FACE");

                return;
            case R.id.imageview_flower:
                hideOverlays();
                showStickers(StickerIds.flowerStickers, "FLOWER");

                return;
            case R.id.imageview_funny:
                hideOverlays();
                showStickers(StickerIds.funnyStickers, "FUNNY");

                return;
            case R.id.imageview_goggles:
                hideOverlays();
                showStickers(StickerIds.goggleStickers, "GOGGLE");

                return;

            case R.id.imageview_hair:
                hideOverlays();
                showStickers(StickerIds.hairStickers, "HAIR");

                return;
            case R.id.imageview_lips:
                hideOverlays();
                showStickers(StickerIds.lipsStickers, "LIPS");

                return;
            case R.id.imageview_mounch:

                hideOverlays();
                showStickers(StickerIds.moustacheStickers, "MOUSTACHE");

                return;
            // A tap on the edit area itself, not on a child that takes the click, closes the list
            // and hides the controls.
            case R.id.relative_edit:
                stickerList.setVisibility(View.GONE);
                hideOverlays();
                return;
            default:
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // The sticker flags are static: a new editor starts with no sticker placed.
        isBeardAdded = isMoustacheAdded = isHairAdded = isGoggleAdded = isCapAdded = isLipsAdded = isFlowerAdded = false;
        editLayout = findViewById(R.id.relative_edit);
        backButton = findViewById(R.id.btn_back);
        doneButton = findViewById(R.id.btn_done);
        mainImage = findViewById(R.id.img_main);
        beardImage = findViewById(R.id.imageview_beard);
        moustacheImage = findViewById(R.id.imageview_mounch);
        hairImage = findViewById(R.id.imageview_hair);
        gogglesImage = findViewById(R.id.imageview_goggles);
        faceImage = findViewById(R.id.imageview_face);
        capImage = findViewById(R.id.imageview_cap);
        flowerImage = findViewById(R.id.imageview_flower);
        funnyImage = findViewById(R.id.imageview_funny);
        comicImage = findViewById(R.id.imageview_comic);
        lipsImage = findViewById(R.id.imageview_lips);
        stickerList = findViewById(R.id.face_recycler_view);
        // The edit area is registered too, which makes the relative_edit case in onClick
        // reachable.
        editLayout.setOnClickListener(this);
        beardImage.setOnClickListener(this);
        moustacheImage.setOnClickListener(this);
        hairImage.setOnClickListener(this);
        gogglesImage.setOnClickListener(this);
        faceImage.setOnClickListener(this);
        capImage.setOnClickListener(this);
        flowerImage.setOnClickListener(this);
        funnyImage.setOnClickListener(this);
        lipsImage.setOnClickListener(this);
        comicImage.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Sizing runs before the image is loaded, so the photo is laid out in the final edit-area
        // size.
        setupEditLayout();
        Intent intent = getIntent();
        if (intent != null) {
            // getString returns null when the key is absent, and Uri.parse then throws, so
            // launchers must always supply this extra.
            imageUri = Uri.parse(intent.getExtras().getString("FINAL_URI"));
        }
        if (imageUri != null) {
            // Decoding runs off the main thread, and the progress dialog blocks input until it
            // ends.
            new ImageLoadTask(imageUri).execute();
        }
        stickerList.setHasFixedSize(true);
        // The horizontal orientation shows stickers in one scrolling row below or over the photo.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        stickerList.setLayoutManager(mLayoutManager);

        // The interstitial is only loaded here. The listener gets the activity so it can act when
        // the ad is dismissed.
        interstitialAd = new InterstitialAd(this, getString(R.string.FB_INTRESTITIAL));
        InterstitialDismissListener interstitialAdListener = new InterstitialDismissListener(this);
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
        setupEditLayout();
        // Any banner failure is printed and ignored, so the editor still opens without an ad.
        try {
            bannerAd = new AdView(this, getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.banner_container);
            bannerAd.setVisibility(View.VISIBLE);
            adContainer.addView(bannerAd);
            bannerAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Hides the selection controls of every sticker placed on the edit layout.
    public void hideOverlays() {
        // Only direct children are checked. Anything that is not a StickerView, such as plain
        // image views, is skipped.
        for (int i = 0; i < editLayout.getChildCount(); i++) {
            if (editLayout.getChildAt(i) instanceof StickerView) {
                StickerView stickerView = (StickerView) editLayout.getChildAt(i);
                // INVISIBLE keeps each view's space in the layout, so the sticker's size and
                // position do not change.
                stickerView.contentImage.setVisibility(View.INVISIBLE);
                stickerView.deleteButton.setVisibility(View.INVISIBLE);
                stickerView.rotateButton.setVisibility(View.INVISIBLE);
                stickerView.scaleButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Draws the view's current content into an ARGB_8888 bitmap of the view's size, at 4 bytes per
     * pixel. A 1080 x 1129 view therefore needs about 4.9 MB. A view not yet laid out has width or
     * height 0, and createBitmap throws; that is caught, as is running out of memory, and null is
     * returned.
     */
    public static Bitmap captureBitmap(View card) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cardCanvas = new Canvas(bitmap);
            card.draw(cardCanvas);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * A new adapter replaces the old one on each call. If construction fails, the list keeps its
     * previous visibility and adapter.
     */
    public void showStickers(Integer[] stickerIds, String name) {
        try {
            StickerAdapter stickerAdapter = new StickerAdapter(this.getApplicationContext(), stickerIds, name);
            stickerList.setVisibility(View.VISIBLE);
            stickerList.setAdapter(stickerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker.
     * execute() passes no arguments, so the URI comes from the constructor instead.
     */
    public class ImageLoadTask extends AsyncTask<String, String, Bitmap> {
        public ProgressDialog progressDialog;
        public Uri imageUri;

        public ImageLoadTask(Uri imageUri) {
            this.imageUri = imageUri;
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Loading image...");
            // Not cancelable, so the user cannot dismiss it while the decode is still running.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Bitmap doInBackground(String... urls) {
            try {
                // Clears the shared field so a failed decode returns null, not an older bitmap.
                bitmap = null;
                // try-with-resources closes the stream even if decoding throws. decodeStream
                // returns null for data it cannot decode.
                try (InputStream in = getApplicationContext().getContentResolver().openInputStream(imageUri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // Runs on the main thread, where views may be updated. A null result clears the main
            // image.
            mainImage.setImageBitmap(result);

            if (progressDialog.isShowing() && progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        /**
         * Holds the outer activity so StickerClickListener can reach it through the adapter.
         */
        public EditActivity activity = EditActivity.this;
        public Context context;
        public Integer[] stickerIds;
        /**
         * Holds the category name given to showStickers, such as "BEARD". It starts empty only
         * until the constructor sets it.
         */
        public String category = "";

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            public StickerViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.display_image);
            }
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item, viewGroup, false);
            return new StickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, final int position) {
            // Glide loads the drawable resource id at this position, using the application context
            // from the constructor.
            Glide.with(context).load(stickerIds[position]).into(holder.image);
            // A new listener is made on each bind and captures the position as it was at bind
            // time.
            holder.itemView.setOnClickListener(new StickerClickListener(this, position));
        }

        public StickerAdapter(Context context, Integer[] stickerIds, String category) {
            this.context = context;
            this.stickerIds = stickerIds;
            this.category = category;
        }

        @Override
        public int getItemCount() {
            // An empty id array gives an empty list.
            return this.stickerIds.length;
        }
    }

    // Sizes the edit area to the screen width and the screen height divided by 1.7, centred.
    public final void setupEditLayout() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            // On a 1080 x 1920 screen this is 1920 / 1.7 = 1129.41, which the int cast truncates
            // to 1129.
            int height = (int) (point.y / 1.7);
            // The MATCH_PARENT and WRAP_CONTENT values are overwritten by exact pixel sizes on the
            // next lines.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = width;

            layoutParams.height = height;
            // Centres the edit area inside its parent.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            // New params replace the old ones, so layout rules set in XML on this view no longer
            // apply.
            editLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
