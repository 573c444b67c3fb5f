/*
 * Robolectric tests for the exit screen and its rating prompt. Each visit() builds a fresh
 * BackActivity through create, start and resume. The prompt's visit count and given flag live in
 * the default SharedPreferences under ratingCnt and ratingGiven, so tests that need a known count
 * write it themselves. ShadowDialog.reset clears the last shown dialog, so getLatestDialog
 * reflects only the next visit.
 */
package alrotec.instafunny.face.editor;

import static alrotec.instafunny.face.editor.Screens.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import alrotec.instafunny.face.editor.activity.BackActivity;
import alrotec.instafunny.face.editor.activity.MainActivity;
import app.ui.rating.RateUsDialog;

@RunWith(RobolectricTestRunner.class)
public class BackScreenTest {

    private static BackActivity visit() {
        return Robolectric.buildActivity(BackActivity.class).setup().get();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Screens.app());
    }

    @Test
    public void yesEndsTheAppAndNoOrBackReturnToTheMainScreen() {
        BackActivity back = visit();
        back.findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertTrue(back.isFinishing());

        // 0 means the back key. The no button and back are each tried on a new screen, and both
        // must start MainActivity and finish.
        for (int button : new int[]{R.id.btn_no_backadsdialog, 0}) {
            back = visit();
            if (button == 0) {
                back.onBackPressed();
            } else {
                back.findViewById(button).performClick();
            }
            assertEquals(MainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
            assertTrue(back.isFinishing());
        }
    }

    @Test
    public void ratingPromptShowsOnTheFirstVisitThenEveryThirdUntilGiven() {
        StringBuilder shown = new StringBuilder();
        // Seven visits must prompt on visits 1, 4 and 7 only.
        for (int i = 0; i < 7; i++) {
            ShadowDialog.reset();
            visit();
            shown.append(ShadowDialog.getLatestDialog() instanceof RateUsDialog ? 'R' : '-');
        }
        assertEquals("R--R--R", shown.toString());

        // With ratingGiven set, no dialog appears even when ratingCnt is 3.
        prefs().edit().putBoolean("ratingGiven", true).putInt("ratingCnt", 3).apply();
        ShadowDialog.reset();
        visit();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingYesStoresRatingGivenOnlyOnlineAndOpensTheStorePage() {
        // Offline and then online: yes opens the app's store page either way, but ratingGiven is
        // stored only when connected.
        for (boolean online : new boolean[]{false, true}) {
            network(online);
            BackActivity back = visit();
            RateUsDialog dialog = (RateUsDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btn_yes).performClick();
            assertEquals(online, prefs().getBoolean("ratingGiven", false));
            assertEquals("https://play.google.com/store/apps/details?id=alrotec.instafunny.face.editor",
                    shadowOf(back).getNextStartedActivity().getDataString());
            assertFalse(dialog.isShowing());
            // Resets the count so the next visit shows the prompt again.
            prefs().edit().putInt("ratingCnt", 0).apply();
        }
    }

    @Test
    public void ratingNoOnlyCloses() {
        BackActivity back = visit();
        RateUsDialog dialog = (RateUsDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(prefs().getBoolean("ratingGiven", false));
        // No does not start any activity.
        assertNull(shadowOf(back).getNextStartedActivity());
    }
}
