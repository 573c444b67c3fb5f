package app.ui.rating;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Lets the actions that open the store or share the app's link run only while a network is
 * connected, the same check RateUsDialog and SplashScreen make before going online.
 */
public class ActionGuard {
    private final Activity activity;

    public ActionGuard(Activity activity) {
        this.activity = activity;
    }

    public boolean isAllowed() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
