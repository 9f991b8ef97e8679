package com.amazon.whisperlink.transport;

import java.io.UnsupportedEncodingException;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.TByteArrayOutputStream;

/**
 * A memory buffer is a tranposrt that simply reads from and writes to an
 * in memory buffer. Anytime you call write on it, the data is simply placed
 * into a buffer, and anytime you call read, data is read from that buffer.
 *
 * On the receive path data is read directly from the array that is owned by
 * the underlying byte array stream.
 *
 * On the send path data is written to an array owned by that stream. This means
 * the buffer can be resized as needed and clients can retrieve the array
 * and size directly from the buffer to avoid copy overhead.
 *
 */
public class TMemoryBuffer extends TTransport {

  /**
   * Written bytes accumulate in arr_; pos_ is the read position and stays between 0 and the
   * written size.
   */
  protected TByteArrayOutputStream arr_;
  private int pos_;

  /**
   * Construct a TMemoryBuffer with the given initial capacity.
   */
  public TMemoryBuffer(int size) {
    arr_ = new TByteArrayOutputStream(size);
  }

  public boolean isOpen() {
    return true;
  }

  public void open() throws org.apache.thrift.transport.TTransportException {}

  public void close() {}

  /*
   * Read can be safely called many times in a row straight.
   * Reading is done via incrementing a position pointer (pos),
   * of which pointer value can only be in [0, arr.size].
   * When the pointer reaches the end, meaning pos == arr.size(),
   * read would simply not read anything and returns 0.
   */
  public int read(byte[] buf, int off, int len) {

    // The backing array may be longer than the written data, so arr_.b() bounds the read instead
    // of bb.length.
    byte[] bb = arr_.get();

    //how much we can read out from the buffer
    int read_size = len > arr_.len() - pos_ ?
        arr_.len() - pos_ : len;

    if (read_size > 0) {
      System.arraycopy(bb, pos_, buf, off, read_size);
      pos_ += read_size;
    }

    return read_size;
  }


  public void write(byte[] buf, int off, int len) {
    // Writes append after existing data and do not move the read position, so written data can be
    // read back later.
    arr_.write(buf, off, len);
  }


  /**
   * Output a string representation of the buffer.
   *
   * @return The buffer as a string.
   */
  public String toString(String enc)
    throws UnsupportedEncodingException {
    return arr_.toString(enc);
  }


  /**
   * Output a debug representation of the buffer.
   *
   * @return The buffer as a debug string.
   */
  public String inspect() {
    String str = "";
    byte[] buf = arr_.toByteArray();
    for (int i = 0; i < buf.length; i++) {
      // Marks the byte at the current read position with an arrow.
      str += (pos_ == i ? "==>" : "");

      /* buf[i] is byte [-128, 127], we need to add extra bits
         to let Java know this binary representations is not negative.*/
      str += Integer.toHexString(buf[i] & 0xFF) + " ";
    }
    return str;
  }

  /**
   * Get the number of bytes written to the buffer.
   *
   * @return The size of the buffer contents.
   */
  public int length() {
    return arr_.size();
  }


  /**
   * Get a byte[] referring to the raw contents of
   * this buffer.
   *
   * User should have knowledge of the internal working of the buffer.
   *
   * @return byte[] referring to the raw contents of this buffer.
   */
  public byte[] getArray() {
    // Returns the backing array without copying; only the first length() bytes are valid data.
    return arr_.get();
  }
}
