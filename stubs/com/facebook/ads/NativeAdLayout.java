// Stand-in for the ad network SDK (com.facebook.ads): a plain replacement so that the app runs
// without it. No ad ever loads and no ad content is made up.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The slot a native ad view is added to. */
public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
