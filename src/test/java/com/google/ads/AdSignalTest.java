/*
 * Checks the signal an aj subclass builds. Its fields are written through au and packed into one
 * 256-byte block: an MD5 digest followed by a length-prefixed payload, then Base64 encoded. The
 * tests also cover the fallback results for an oversized or empty payload, the keyed ARCFOUR form,
 * and how touch input is scaled and filtered. Signal writes fixed fields, so every expected byte
 * can be spelled out by hand.
 */
package com.google.ads;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.Base64;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The ad signal encoding of au and aj. */
@RunWith(RobolectricTestRunner.class)
public class AdSignalTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A signal as the SDK's own subclasses write one: b() the short form, c() the full one. */
    private static final class Signal extends aj {
        final String text;

        Signal(Context context, String text) {
            super(context);
            this.text = text;
        }

        @Override
        protected void b(Context context) {
            try {
                if (text.length() > 0) {
                    a(1, 150L);
                    a(2, text);
                }
            } catch (IOException e) {
                // The writer calls declare IOException, which the override cannot throw, so it is
                // rethrown as an AssertionError that fails the test.
                throw new AssertionError(e);
            }
        }

        @Override
        protected void c(Context context) {
            b(context);
            try {
                a(3, 1L);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Taking ints lets values above 0x7F be written without casts; each value keeps only its low
     * byte.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    /** Checks the block's digest and returns the payload it carries. */
    private static byte[] payload(byte[] block) throws Exception {
        assertEquals(256, block.length);
        // Bytes 0–15 must be the MD5 of bytes 16–255; byte 16 holds the payload length and the
        // payload follows it.
        byte[] rest = Arrays.copyOfRange(block, 16, 256);
        assertArrayEquals(MessageDigest.getInstance("MD5").digest(rest), Arrays.copyOf(block, 16));
        return Arrays.copyOfRange(rest, 1, 1 + rest[0]);
    }

    @Test
    public void signalIsOneDigestedBlockCarryingTheFieldsAsText() throws Exception {
        byte[] block = Base64.decode(new Signal(context, "ok").a(context), Base64.DEFAULT);
        // Tag 0x08 is field 1 with wire type 0. 150 becomes 0x96 (low seven bits 0x16 plus the
        // continuation bit) then 0x01. Tag 0x12 is field 2 with wire type 2, followed by length 2
        // and "ok".
        assertArrayEquals(bytes(0x08, 0x96, 0x01, 0x12, 2, 'o', 'k'), payload(block));
    }

    @Test
    public void writerPutsTagsVarintsAndByteCountPrefixedStringsOnTheStreamInOrder() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // An 8-byte buffer makes the later arrays take both the fill-and-flush path and the
        // straight-to-stream path.
        au writer = au.a(stream, 8);
        writer.a(1, 150L);
        writer.a(300L);
        writer.a(2, "é");
        writer.b(-1);
        byte[] larger = new byte[6];
        Arrays.fill(larger, (byte) 7);
        writer.a(larger);
        byte[] huge = new byte[20];
        Arrays.fill(huge, (byte) 9);
        writer.a(huge);
        writer.a(0x55);
        // Without this flush, the last bytes stay in the buffer and the stream comes out short.
        writer.a();
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // 300 becomes 0xAC 0x02, "é" has two UTF-8 bytes, and b(-1) takes five bytes ending in
        // 0x0F.
        expected.write(bytes(0x08, 0x96, 0x01, 0xAC, 0x02, 0x12, 2, 0xC3, 0xA9, 0xFF, 0xFF, 0xFF, 0xFF, 0x0F));
        expected.write(larger);
        expected.write(huge);
        expected.write(0x55);
        assertArrayEquals(expected.toByteArray(), stream.toByteArray());

        // With no stream, the tag and value fill both buffer bytes. The third byte needs a flush,
        // and that throws au$a.
        au streamless = au.a(null, 2);
        streamless.a(1, 1L);
        try {
            streamless.a(3);
            fail();
        } catch (au$a expectedFailure) {
        }
    }

    @Test
    public void anOversizedPayloadBecomesFieldTwentyAndAnEmptyOneGivesFive() throws Exception {
        char[] longText = new char[300];
        Arrays.fill(longText, 'x');
        byte[] block = Base64.decode(new Signal(context, new String(longText)).a(context), Base64.DEFAULT);
        // 0xA0 0x01 is tag 160 = 20 << 3 as a varint, followed by value 1.
        assertArrayEquals(bytes(0xA0, 0x01, 0x01), payload(block));
        assertEquals("5", new Signal(context, "").a(context));
    }

    @Test
    public void aKeyAppliesTheStreamCipherToTheFullSignal() throws Exception {
        byte[] sealed = Base64.decode(new Signal(context, "ok").a(context, "secret-key"), Base64.DEFAULT);
        // Decrypting with the same key recovers the block, whose payload carries the full c form
        // including 0x18 0x01.
        Cipher cipher = Cipher.getInstance("ARCFOUR");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("secret-key".getBytes("UTF-8"), "ARCFOUR"));
        assertArrayEquals(bytes(0x08, 0x96, 0x01, 0x12, 2, 'o', 'k', 0x18, 0x01), payload(cipher.doFinal(sealed)));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void touchesAreScaledByDensityAndOnlyActionUpEventsAreKept() {
        Signal signal = new Signal(context, "");
        signal.a(10, 20, 0);
        assertEquals(20f, signal.a.getX(), 0f);
        assertEquals(40f, signal.a.getY(), 0f);
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 3, 4, 0);
        signal.a(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 2, 0));
        assertEquals(20f, signal.a.getX(), 0f);
        signal.a(up);
        assertEquals(MotionEvent.ACTION_UP, signal.a.getAction());
        assertEquals(3f, signal.a.getX(), 0f);
    }
}
