/*
 * Shows a rate-the-app dialog that cannot be cancelled, with yes and no buttons, and loads a
 * native ad into it. Pressing yes saves a ratingGiven flag in the default shared preferences, but
 * only while a network is connected, then opens the store listing. Pressing no just closes the
 * dialog. onCreate sets up the editor, the buttons and the ad that onClick and
 * RatingNativeAdListener later rely on.
 */
package app.ui.rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;

import alrotec.instafunny.face.editor.R;

public class RateUsDialog extends Dialog implements View.OnClickListener {

    public SharedPreferences preferences;
    public Activity activity;
    public SharedPreferences.Editor preferencesEditor;
    public Button yesButton;
    public Button noButton;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Shared with RatingNativeAdListener, which binds views only when its callback ad is this same
     * object.
     */
    public NativeAd nativeAd;
    public NativeAdLayout adContainer;
    public RelativeLayout adView;

    public RateUsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Unknown view ids fall through to the dismiss call after the switch.
        switch (v.getId()) {
            case R.id.btn_no:
                dismiss();
                break;
            case R.id.btn_yes:
                ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no network, so the null check
                // comes first; with no connection the flag is not saved.
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                if (isConnected) {
                    preferencesEditor.putBoolean("ratingGiven", true);
                    preferencesEditor.apply();
                }
                // The https page is tried first; if no activity can open it, the market: link is
                // used instead.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "alrotec.instafunny.face.editor")));
                }
                catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "alrotec.instafunny.face.editor")));

                }
                break;
        }
        // Closes the dialog after any button, yes included.
        dismiss();
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferencesEditor = preferences.edit();
        setContentView(R.layout.rateus_d);
        // Back presses and taps outside do not close it, so a button is the only way out.
        setCancelable(false);

        yesButton = findViewById(R.id.btn_yes);
        noButton = findViewById(R.id.btn_no);
        this.yesButton.setOnClickListener(this);
        this.noButton.setOnClickListener(this);

        // The placement id comes from the FB_NATIVE string; loading runs asynchronously, and the
        // listener fills the views once the ad arrives.
        nativeAd = new NativeAd(activity, getContext().getString(R.string.FB_NATIVE));
        RatingNativeAdListener nativeAdListener = new RatingNativeAdListener(this);
        NativeAdBase.NativeLoadAdConfig nativeLoadAdConfig = nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build();

        nativeAd.loadAd(nativeLoadAdConfig);

    }


}
