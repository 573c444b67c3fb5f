/*
 * Checks how the app starts under Robolectric: a full launch from the splash to the main screen,
 * and the splash's timing with and without a network. The timing tests build the splash after
 * network() sets the connectivity state, then advance the main looper by fixed steps so that each
 * assertion falls just before or just after a deadline.
 */
package alrotec.instafunny.face.editor;

import static alrotec.instafunny.face.editor.Screens.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;

import alrotec.instafunny.face.editor.activity.MainActivity;
import alrotec.instafunny.face.editor.activity.SplashScreen;
import app.editor.listeners.SplashNativeAdListener;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsSplashThenMainScreen() throws Exception {
        List<Activity> screens = AppStart.launch();
        assertEquals(2, screens.size());
        assertTrue(screens.get(0) instanceof SplashScreen);
        assertTrue(screens.get(1) instanceof MainActivity);
        // The launch must have left a non-empty MainActivity.png under target for this to pass.
        assertTrue(new File("target/MainActivity.png").length() > 0);
    }

    @Test
    public void splashAsksForAdAt8sWithNetworkAndOpensMainAt12s() {
        network(true);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Stopping at 7900 ms and then adding 200 ms puts the checks on either side of the 8 s ad
        // request.
        runFor(7900);
        assertNull(splash.nativeAd);
        runFor(200);
        // The stub loadAd stores the config's listener, so this listener's type shows that loadAd
        // ran.
        assertTrue(splash.nativeAd.listener instanceof SplashNativeAdListener);
        // Peeking leaves the started-activity queue as it is, so the later get still sees the main
        // screen.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // This brings the total to 12100 ms, just past the 12 s hand-off.
        runFor(4000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutNetworkAsksForNoAd() {
        network(false);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // 9000 ms is past the 8 s mark, yet without a network no ad is asked for and the splash
        // stays open.
        runFor(9000);
        assertNull(splash.nativeAd);
        assertFalse(splash.isFinishing());
    }

    /**
     * Moves the main looper's clock forward by millis and runs each task due by then, so delayed
     * callbacks fire at exact simulated times.
     */
    private static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
