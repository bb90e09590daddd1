// Stand-in for the Airpush SDK's app-wall manager: ad services are not rebuilt, so it reports an ad
// as cached and shows nothing, closing the wall at once.
package com.aqrxonxyev.bafgujurrf123003;

import android.app.Activity;

public class p {
    private final a listener;

    public p(Activity activity, a listener) {
        this.listener = listener;
    }

    public void a() {
        listener.b();
    }

    public void a(Activity activity, b kind) {
        listener.a();
    }
}
