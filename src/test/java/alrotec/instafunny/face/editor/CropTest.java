/*
 * Drives the crop step end to end under Robolectric. A gallery pick is handed to the main screen,
 * which opens the crop screen. The crop screen loads the image into the static CropSession, and
 * its result is passed back to the main screen, which then starts the editor with the saved crop.
 * The pick and done helpers hold that order, so each test only adds the taps and checks between
 * them. CropSession is static and outlives a screen, so every test starts from a cleared session.
 */
package alrotec.instafunny.face.editor;

import static alrotec.instafunny.face.editor.Screens.await;
import static alrotec.instafunny.face.editor.Screens.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import alrotec.instafunny.face.editor.activity.EditActivity;
import alrotec.instafunny.face.editor.activity.MainActivity;
import com.gartera.crop.CropImageActivity;
import com.gartera.crop.CropSession;
import lib.common.crop.CropOptions;
import lib.common.crop.CropResult;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
    private MainActivity main;

    @Before
    public void open() {
        // The session outlives earlier tests; without clearing it, the wait in pick could pass at
        // once on a bitmap left by a previous test.
        CropSession.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Hands the gallery's pick to the main screen and opens the crop screen it starts. */
    private CropImageActivity pick(Uri photo) throws InterruptedException {
        // Request code 2 is the one the gallery button starts its pick with, so the main screen
        // treats this as a picked photo and starts the crop screen.
        main.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(photo));
        CropImageActivity crop = Screens.next(main);
        // Loading is asynchronous, so the wait ends on either outcome: the bitmap reaches the
        // session, or the screen gives up and finishes, as it does for a file that is not an
        // image.
        await(() -> CropSession.bitmap != null || crop.isFinishing());
        return crop;
    }

    /** Taps done and hands the crop screen's result back to the main screen. */
    private CropResult done(CropImageActivity crop) throws InterruptedException {
        crop.findViewById(R.id.btn_done).performClick();
        await(crop::isFinishing);
        Intent data = shadowOf(crop).getResultIntent();
        // 203 is the request code the main screen started the crop with, so forwarding the result
        // here lets it start the editor or show an error.
        main.onActivityResult(203, shadowOf(crop).getResultCode(), data);
        return data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
    }

    private static Bitmap decode(Uri uri) throws IOException {
        // Reading through the content resolver lets both file and content URIs decode, and the
        // stream is closed even if decoding fails.
        try (InputStream in = Screens.app().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void pickedPhotoIsCroppedToTheCentredSquareAndEdited() throws Exception {
        CropImageActivity crop = pick(photo(300, 200));
        CropResult result = done(crop);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Worked numbers: a 300 by 200 photo gives a 200 square centred across the width, with its
        // left edge at (300 - 200) / 2 = 50 and its right edge at 50 + 200 = 250.
        assertEquals(new Rect(50, 0, 250, 200), result.cropRect);

        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the crop's output as a string extra, not as the intent's data.
        Bitmap cropped = decode(Uri.parse(edit.getStringExtra("FINAL_URI")));
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertTrue(Color.red(cropped.getPixel(20, 20)) > 200);
    }

    @Test
    public void rotateTurnsTheImageByTheStepBeforeTheCrop() throws Exception {
        CropImageActivity crop = pick(photo(300, 200));
        crop.findViewById(R.id.btn_rotate).performClick();
        // One tap of rotate is expected to add one 90 degree step.
        assertEquals(90, crop.cropImageView.getRotatedDegrees());
        CropResult result = done(crop);
        assertEquals(90, result.rotation);
        Bitmap cropped = decode(result.uri);
        // After the turn the image is 200 by 300, so its centred square is again 200 wide.
        assertEquals(200, cropped.getWidth());
        // Turned clockwise, the red top half of the photo is now on the right.
        assertTrue(Color.blue(cropped.getPixel(20, 20)) > 200);
        assertTrue(Color.red(cropped.getPixel(180, 20)) > 200);
    }

    @Test
    public void windowIsTheWholeImageWhenNoAspectRatioIsFixed() throws Exception {
        // Builds the crop screen directly with default options and bypasses the main screen, so no
        // aspect ratio is fixed.
        Intent intent = new Intent(main, CropImageActivity.class)
                .putExtra("CROP_IMAGE_EXTRA_SOURCE", photo(200, 300))
                .putExtra("CROP_IMAGE_EXTRA_OPTIONS", new CropOptions());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        await(() -> CropSession.bitmap != null);
        // With a free ratio the window covers the whole 200 by 300 image.
        assertEquals(new Rect(0, 0, 200, 300), crop.cropImageView.getCropRect());
        // Setting the flag after loading changes the window at once; the expected 200 square sits
        // (300 - 200) / 2 = 50 down from the top.
        crop.cropImageView.options.fixAspectRatio = true;
        assertEquals(new Rect(0, 50, 200, 250), crop.cropImageView.getCropRect());
    }

    @Test
    public void aUriThatIsNotAnImageReturns204AndTheMainScreenSaysSo() throws Exception {
        // A real text file gives a URI that opens but cannot decode as a bitmap.
        File text = File.createTempFile("note", ".txt", Screens.app().getCacheDir());
        CropImageActivity crop = pick(Uri.fromFile(text));
        assertTrue(crop.isFinishing());
        // 204 is the crop screen's error result, which the main screen answers with a toast
        // instead of starting the editor.
        assertEquals(204, shadowOf(crop).getResultCode());
        main.onActivityResult(203, 204, shadowOf(crop).getResultIntent());
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void closeAndBackCancel() throws Exception {
        CropImageActivity crop = pick(photo(300, 200));
        crop.findViewById(R.id.btn_close).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());

        // A second pick on the same main screen checks the back key the same way as the close
        // button.
        crop = pick(photo(300, 200));
        crop.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        // Cancelling also empties the session, so no loaded bitmap outlives the crop screen.
        assertNull(CropSession.bitmap);
    }

    @Test
    public void optionsTheCropCannotHonourAreRefused() {
        CropOptions options = new CropOptions();
        // A zero term cannot describe the shape of a window.
        options.aspectRatioY = 0;
        assertThrows(IllegalArgumentException.class, options::validate);
        // An empty URI is refused before any crop screen is started.
        assertThrows(IllegalArgumentException.class, () -> main.startCrop(Uri.EMPTY));
    }
}
