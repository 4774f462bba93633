/*
 * Reads an input stream to its end and returns every byte as one array, leaving the stream open
 * for the caller.
 */
package com.prisarel.patent.dataaccess;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {
  public static byte[] load(InputStream inputStream) throws IOException {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    int len = 0;
    byte[] dataBuffers = new byte[1024];
    // Reads in 1024-byte chunks and writes only len bytes each time, because a read may fill just
    // part of the buffer.
    while ((len = inputStream.read(dataBuffers)) != -1) {
      byteArrayOutputStream.write(dataBuffers, 0, len);
    }
    byteArrayOutputStream.close();
    return byteArrayOutputStream.toByteArray();
  }
}
