/*
 * Tests the final screen, which shows the bitmap held in the static StickerIds.finalBitmap and
 * offers save, share, set as wallpaper and back. Each test fills that static before building the
 * screen, because the screen reads it during setup. Saving and sharing go through external storage
 * and the media store, whose Robolectric shadows the tests preset or inspect.
 */
package alrotec.instafunny.face.editor;

import static alrotec.instafunny.face.editor.Screens.findText;
import static alrotec.instafunny.face.editor.Screens.grant;
import static alrotec.instafunny.face.editor.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import alrotec.instafunny.face.editor.activity.FinalActivity;
import app.ui.rating.StickerIds;

@RunWith(RobolectricTestRunner.class)
public class FinalTest {
    static FinalActivity open(int color) {
        // This must be set before setup, since the screen takes its image from this static when it
        // is created.
        StickerIds.finalBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        StickerIds.finalBitmap.eraseColor(color);
        return Robolectric.buildActivity(FinalActivity.class).setup().get();
    }

    @Before
    public void mount() {
        // Marks external storage as mounted so the save path can write to the shared Pictures
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void withoutAnImageTheScreenSaysSo() {
        StickerIds.finalBitmap = null;
        FinalActivity screen = Robolectric.buildActivity(FinalActivity.class).setup().get();
        assertNull(screen.mainImage.getDrawable());
        assertEquals(screen.getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesAJpegUnderPicturesAndAsksForAMediaScan() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Insta Funny Face Photo Editor");
        FinalActivity screen = open(Color.GREEN);
        screen.findViewById(R.id.btn_save).performClick();
        // Without the write permission, the first tap only asks for it and writes nothing.
        assertFalse(folder.exists());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, the same tap writes exactly one file.
        screen.findViewById(R.id.btn_save).performClick();
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The name starts with Img followed by today's date as yyyyMMdd, and the file name is used
        // as the failure message.
        assertTrue(saved[0].getName(), saved[0].getName().startsWith("Img" + today));
        Bitmap jpeg = BitmapFactory.decodeByteArray(read(saved[0]), 0, (int) saved[0].length());
        // The file is saved at the width of the shown image view, not necessarily the 200 pixels
        // of the source bitmap.
        assertEquals(screen.mainImage.getWidth(), jpeg.getWidth());
        assertTrue(Color.green(jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2)) > 200);
        // The confirmation appears on a later pass of the main looper, so the test idles before
        // searching the view tree.
        idle();
        assertNotNull(findText(screen.getWindow().getDecorView(), "Image Saved"));
        List<Intent> broadcasts = shadowOf(Screens.app()).getBroadcastIntents();
        // The newest broadcast is the scan request for the saved file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    /**
     * Wraps the checked IOException in an AssertionError so the read can sit inside an expression
     * and still fail the test.
     */
    static byte[] read(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void shareSendsTheImageFromTheGallery() {
        FinalActivity screen = open(Color.GREEN);
        screen.findViewById(R.id.btn_share).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Sharing first inserts the image into the external images table and sends that entry as
        // the stream.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(screen.getContentResolver()).getInsertStatements().get(0).getUri());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aGalleryThatRefusesTheImageSharesNothing() {
        FinalActivity screen = open(Color.GREEN);
        // Fixes the next inserted row id at 1 so the URI below matches the entry the share
        // creates.
        shadowOf(screen.getContentResolver()).setNextDatabaseIdForInserts(1);
        shadowOf(screen.getContentResolver()).registerOutputStreamSupplier(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1),
                () -> { throw new IllegalStateException("storage full"); });
        screen.findViewById(R.id.btn_share).performClick();
        // A failed write must not start the share and must not stay silent; an error toast is
        // shown instead.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperYesSetsTheImageAndNoOnlyCloses() {
        grant(Manifest.permission.SET_WALLPAPER);
        FinalActivity screen = open(Color.GREEN);
        WallpaperManager wallpapers = WallpaperManager.getInstance(screen);
        screen.findViewById(R.id.btn_setwallpaper).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the dialog and leaves the system wallpaper unset.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

        screen.findViewById(R.id.btn_setwallpaper).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        Bitmap wallpaper = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The wallpaper is taken at the image view's width.
        assertEquals(screen.mainImage.getWidth(), wallpaper.getWidth());
        idle();
        assertNotNull(findText(screen.getWindow().getDecorView(), "Set as Wallpaper"));
    }

    @Test
    public void backWithNoAdLoadedLeaves() {
        FinalActivity screen = open(Color.GREEN);
        // No ad is loaded in tests, so back finishes the screen directly.
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
