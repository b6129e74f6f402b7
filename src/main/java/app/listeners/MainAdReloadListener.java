/*
 * On ad close, only loads a fresh interstitial, with no navigation, unlike the listener that also
 * opens background selection.
 */
package app.listeners;

import com.google.android.gms.ads.AdListener;
import com.zalbenor.picture3dmaker.MainActivity;

public class MainAdReloadListener extends AdListener {
    public final MainActivity activity;

    public MainAdReloadListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.loadInterstitialAd();
    }
}
