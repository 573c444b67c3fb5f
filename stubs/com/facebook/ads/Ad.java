// Stand-in for the ad network SDK (com.facebook.ads): a plain replacement so that the app runs
// without it. No ad ever loads and no ad content is made up.
package com.facebook.ads;

public interface Ad {
}
