/*
 * Splash screen that starts the ad library and then schedules two delayed tasks on one Handler. At
 * 8 s it requests a native ad if a network is connected, and at 12 s it opens MainActivity with a
 * fade and finishes.
 */
package alrotec.instafunny.face.editor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import app.editor.listeners.SplashNativeAdListener;

import alrotec.instafunny.face.editor.R;

public class SplashScreen extends Activity
{
    public NativeAdLayout adContainer;
    public RelativeLayout adView;
    public NativeAd nativeAd;
    /**
     * Created with the activity on the main thread, so both posted runnables run on the main
     * looper.
     */
    public Handler handler = new Handler();
    public static final int defaultValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);


        // Sets how the ad library reports integration errors, then initializes it; both happen
        // before any ad request.
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
        AudienceNetworkAds.initialize(this);

        handler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                boolean isNetworkAvailable = false;

                ConnectivityManager cm = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);

                // getActiveNetworkInfo() returns null when there is no active network. That case
                // and an unconnected network both skip the ad request, which leaves only the 12 s
                // task.
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                if (activeNetwork != null && activeNetwork.isConnected())
                {
                    isNetworkAvailable = true;
                }

                if (!isNetworkAvailable)
                {
                    return;
                }


                // SplashScreen.this is needed because this is the Runnable here; the listener also
                // receives the activity.
                nativeAd = new NativeAd(SplashScreen.this, getResources().getString(R.string.FB_NATIVE));
                NativeAdListener nativeAdListener = new SplashNativeAdListener(SplashScreen.this);
                NativeAd.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build();

                nativeAd.loadAd(loadAdConfig);

            }
        }, 8000);


        // After 12 s MainActivity always opens, whether or not the ad loaded. This leaves about 4
        // s after the ad request. Both runnables are dropped in onDestroy, so neither fires once
        // the splash screen is left early.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }

        }, 12000);
    }

    @Override
    public void onDestroy()
    {
        // The null token removes every pending callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
