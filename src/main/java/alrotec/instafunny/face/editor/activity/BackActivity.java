/*
 * Shows an exit-confirmation screen with yes and no buttons. On each creation, unless a rating was
 * already recorded, it advances a visit counter in default shared preferences that decides when to
 * show a rating dialog. It also starts loading a native ad that is destroyed with the activity.
 * Yes closes every activity in the task's affinity, while no and the back key both return to
 * MainActivity.
 */
package alrotec.instafunny.face.editor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import app.editor.listeners.NativeAdBinder;
import app.ui.rating.RateUsDialog;

import alrotec.instafunny.face.editor.R;

public class BackActivity extends AppCompatActivity implements View.OnClickListener {

    public Activity activity;
    public ImageView yesButton, noButton;
    public SharedPreferences sp;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout adContainer;
    public NativeAd nativeAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        activity = this;
        noButton = findViewById ( R.id.btn_no_backadsdialog );
        yesButton = findViewById ( R.id.btn_yes_backadsdialog );

        yesButton.setOnClickListener ( this );
        noButton.setOnClickListener ( this );

        // The counter cycles 0→1→2→3→1. A 0 or 3 shows the dialog and resets to 1, so the dialog
        // appears on the first visit and then on every third visit after it (visits 1, 4, 7…).
        // Once "ratingGiven" is true, none of this runs.
        if (!sp.getBoolean("ratingGiven", false)) {
            if (sp.getInt("ratingCnt", 0) == 3 || sp.getInt("ratingCnt", 0) == 0) {
                SharedPreferences.Editor spe = sp.edit();
                spe.putInt("ratingCnt", 1);
                spe.apply();
                final RateUsDialog alert = new RateUsDialog(activity);
                alert.show();
                overridePendingTransition(R.anim.slide_in, R.anim.hold_act);
            } else {
                SharedPreferences.Editor spe = sp.edit();
                spe.putInt("ratingCnt", sp.getInt("ratingCnt", 0) + 1);
                spe.apply();
            }
        }
        // Loading is asynchronous; results go to a NativeAdBinder built around this activity. The
        // field must be set here because onDestroy calls destroy on it unconditionally.
        nativeAd = new NativeAd(this, getResources().getString(R.string.FB_NATIVE));
        NativeAdBinder nativeAdListener = new NativeAdBinder(this);
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    @Override
    public void onDestroy() {
        nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity rather than returning to whatever was below, and finish
        // removes this screen so it is not revisited.
        startActivity ( new Intent ( getApplicationContext(), MainActivity.class ) );
        overridePendingTransition( R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId ( )) {
            case R.id.btn_yes_backadsdialog:
                // Finishes this activity and all activities beneath it that share its affinity,
                // which ends the app's visible task.
                finishAffinity ( );
                break;
            case R.id.btn_no_backadsdialog:
                onBackPressed ( );
                break;
        }
    }
}
