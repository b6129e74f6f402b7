// Stand-in for the ad service's listener, which no registry serves: only the members the app
// calls or overrides, each doing nothing unless a subclass says otherwise.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
