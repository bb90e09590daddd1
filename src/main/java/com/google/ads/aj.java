/*
 * Builds an encoded string from fields that a subclass writes. encode opens a fresh byte stream
 * and au writer, runs the subclass hook b or c, and flushes. It then passes the bytes to a(byte[],
 * String), which pads them to 240 bytes, puts an MD5 digest in front and runs the 256-byte block
 * through ag and aq. The fields a (the last ACTION_UP MotionEvent) and b (display metrics for
 * scaling) are kept between calls. The writer exists only after resetWriter, so the field helpers
 * work only while encode is running.
 */
package com.google.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public abstract class aj implements ai {
  private au writer = null;
  private ByteArrayOutputStream byteStream = null;

  protected DisplayMetrics b;

  protected aj(Context context) {
    b = null;
    try {
      b = context.getResources().getDisplayMetrics();
    }
    catch (UnsupportedOperationException e) {
      // If the metrics cannot be read, density 1.0 makes the coordinate scaling in a(int, int,
      // int) leave values unchanged.
      b = new DisplayMetrics();
      b.density = 1.0F;
    }
    a = null;
  }

  /**
   * Picks c(Context) when full is true and b(Context) otherwise. Failures come back as short code
   * strings: "5" for no bytes, "7" for a missing algorithm or encoding, "3" for I/O.
   */
  private String encode(Context context, String s, boolean full)
  {
    String ret = null;

    try {
      // A new stream on each call keeps bytes from an earlier encoding out of this one.
      resetWriter();
      if (full)
        c(context);
      else
        b(context);
      byte[] bytes = writtenBytes();
      if (bytes.length == 0)
        ret = Integer.toString(5);
      else
        ret = a(bytes, s);
    } catch (NoSuchAlgorithmException e) {
      ret = Integer.toString(7);
    } catch (UnsupportedEncodingException e) {
      ret = Integer.toString(7);
    } catch (IOException e) {
      ret = Integer.toString(3);
    }
    return ret;
  }

  private void resetWriter() {
    this.byteStream = new ByteArrayOutputStream();
    this.writer = au.a(this.byteStream);
  }

  private byte[] writtenBytes() throws IOException {
    // au holds up to 4096 bytes in its own buffer, so it must be flushed before the stream is
    // read, or the result can come back empty.
    this.writer.a();
    return this.byteStream.toByteArray();
  }

  protected abstract void b(Context context);

  protected abstract void c(Context context);

  @Override
  public String a(Context context) {
    return encode(context, null, false);
  }

  @Override
  public String a(Context context, String s) {
    return encode(context, s, true);
  }

  String a(byte[] bytes, String s) throws IOException, NoSuchAlgorithmException {
    // A payload over 239 bytes is replaced by a single field 20 with value 1, so its length still
    // fits the one length byte and the 240-byte buffer.
    if (bytes.length > 239)
    {
      resetWriter();
      a(20, 1L);
      bytes = writtenBytes();
    }
    // length byte, payload and random padding up to 240 bytes
    byte[] padded;
    // Example: a 100-byte payload gets 139 random bytes, and 1 + 100 + 139 = 240. A payload of
    // exactly 239 bytes needs no fill.
    if (bytes.length < 239)
    {
      byte[] randomFill = new byte[239 - bytes.length];
      new SecureRandom().nextBytes(randomFill);
      padded = ByteBuffer.allocate(240).put((byte)bytes.length).put(bytes).put(randomFill).array();
    }
    else {
      padded = ByteBuffer.allocate(240).put((byte)bytes.length).put(bytes).array();
    }
    MessageDigest md5 = MessageDigest.getInstance("MD5");
    md5.update(padded);
    byte[] digest = md5.digest();
    // The 16-byte MD5 digest plus the 240 padded bytes makes exactly 256 bytes.
    byte[] block = ByteBuffer.allocate(256).put(digest).put(padded).array();
    byte[] encrypted = new byte[256];
    new ag().a(block, encrypted);

    // The keyed step runs only on the a(Context, String) path, and only when s is non-empty.
    if ((s != null) && (s.length() > 0))
    {
      a(s, encrypted);
    }
    return aq.a(encrypted, false);
  }

  public void a(int x, int y, int eventTime) {
    if(this.a != null) {
      this.a.recycle();
    }

    // Example: at density 2.0 the point (10, 20) is stored as (20.0, 40.0). The previous event is
    // recycled first.
    this.a = MotionEvent.obtain(0L, eventTime, MotionEvent.ACTION_UP, x * this.b.density, y * this.b.density, 0.0F, 0.0F, 0, 0.0F, 0.0F, 0, 0);
  }

  protected void a(int field, long value)
          throws IOException
  {
    this.writer.a(field, value);
  }

  protected void a(int field, String value)
          throws IOException
  {
    this.writer.a(field, value);
  }

  protected MotionEvent a = null;

  public void a(MotionEvent event)
  {
    // Only ACTION_UP is kept, copied with obtain() so the caller can recycle its own event.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (this.a != null) {
        this.a.recycle();
      }
      this.a = MotionEvent.obtain(event);
    }
  }

  void a(String key, byte[] signature)  throws UnsupportedEncodingException{
    // The key is cut to 32 characters, not 32 bytes, so multi-byte UTF-8 text can give a longer
    // key array.
    if (key.length() > 32) {
      key = key.substring(0, 32);
    }
    new ar(key.getBytes("UTF-8")).a(signature);
  }
}
