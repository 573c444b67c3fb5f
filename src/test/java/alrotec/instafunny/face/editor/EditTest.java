/*
 * Tests the sticker editor. It shows the cropped photo named by its intent extra, lists a
 * category's stickers when that category's button is tapped, and adds the tapped sticker to the
 * edit area as a StickerView. On a confirmed done, it captures the edit area into the static
 * StickerIds.finalBitmap and starts the final screen. The tap helper follows the same path a user
 * takes: category button, then list item, then the newest child of the edit area. The gesture
 * tests send raw touch events so the sticker's own move, scale and rotate handling runs.
 */
package alrotec.instafunny.face.editor;

import static alrotec.instafunny.face.editor.Screens.await;
import static alrotec.instafunny.face.editor.Screens.idle;
import static alrotec.instafunny.face.editor.Screens.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alrotec.instafunny.face.editor.activity.EditActivity;
import alrotec.instafunny.face.editor.activity.FinalActivity;
import app.ui.rating.StickerIds;
import app.ui.rating.StickerView;
import com.gartera.utils.TextFont;

@RunWith(RobolectricTestRunner.class)
public class EditTest {
    /**
     * The buttons are in the same order as STICKERS, so index i pairs a button with the id array
     * its list should show.
     */
    private static final int[] CATEGORIES = {R.id.imageview_beard, R.id.imageview_mounch, R.id.imageview_hair,
            R.id.imageview_goggles, R.id.imageview_face, R.id.imageview_cap, R.id.imageview_flower,
            R.id.imageview_comic, R.id.imageview_funny, R.id.imageview_lips};
    /**
     * assertSame below needs the adapter to hold these same array objects, not equal ones.
     */
    private static final Integer[][] STICKERS = {StickerIds.beardStickers, StickerIds.moustacheStickers,
            StickerIds.hairStickers, StickerIds.goggleStickers, StickerIds.faceStickers, StickerIds.capStickers,
            StickerIds.flowerStickers, StickerIds.comicStickers, StickerIds.funnyStickers, StickerIds.lipsStickers};

    private EditActivity edit;

    @Before
    public void open() throws Exception {
        edit = editor();
    }

    private static EditActivity editor() throws Exception {
        // The photo URI travels as a string extra, the same form the crop step hands over.
        Intent intent = new Intent(Screens.app(), EditActivity.class).putExtra("FINAL_URI", photo(200, 200).toString());
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The photo appears asynchronously, so tests begin only once the main image has a
        // drawable.
        await(() -> edit.mainImage.getDrawable() != null);
        return edit;
    }

    /** Shows a category's list and taps its sticker; returns the edit area's newest sticker. */
    private static StickerView tap(EditActivity edit, int category, int position) {
        edit.findViewById(category).performClick();
        // Lets the list bind its rows first; otherwise findViewHolderForAdapterPosition can return
        // null.
        idle();
        edit.stickerList.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // Placed stickers are appended, so the last child of the edit area is the newest one.
        return (StickerView) edit.editLayout.getChildAt(edit.editLayout.getChildCount() - 1);
    }

    private static int stickers(EditActivity edit) {
        // One child of the edit area is not counted as a sticker, so an empty area counts as zero.
        return edit.editLayout.getChildCount() - 1;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // obtain stores the same values as both local and raw coordinates, which is why the rotate
        // gesture below passes screen positions.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static int pixel(Drawable drawable) {
        // Draws the drawable into a fresh 96 square and samples its centre, so the check reads the
        // colour that is actually drawn, whatever the drawable's type.
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 96, 96);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(48, 48);
    }

    @Test
    public void theCroppedPhotoShowsAfterAProgressDialog() {
        // The first dialog shown is the loading progress dialog, and it is already dismissed by
        // the time the image is shown.
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) edit.mainImage.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
    }

    @Test
    public void eachCategoryListsItsStickersWithThumbnails() throws Exception {
        for (int i = 0; i < CATEGORIES.length; i++) {
            edit.findViewById(CATEGORIES[i]).performClick();
            // Each category tap sets the list's adapter, so it is read again inside the loop.
            EditActivity.StickerAdapter adapter = (EditActivity.StickerAdapter) edit.stickerList.getAdapter();
            assertEquals(View.VISIBLE, edit.stickerList.getVisibility());
            assertSame(STICKERS[i], adapter.stickerIds);
        }
        // After the loop the list shows the last category, lips; idling binds its rows, and the
        // wait covers thumbnails that load later.
        idle();
        await(() -> ((ImageView) edit.stickerList.getChildAt(1)).getDrawable() != null);
        assertEquals(StickerIds.lipsStickers.length, edit.stickerList.getChildCount());
    }

    @Test
    public void flaggedCategoriesSwapTheirStickerAndOthersAddOne() {
        StickerView beard = tap(edit, R.id.imageview_beard, 0);
        assertEquals("BEARD", beard.getImageView().getTag());
        Drawable first = beard.getImageView().getBackground();
        // A second beard tap changes the art of the existing beard sticker instead of adding a new
        // one.
        tap(edit, R.id.imageview_beard, 1);
        assertEquals(1, stickers(edit));
        assertNotEquals(first, beard.getImageView().getBackground());

        // Face stickers are not swapped: two taps add two, and 1 beard plus 2 faces gives 3.
        tap(edit, R.id.imageview_face, 0);
        tap(edit, R.id.imageview_face, 1);
        assertEquals(3, stickers(edit));
    }

    @Test
    public void deletedStickersArePlacedAgainAndASecondEditorStartsEmpty() throws Exception {
        for (int category : new int[]{R.id.imageview_beard, R.id.imageview_cap}) {
            // Deleting the only sticker of a swapping category must leave the next tap free to
            // place a fresh one: 0 after the delete, 1 after the tap.
            tap(edit, category, 0).deleteButton.performClick();
            assertEquals(0, stickers(edit));
            tap(edit, category, 1);
            assertEquals(1, stickers(edit));
            // Tapping index 0 here swaps the sticker just placed, and deleting it leaves the area
            // empty for the next category.
            tap(edit, category, 0).deleteButton.performClick();
        }
        tap(edit, R.id.imageview_goggles, 0);
        // The second editor is built while the first still holds a goggles sticker; getting
        // exactly one sticker after one tap shows nothing was carried over.
        EditActivity second = editor();
        tap(second, R.id.imageview_goggles, 0);
        assertEquals(1, stickers(second));
    }

    @Test
    public void stickersDragScaleRotateAndFreeze() {
        StickerView sticker = tap(edit, R.id.imageview_beard, 0);
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        touch(sticker, MotionEvent.ACTION_MOVE, 130, 120);
        // Dragging from (100, 100) to (130, 120) moves by (30, 20); these expected margins mean
        // the sticker started at zero margins.
        assertEquals(30, sticker.layoutParams.leftMargin);
        assertEquals(20, sticker.layoutParams.topMargin);

        int width = sticker.getWidth();
        touch(sticker.scaleButton, MotionEvent.ACTION_DOWN, 0, 0);
        touch(sticker.scaleButton, MotionEvent.ACTION_MOVE, 40, 40);
        // A 40 pixel diagonal drag on the scale handle is expected to widen the sticker by 80,
        // twice the drag.
        assertEquals(width + 80, sticker.layoutParams.width);

        // Lets layout run so getWidth and getHeight give the scaled size before the centre is
        // worked out.
        idle();
        int[] parent = new int[2];
        edit.editLayout.getLocationOnScreen(parent);
        float centerX = parent[0] + sticker.layoutParams.leftMargin + sticker.getWidth() / 2f;
        float centerY = parent[1] + sticker.layoutParams.topMargin + sticker.getHeight() / 2f;
        // The down point is 100 to the right of the centre (angle 0) and the move is 100 below it
        // (angle 90, since y grows downward), so the sticker should turn by 90 degrees.
        touch(sticker.rotateButton, MotionEvent.ACTION_DOWN, centerX + 100, centerY);
        touch(sticker.rotateButton, MotionEvent.ACTION_MOVE, centerX, centerY + 100);
        assertEquals(90, sticker.getRotation(), 1);

        int left = sticker.layoutParams.leftMargin;
        // A frozen sticker must ignore drag, scale, rotate and delete; each one is tried in turn
        // and the old values are checked.
        sticker.setFreeze(true);
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        touch(sticker, MotionEvent.ACTION_MOVE, 180, 180);
        touch(sticker.scaleButton, MotionEvent.ACTION_DOWN, 0, 0);
        touch(sticker.scaleButton, MotionEvent.ACTION_MOVE, 40, 40);
        touch(sticker.rotateButton, MotionEvent.ACTION_DOWN, centerX + 100, centerY);
        // This move would turn the sticker by minus 90 if rotation were still live.
        touch(sticker.rotateButton, MotionEvent.ACTION_MOVE, centerX, centerY - 100);
        sticker.deleteButton.performClick();
        assertEquals(left, sticker.layoutParams.leftMargin);
        assertEquals(width + 80, sticker.layoutParams.width);
        assertEquals(90, sticker.getRotation(), 1);
        assertEquals(1, stickers(edit));
    }

    @Test
    public void colorTintsAndOpacityFadesAPlacedSticker() {
        StickerView sticker = tap(edit, R.id.imageview_beard, 0);
        sticker.setColor(Color.RED);
        // Tinting with pure red keeps full red in the sampled pixel, and the green check allows 2
        // either way.
        int tinted = pixel(sticker.getImageView().getBackground());
        assertEquals(255, Color.red(tinted));
        assertEquals(82, Color.green(tinted), 2);
        sticker.setOpacity(128);
        // Opacity is applied as the alpha of the sticker's background drawable.
        assertEquals(128, sticker.getImageView().getBackground().getAlpha());
        sticker.deleteButton.performClick();
        tap(edit, R.id.imageview_beard, 1);
        assertEquals(1, stickers(edit));
    }

    @Test
    public void tappingTheEmptyAreaHidesTheListAndEveryStickersControls() {
        StickerView beard = tap(edit, R.id.imageview_beard, 0);
        StickerView face = tap(edit, R.id.imageview_face, 0);
        // Tapping the edit area itself, not a sticker, hides the list and the controls of every
        // placed sticker.
        edit.editLayout.performClick();
        assertEquals(View.GONE, edit.stickerList.getVisibility());
        for (StickerView sticker : new StickerView[]{beard, face}) {
            for (View control : new View[]{sticker.contentImage, sticker.deleteButton, sticker.rotateButton, sticker.scaleButton}) {
                assertEquals(View.INVISIBLE, control.getVisibility());
            }
        }
    }

    @Test
    public void doneYesCapturesTheEditAreaForTheFinalScreen() {
        StickerView sticker = tap(edit, R.id.imageview_beard, 0);
        // Cleared first so the checks read a bitmap made by this tap and not one left by another
        // test.
        StickerIds.finalBitmap = null;
        edit.findViewById(R.id.btn_done).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        Bitmap captured = StickerIds.finalBitmap;
        assertEquals(edit.editLayout.getWidth(), captured.getWidth());
        assertEquals(edit.editLayout.getHeight(), captured.getHeight());
        View clipart = sticker.getImageView();
        // Centre of the sticker's image in edit area coordinates: the sticker's offset, plus the
        // image's offset inside it, plus half the image's size.
        int x = sticker.getLeft() + clipart.getLeft() + clipart.getWidth() / 2;
        int y = sticker.getTop() + clipart.getTop() + clipart.getHeight() / 2;
        // Alpha is masked off, so only the RGB of that pixel is compared.
        assertEquals(0x6D4C41, captured.getPixel(x, y) & 0xFFFFFF);
    }

    @Test
    public void doneCancelOnlyClosesAndBackLeaves() {
        edit.findViewById(R.id.btn_done).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(edit).getNextStartedActivity());
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void anEmptyCaptureShowsAnErrorAndStays() {
        edit.findViewById(R.id.btn_done).performClick();
        // Shrinking the edit area to zero before confirming leaves nothing to capture, so the
        // editor is expected to show an error toast and not move on.
        edit.editLayout.layout(0, 0, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals(edit.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textFontDrawsInTheRobotoAsset() {
        ViewGroup dialog = (ViewGroup) LayoutInflater.from(edit).inflate(R.layout.native_confimdialoglayout, null);
        TextFont question = (TextFont) dialog.getChildAt(0);
        // The copies of the view's paint differ only in typeface, so measuring the same text with
        // each shows which font the view really uses.
        Paint roboto = new Paint(question.getPaint());
        roboto.setTypeface(Typeface.createFromAsset(edit.getAssets(), "Roboto.ttf"));
        Paint plain = new Paint(question.getPaint());
        plain.setTypeface(Typeface.DEFAULT);
        String text = question.getText().toString();
        assertEquals(roboto.measureText(text), question.getPaint().measureText(text), 0.01);
        assertNotEquals(plain.measureText(text), question.getPaint().measureText(text), 0.01);
        assertNotNull(question.getTypeface());
    }
}
