// Stand-in for the Google AdMob SDK's own 256-byte block cipher, which is not rebuilt: it copies
// the block unchanged.
package com.google.ads;

public final class ag {
    public void a(byte[] in, byte[] out) {
        System.arraycopy(in, 0, out, 0, in.length);
    }
}
