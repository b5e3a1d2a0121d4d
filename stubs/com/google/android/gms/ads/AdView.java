// Stand-in for the ads SDK banner view; serves no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Banner slot for layouts. It never gets an ad, so it stays empty (0x0 when wrap_content). */
public class AdView extends FrameLayout {

    /**
     * There is no setAdSize or setAdUnitId, both of which the real AdView requires before loadAd.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is served: the banner stays empty. */
    public void loadAd(AdRequest request) {
    }

    /** Nothing runs, so there is nothing to resume. */
    public void resume() {
    }

    /** Nothing runs, so there is nothing to pause. */
    public void pause() {
    }

    /** Nothing was loaded, so there is nothing to release. */
    public void destroy() {
    }
}
