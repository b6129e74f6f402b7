/*
 * When the interstitial ad is closed, loads a fresh interstitial and then continues to background
 * selection.
 */
package app.listeners;

import com.google.android.gms.ads.AdListener;
import com.zalbenor.picture3dmaker.MainActivity;

public class MainAdClosedListener extends AdListener {

	public final MainActivity activity;

	public MainAdClosedListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		activity.loadInterstitialAd();
		activity.openBackgroundSelect();
	}
}
