/*
 * Tests the main screen's entry points. Camera and gallery each check runtime permissions, then
 * start a capture or a pick for a result, and the returned image goes to the crop screen under
 * request code 203. Refused permissions lead to a snackbar whose action opens this app's system
 * settings page. The more apps, rate and share buttons act only with a network, and back opens the
 * exit screen when no ad is loaded.
 */
package alrotec.instafunny.face.editor;

import static alrotec.instafunny.face.editor.Screens.findText;
import static alrotec.instafunny.face.editor.Screens.grant;
import static alrotec.instafunny.face.editor.Screens.idle;
import static alrotec.instafunny.face.editor.Screens.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import alrotec.instafunny.face.editor.activity.BackActivity;
import alrotec.instafunny.face.editor.activity.MainActivity;
import com.gartera.crop.CropImageActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * These are the permissions the camera button needs, and all three are granted before the
     * camera tests.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private MainActivity main;

    @Before
    public void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void cameraWritesIntoANewGalleryEntryAndCropsIt() {
        grant(CAMERA);
        // Sets whether the package manager reports a camera, which decides whether a tap starts a
        // capture or shows the toast.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        main.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1, capture.requestCode);
        // The screen creates an output URI before the capture, and the capture intent is told to
        // write into that same URI.
        assertNotNull(main.cameraImageUri);
        assertEquals(main.cameraImageUri, capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The result carries no data because the image is already at cameraImageUri.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(203, crop.requestCode);
        // The crop's source is the camera's output URI, not anything taken from the result intent.
        assertEquals(main.cameraImageUri, crop.intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE"));
    }

    @Test
    public void withoutACameraAToastSaysSo() {
        grant(CAMERA);
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        main.findViewById(R.id.btn_camera).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry! Your device doesn't support Camera"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionsShowASnackbarWhoseSettingOpensTheAppsSettings() {
        // Nothing is granted here, so the gallery button requests storage under code 200.
        main.findViewById(R.id.btn_gallery).performClick();
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);
        // 0 means granted and -1 denied; one denial is enough to bring up the snackbar.
        main.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0, -1});
        idle();
        assertNotNull(findText(main.getWindow().getDecorView(), main.getString(R.string.runtime_permission_msg)));
        // The snackbar's action button is found by its label.
        findText(main.getWindow().getDecorView(), "SETTING").performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + main.getPackageName()), settings.getData());
    }

    @Test
    public void permissionResultsCountAsGrantedOnlyWhenAllAreGranted() {
        String[] two = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Both permissions granted: the pick starts straight from the result.
        main.onRequestPermissionsResult(200, two, new int[]{0, 0});
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivity().getAction());
        main.onRequestPermissionsResult(200, two, new int[]{-1, 0});
        // A denied entry and an empty result both start nothing, so an empty array does not count
        // as all granted.
        main.onRequestPermissionsResult(200, new String[0], new int[0]);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void galleryAsksForStorageThenPicksAnImage() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // 2 is the pick request code that CropTest feeds back as a gallery result.
        assertEquals(2, pick.requestCode);
    }

    @Test
    public void storeAndShareActionsRunOnlyWithANetwork() {
        // Offline, none of the three buttons starts anything.
        network(false);
        main.findViewById(R.id.btn_moreapp).performClick();
        main.findViewById(R.id.btn_rateus).performClick();
        main.findViewById(R.id.btn_share).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // Online, more apps opens the developer's store page and rate opens this app's own page.
        network(true);
        main.findViewById(R.id.btn_moreapp).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=alroTec",
                shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.btn_rateus).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=alrotec.instafunny.face.editor",
                shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps a SEND intent in a chooser, and its text ends with this app's store page.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=alrotec.instafunny.face.editor"));
    }

    @Test
    public void backWithNoAdLoadedOpensTheExitScreen() {
        // With no ad loaded, back starts the exit screen.
        main.onBackPressed();
        assertEquals(BackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
