// Stand-in for the Google AdMob SDK's text encoder: Base64 through Android's encoder, URL-safe on
// request.
package com.google.ads;

import android.util.Base64;

public final class aq {
    public static String a(byte[] bytes, boolean urlSafe) {
        return Base64.encodeToString(bytes, (urlSafe ? Base64.URL_SAFE : Base64.DEFAULT) | Base64.NO_WRAP);
    }
}
