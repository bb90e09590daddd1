package com.google.ads;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffered writer for protobuf-style tags, varints and length-prefixed strings. totalBytesWritten
 * counts every byte accepted.
 */
public final class au
{
    private final byte[] buffer;

    private final int limit;

    private int position;

    private final OutputStream output;

    private int totalBytesWritten = 0;

    /**
     * Create an instance that writes to an {@link OutputStream} with a
     * 4096-byte buffer.
     *
     * @param output The stream to write to.
     */
    public static au a(final OutputStream output) {
      return a(output, 4096);
    }

    /**
     * Create an instance that writes to an {@link OutputStream} with the
     * given buffer size.
     *
     * @param output The stream to write to.
     * @param bufferSize The size of the internal buffer.
     */
    public static au a(
        final OutputStream output, final int bufferSize) {
      return new au(output, new byte[bufferSize]);
    }

    private au(final OutputStream output, final byte[] buffer) {
      this.output = output;
      this.buffer = buffer;
      this.position = 0;
      this.limit = buffer.length;
    }

    /**
     * Empties the buffer into the stream; with no stream it throws instead.
     */
    private void refreshBuffer() throws IOException {
      if (this.output == null) {
        throw new au$a();
      } else {
        output.write(buffer, 0, position);
        position = 0;
      }
    }

    /**
     * Must run before reading the target stream, or up to a buffer's worth of bytes is still held
     * here.
     */
    public final void a() throws IOException {
      if (this.output != null) {
        refreshBuffer();
      }
    }

    /**
     * Write a single byte.
     */
    public final void a(final byte value) throws IOException {
      if (position == limit) {
        refreshBuffer();
      }

      buffer[position++] = value;
      ++totalBytesWritten;
    }

    /**
     * Write a single byte.
     */
    public final void a(final int value) throws IOException {
      a((byte)value);
    }

    /**
     * Write a single tag.
     */
    public final void a(final int fieldNumber, final int wireType)
        throws IOException {
      b(av.a(fieldNumber, wireType));
    }

    public final void a(final int fieldNumber, final long value) throws IOException {
      // Wire type 0: the value follows as a varint.
      a(fieldNumber, 0);
      b(value);
    }

    public final void a(final int fieldNumber,
        final String value) throws IOException {
      // Wire type 2: a length prefix and the bytes follow.
      a(fieldNumber, 2);
      a(value);
    }

    /**
     * Write a "raw" int64, with no tag.
     */
    public final void a(final long value) throws IOException {
      b(value);
    }

    public final void a(final String value) throws IOException {
      final byte[] bytes = value.getBytes("UTF-8");

      // The prefix is the UTF-8 byte count, not the char count: "é" is written as 2 then two
      // bytes.
      b(bytes.length);
      a(bytes);
    }

    /**
     * Write a byte array.
     */
    public final void a(final byte[] value) throws IOException {
      a(value, 0, value.length);
    }

    /**
     * Write part of a byte array.
     */
    public final void a(
        final byte[] value, int offset, int length) throws IOException {
      // Data larger than what remains in the buffer fills the buffer and flushes it. Any rest
      // bigger than a whole buffer goes straight to the stream.
      if (limit - position >= length) {
        // We have room in the current buffer.
        System.arraycopy(value, offset, buffer, position, length);
        position += length;
      } else {
        // Write extends past current buffer.  Fill the rest of this buffer and
        // flush.

        int bytesWritten = limit - position;
        System.arraycopy(value, offset, buffer, position, bytesWritten);
        offset += bytesWritten;
        length -= bytesWritten;
        position = limit;
        totalBytesWritten += bytesWritten;

        refreshBuffer();

        // Now deal with the rest.
        if (length <= limit) {
          // Fits in new buffer.
          System.arraycopy(value, offset, buffer, 0, length);
          position = length;
        } else {
          // Write is very big.  Let's do it all at once.
          output.write(value, offset, length);
        }
      }
      // In the split path totalBytesWritten was already raised by bytesWritten and length was
      // reduced by it, so the total added equals the original length.
      totalBytesWritten += length;
    }

      /**
       * Encodes and writes a varint.
       */
    public final void b(int value) throws IOException {
        while (true) {
          // Seven bits per byte, low group first, high bit set on every byte except the last: 300
          // is written as 0xAC 0x02.
          if ((value & ~0x7F) == 0) {
            a((byte) value);
            return;
          } else {
            a((byte) ((value & 0x7F) | 0x80));
            // Unsigned shift ends the loop for negatives: a negative int takes 5 bytes.
            value >>>= 7;
          }
        }
      }

      /**
       * Encode and write a varint.
       */
      public final void b(long value) throws IOException {
        while (true) {
          if ((value & ~0x7FL) == 0) {
            a((byte) value);
            return;
          } else {
            a((byte) (((int) value & 0x7F) | 0x80));
            // A negative long takes 10 bytes.
            value >>>= 7;
          }
        }
      }

}
