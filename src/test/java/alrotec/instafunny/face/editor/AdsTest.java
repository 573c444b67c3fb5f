/*
 * Robolectric tests that call each screen's ad listener directly, as the ad SDK would, and check
 * the effect. The native-ad tests go through assertBinds, which needs the slot to start empty. The
 * interstitial tests call onInterstitialDismissed and then check the next started activity, the
 * captured StickerIds.finalBitmap, a saved file or the crop result. Tests that read static state
 * (StickerIds.finalBitmap, CropSession) set or clear it first, so earlier values can't satisfy the
 * check.
 */
package alrotec.instafunny.face.editor;

import static alrotec.instafunny.face.editor.Screens.await;
import static alrotec.instafunny.face.editor.Screens.grant;
import static alrotec.instafunny.face.editor.Screens.network;
import static alrotec.instafunny.face.editor.Screens.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import alrotec.instafunny.face.editor.activity.BackActivity;
import alrotec.instafunny.face.editor.activity.EditActivity;
import alrotec.instafunny.face.editor.activity.FinalActivity;
import alrotec.instafunny.face.editor.activity.MainActivity;
import alrotec.instafunny.face.editor.activity.SplashScreen;
import app.ui.rating.RateUsDialog;
import app.ui.rating.StickerIds;
import com.gartera.crop.CropImageActivity;
import com.gartera.crop.CropSession;
import lib.common.crop.CropOptions;

/** Each ad listener called as the ad network calls it, with its own screen's ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Another ad's load changes nothing; the screen's own ad is bound into its slot. */
    private static void assertBinds(NativeAd ad, ViewGroup slot) {
        // A load for an ad other than the screen's own must leave the slot empty, so the listener
        // has to compare the ad it is given.
        ad.listener.onAdLoaded(new NativeAd(slot.getContext(), "other"));
        assertEquals(0, slot.getChildCount());
        ad.listener.onAdLoaded(ad);
        // Exactly one child, the inflated ad layout, recognised by its call-to-action view.
        assertEquals(1, slot.getChildCount());
        assertNotNull(slot.getChildAt(0).findViewById(R.id.native_ad_call_to_action));
    }

    @Test
    public void mainScreenBindsItsNativeAd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertBinds(main.nativeAd, main.findViewById(R.id.native_ad_container));
        // Checks by identity that the banner view is the first child of its container.
        assertTrue(main.adContainer.getChildAt(0) == main.adView);
    }

    @Test
    public void splashBindsItsNativeAd() {
        // Marks the device as connected before the splash is created.
        network(true);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Runs the main looper's tasks due within 8 seconds, so the splash's delayed work happens
        // before its ad is checked.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertBinds(splash.nativeAd, splash.findViewById(R.id.native_ad_container));
    }

    @Test
    public void exitScreenAndRatingPromptBindTheirNativeAds() {
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        assertBinds(back.nativeAd, back.findViewById(R.id.native_ad_container));
        // The first visit to the exit screen shows the rating prompt, so the latest dialog is a
        // RateUsDialog.
        RateUsDialog dialog = (RateUsDialog) ShadowDialog.getLatestDialog();
        assertBinds(dialog.nativeAd, dialog.findViewById(R.id.native_facebook_ad_container));
    }

    @Test
    public void mainInterstitialDismissalOpensTheExitScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.interstitialAd.listener.onInterstitialDismissed(main.interstitialAd);
        assertEquals(BackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editInterstitialDismissalCapturesAndOpensTheFinalScreen() throws Exception {
        // EditActivity gets a 100 x 100 photo, passed as a uri string under FINAL_URI.
        Intent intent = new Intent(Screens.app(), EditActivity.class).putExtra("FINAL_URI", photo(100, 100).toString());
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Cleared so that the width check can only pass if this dismissal captured a new bitmap.
        StickerIds.finalBitmap = null;
        edit.interstitialAd.listener.onInterstitialDismissed(edit.interstitialAd);
        assertEquals(FinalActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertEquals(edit.editLayout.getWidth(), StickerIds.finalBitmap.getWidth());
    }

    @Test
    public void finalInterstitialDismissalFinishesAfterBackAndSavesAfterSave() {
        // Mounted storage and the write permission let FinalActivity save into the public Pictures
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StickerIds.finalBitmap = android.graphics.Bitmap.createBitmap(50, 50, android.graphics.Bitmap.Config.ARGB_8888);
        StickerIds.finalBitmap.eraseColor(Color.GREEN);
        FinalActivity screen = Robolectric.buildActivity(FinalActivity.class).setup().get();
        // state picks what dismissal does: 2 saves exactly one file and keeps the screen open, and
        // 1 finishes it.
        screen.state = 2;
        screen.interstitialAd.listener.onInterstitialDismissed(screen.interstitialAd);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Insta Funny Face Photo Editor");
        assertEquals(1, folder.listFiles().length);
        assertFalse(screen.isFinishing());
        screen.state = 1;
        screen.interstitialAd.listener.onInterstitialDismissed(screen.interstitialAd);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cropInterstitialDismissalCrops() throws Exception {
        CropSession.clear();
        CropOptions options = new CropOptions();
        Intent intent = new Intent(Screens.app(), CropImageActivity.class)
                .putExtra("CROP_IMAGE_EXTRA_SOURCE", photo(100, 100)).putExtra("CROP_IMAGE_EXTRA_OPTIONS", options);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // Decoding runs on a worker thread, so the test waits until CropSession holds the bitmap
        // before cropping.
        await(() -> CropSession.bitmap != null);
        crop.interstitialAd.listener.onInterstitialDismissed(crop.interstitialAd);
        // The write also runs on a worker thread and posts its result to the main looper, so
        // finishing is awaited as well.
        await(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }
}
