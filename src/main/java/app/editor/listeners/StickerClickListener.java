/*
 * Applies a sticker, chosen by adapter position, to the edit screen. The adapter's category string
 * picks one of ten overlay fields on EditActivity, and the resource at stickerIds[index] is
 * decoded and wrapped in a StickerView added to editLayout. Seven categories are single-slot: the
 * first click creates the view and sets a static flag on EditActivity, and later clicks only swap
 * the image on that view. FACE, COMIC and FUNNY build a new view on every click. Afterwards every
 * overlay that exists gets a click handler that calls hideOverlays.
 */
package app.editor.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import alrotec.instafunny.face.editor.activity.EditActivity;

import app.ui.rating.StickerView;

public class StickerClickListener implements View.OnClickListener {
    /**
     * Adapter that supplies the category, the sticker resource ids, the context and the activity
     * whose overlay fields are changed.
     */
    private final EditActivity.StickerAdapter owner;
    /**
     * Position into owner.stickerIds; it must lie within that array or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private final int index;

    public StickerClickListener(EditActivity.StickerAdapter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Matching ignores case, so "face" and "FACE" choose the same branch. A category matching
        // none of the ten names adds nothing, but the overlay click handlers below are still
        // rewired.
        if (owner.category.equalsIgnoreCase("FACE")) {

            // hideOverlays runs before the new view is added, so it acts on the overlays already
            // present, not on the one created here.
            owner.activity.hideOverlays();
            // Place the image on the fifth overlay
            Bitmap bitmap21 = BitmapFactory.decodeResource(owner.activity.getResources(), owner.stickerIds[index]);
            // No flag is checked for FACE. Each click adds one more StickerView to editLayout, and
            // overlayFifth then points only at the newest one; earlier face views are not removed
            // here.
            owner.activity.overlayFifth = new StickerView(owner.context, bitmap21, false);
            owner.activity.editLayout.addView(owner.activity.overlayFifth);
            // The tag records the category on the sticker's inner image view.
            owner.activity.overlayFifth.getImageView().setTag("FACE");
        } else if (owner.category.equalsIgnoreCase("GOGGLE")) {

            // isGoggleAdded is static on EditActivity, so it is shared by every instance and
            // outlives this listener; it decides between creating the goggle view and reusing
            // overlayFourth.
            if (!EditActivity.isGoggleAdded) { // If it is for for first time
                owner.activity.hideOverlays();
                // Place the image on the fourth overlay
                Bitmap bitmap1 = BitmapFactory.decodeResource(owner.activity.getResources(), owner.stickerIds[index]);
                // GOGGLE is the only category whose StickerView is built with true as the third
                // argument; all others pass false.
                owner.activity.overlayFourth = new StickerView(owner.context, bitmap1, true);
                owner.activity.editLayout.addView(owner.activity.overlayFourth);
                owner.activity.overlayFourth.getImageView().setTag("GOGGLE");
                // The else branch relies on overlayFourth holding the view made here for as long
                // as this flag stays true.
                EditActivity.isGoggleAdded = true;
            } else {
                // Example: a first GOGGLE click at index 2 builds overlayFourth from
                // stickerIds[2]. A second click at index 5 lands here and only replaces that
                // view's background with stickerIds[5], so the same single goggle view stays in
                // place.
                ImageView imageView4 = owner.activity.overlayFourth.getImageView();
                Bitmap  bitmap41 = BitmapFactory.decodeResource(owner.activity.getResources(), owner.stickerIds[index]);
                Drawable d4 = new BitmapDrawable(owner.activity.getResources(), bitmap41);
                // The background is cleared to null and then set to the new drawable; hideOverlays
                // is not called on this reuse path.
                imageView4.setBackground(null);
                imageView4.setBackground(d4);
            }
        }
        else if (owner.category.equalsIgnoreCase("BEARD")) {

            // Uses the same create-once pattern as GOGGLE, with isBeardAdded and overlayFirst.
            if (!EditActivity.isBeardAdded) { // If it is for for first time
                owner.activity.hideOverlays();
                // Place the image on the first overlay
                Bitmap bitmap1 = BitmapFactory.decodeResource(owner.activity.getResources(), owner.stickerIds[index]);
                owner.activity.overlayFirst = new StickerView(owner.context, bitmap1, false);
                owner.activity.editLayout.addView(owner.activity.overlayFirst);
                owner.activity.overlayFirst.getImageView().setTag("BEARD");
                EditActivity.isBeardAdded = true;
            } else {
                // The reuse path needs overlayFirst to hold the view from the first BEARD click;
                // the new bitmap replaces its background.
                ImageView imageView1 = owner.activity.overlayFirst.getImageView();
                Bitmap bitmap1 = BitmapFactory.decodeResource(owner.activity.getResources(), owner.stickerIds[index]);
                Drawable d1 = new BitmapDrawable(owner.activity.getResources(), bitmap1);
                imageView1.setBackground(null);
                imageView1.setBackground(d1);
            }
        } else if (owner.category.equalsIgnoreCase("MOUSTACHE")) {
            // MOUSTACHE follows the same pattern with isMoustacheAdded and overlaySecond.
            if (!EditActivity.isMoustacheAdded) { // If it is for for first time
                owner.activity.hideOverlays();
                // Place the image on the Second overlay
                Bitmap bitmap1 = BitmapFactory.decodeResource(owner.activity.getResources(), owner.stickerIds[index]);
                owner.activity.overlaySecond = new StickerView(owner.context, bitmap1, false);
                owner.activity.editLayout.addView(owner.activity.overlaySecond);
                owner.activity.overlaySecond.getImageView().setTag("MOUSTACHE");
                EditActivity.isMoustacheAdded = true;
            } else {
                // Swaps only the drawable on the existing moustache view; no new view is added.
                ImageView imageView2 = owner.activity.overlaySecond.getImageView();
                Bitmap bitmap3 = BitmapFactory.decodeResource(owner.activity.getResources(), owner.stickerIds[index]);
                Drawable d2 = new BitmapDrawable(owner.activity.getResources(), bitmap3);
                imageView2.setBackground(null);
                imageView2.setBackground(d2);
            }
        } else if (owner.category.equalsIgnoreCase("HAIR")) {
            // HAIR follows the same pattern with isHairAdded and overlayThird.
            if (!EditActivity.isHairAdded) { // If it is for for first time
                owner.activity.hideOverlays();
                // Place the image on the Third overlay
                Bitmap bitmap2 = BitmapFactory.decodeResource(owner.activity.getResources(), owner.stickerIds[index]);
                owner.activity.overlayThird = new StickerView(owner.context, bitmap2, false);
                owner.activity.editLayout.addView(owner.activity.overlayThird);
                owner.activity.overlayThird.getImageView().setTag("HAIR");
                EditActivity.isHairAdded = true;
            } else {
                ImageView imageView3 = owner.activity.overlayThird.getImageView();
                Bitmap bitmap3 = BitmapFactory.decodeResource(owner.activity.getResources(), owner.stickerIds[index]);
                Drawable d3 = new BitmapDrawable(owner.activity.getResources(), bitmap3);
                imageView3.setBackground(null);
                imageView3.setBackground(d3);
            }
        } else if (owner.category.equalsIgnoreCase("CAP")) {
            // CAP follows the same pattern with isCapAdded and overlaySeventh.
            if (!EditActivity.isCapAdded) { // If it is for for first time
                owner.activity.hideOverlays();
                // Place the image on the Seventh overlay
                Bitmap bitmap1 = BitmapFactory.decodeResource(owner.activity.getResources(), owner.stickerIds[index]);
                owner.activity.overlaySeventh = new StickerView(owner.context, bitmap1, false);
                owner.activity.editLayout.addView(owner.activity.overlaySeventh);
                owner.activity.overlaySeventh.getImageView().setTag("CAP");
                EditActivity.isCapAdded = true;
            } else {
                ImageView imageView7 = owner.activity.overlaySeventh.getImageView();
                Bitmap bitmap7 = BitmapFactory.decodeResource(owner.activity.getResources(), owner.stickerIds[index]);
                Drawable d7 = new BitmapDrawable(owner.activity.getResources(), bitmap7);
                imageView7.setBackground(null);
                imageView7.setBackground(d7);
            }
        } else if (owner.category.equalsIgnoreCase("LIPS")) {
            // LIPS follows the same pattern with isLipsAdded and overlayTenth.
            if (!EditActivity.isLipsAdded) { // If it is for for first time
                owner.activity.hideOverlays();
                // Place the image on the Tenth overlay
                Bitmap bitmap10 = BitmapFactory.decodeResource(owner.activity.getResources(), owner.stickerIds[index]);
                owner.activity.overlayTenth = new StickerView(owner.context, bitmap10, false);
                owner.activity.editLayout.addView(owner.activity.overlayTenth);
                owner.activity.overlayTenth.getImageView().setTag("LIPS");
                EditActivity.isLipsAdded = true;
            } else {
                ImageView imageView10 = owner.activity.overlayTenth.getImageView();
                Bitmap bitmap10 = BitmapFactory.decodeResource(owner.activity.getResources(), owner.stickerIds[index]);
                Drawable d10 = new BitmapDrawable(owner.activity.getResources(), bitmap10);
                imageView10.setBackground(null);
                imageView10.setBackground(d10);
            }
        }else if (owner.category.equalsIgnoreCase("FLOWER")) {
            // FLOWER follows the same pattern with isFlowerAdded and overlaySixth.
            if (!EditActivity.isFlowerAdded) { // If it is for for first time
                owner.activity.hideOverlays();
                // Place the image on the Sixth overlay
                Bitmap bitmap6 = BitmapFactory.decodeResource(owner.activity.getResources(), owner.stickerIds[index]);
                owner.activity.overlaySixth = new StickerView(owner.context, bitmap6, false);
                owner.activity.editLayout.addView(owner.activity.overlaySixth);
                owner.activity.overlaySixth.getImageView().setTag("FLOWER");
                EditActivity.isFlowerAdded = true;
            } else {
                ImageView imageView6 = owner.activity.overlaySixth.getImageView();
                Bitmap bitmap61 = BitmapFactory.decodeResource(owner.activity.getResources(), owner.stickerIds[index]);
                Drawable d6 = new BitmapDrawable(owner.activity.getResources(), bitmap61);
                imageView6.setBackground(null);
                imageView6.setBackground(d6);
            }
        }  else if (owner.category.equalsIgnoreCase("COMIC")) {
            // COMIC, like FACE, has no flag: every click adds a new view and overlayEighth is
            // repointed to it.
            owner.activity.hideOverlays();
            // Place the image on the Eighth overlay
            Bitmap bitmap8 = BitmapFactory.decodeResource(owner.activity.getResources(), owner.stickerIds[index]);
            owner.activity.overlayEighth = new StickerView(owner.context, bitmap8, false);
            owner.activity.editLayout.addView(owner.activity.overlayEighth);
            owner.activity.overlayEighth.getImageView().setTag("COMIC");
        } else if (owner.category.equalsIgnoreCase("FUNNY")) {
            // FUNNY behaves the same way, using overlayNinth.
            owner.activity.hideOverlays();
            // Place the image on the Ninth overlay
            Bitmap bitmap9 = BitmapFactory.decodeResource(owner.activity.getResources(), owner.stickerIds[index]);
            owner.activity.overlayNinth = new StickerView(owner.context, bitmap9, false);
            owner.activity.editLayout.addView(owner.activity.overlayNinth);
            owner.activity.overlayNinth.getImageView().setTag("FUNNY");
        }
        // This runs after whichever branch was taken, even when no category matched. Each non-null
        // overlay gets a fresh listener on every sticker click; setOnClickListener replaces the
        // previous one, so handlers do not pile up. For FACE, COMIC and FUNNY, only the newest
        // view is reached through its field.
        if (owner.activity.overlayFifth != null) {
            owner.activity.overlayFifth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping an overlay view calls hideOverlays on the activity and does nothing
                    // else.
                    owner.activity.hideOverlays();
                }
            });
        }
        if (owner.activity.overlayFourth != null) {
            owner.activity.overlayFourth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    owner.activity.hideOverlays();
                }
            });
        }
        if (owner.activity.overlayFirst != null) {
            owner.activity.overlayFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    owner.activity.hideOverlays();
                }
            });
        }
        if (owner.activity.overlaySecond != null) {
            owner.activity.overlaySecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    owner.activity.hideOverlays();
                }
            });
        }
        if (owner.activity.overlayThird != null) {
            owner.activity.overlayThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    owner.activity.hideOverlays();
                }
            });
        }
        if (owner.activity.overlaySeventh != null) {
            owner.activity.overlaySeventh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    owner.activity.hideOverlays();
                }
            });
        }
        if (owner.activity.overlayTenth != null) {
            owner.activity.overlayTenth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    owner.activity.hideOverlays();
                }
            });
        }
        if (owner.activity.overlaySixth != null) {
            owner.activity.overlaySixth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    owner.activity.hideOverlays();
                }
            });
        }

        if (owner.activity.overlayEighth != null) {
            owner.activity.overlayEighth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    owner.activity.hideOverlays();
                }
            });
        }
        if (owner.activity.overlayNinth != null) {
            owner.activity.overlayNinth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    owner.activity.hideOverlays();
                }
            });
        }

    }
}
