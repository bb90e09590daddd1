// Stand-in for the Google AdMob SDK's signal interface that aj implements.
package com.google.ads;

import android.content.Context;

public interface ai {
    String a(Context context);

    String a(Context context, String key);
}
