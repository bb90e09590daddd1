// Stand-in for the Airpush SDK's interstitial view: ad services are not rebuilt, so it reports that
// no ad is available.
package com.aqrxonxyev.bafgujurrf123003;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    public AdView(Activity activity, String placement, String type, boolean testMode,
            boolean caching, String animation) {
        super(activity);
    }

    public void setAdListener(c listener) {
        listener.b();
    }
}
