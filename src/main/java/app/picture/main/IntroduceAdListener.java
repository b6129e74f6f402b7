package app.picture.main;

import com.google.android.gms.ads.AdListener;
import com.zalbenor.picture3dmaker.IntroduceActivity;

/**
 * Banner listener of the intro screen; the banner needs no reaction to its events.
 */
public class IntroduceAdListener extends AdListener {
    public final IntroduceActivity activity;

    /**
     * Nothing is overridden, so every ad event falls to AdListener's empty defaults.
     */
    public IntroduceAdListener(final IntroduceActivity activity) {
        this.activity = activity;
    }
}
