// Stand-in for the Google AdMob SDK's keyed stream cipher: the JDK's ARCFOUR applied in place.
package com.google.ads;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class ar {
    private final byte[] key;

    public ar(byte[] key) {
        this.key = key;
    }

    public void a(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("ARCFOUR");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
            cipher.update(data, 0, data.length, data, 0);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
