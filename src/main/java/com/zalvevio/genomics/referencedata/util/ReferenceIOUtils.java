package com.zalvevio.genomics.referencedata.util;

import com.zalvevio.api.base.process.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReferenceIOUtils {

  private static final int BUFFER_SIZE = 0x1000;
  private static final int EOF = -1;

  // 1Mbyte
  private static final long ACTIVITY_FREQUENCY = 1024 * 1024;

  /**
   * Copy stream writing progress and checking periodically for user break
   */
  public static void copy(InputStream inputStream, OutputStream outputStream,
                          Activity activity) throws IOException, InterruptedException {
    // A size of 0 disables progress reporting; the stop checks still happen.
    copy(inputStream, outputStream, 0, activity);
  }

  /**
   * Copy stream writing progress and checking periodically for user break
   */
  public static void copy(InputStream inputStream, OutputStream outputStream,
                          long inputStreamSize, Activity activity) throws IOException, InterruptedException {

    byte[] buffer = new byte[BUFFER_SIZE];
    int n = 0;
    long totalRead = 0;
    // Check for user break and write progress every "ACTIVITY_FREQUENCY" bytes
    long readSinceLastCheckStop = 0;
    while (EOF != (n = inputStream.read(buffer))) {
      outputStream.write(buffer, 0, n);

      totalRead += n;
      readSinceLastCheckStop += n;

      // Strictly greater: with 4096-byte reads the first check comes after 257 reads (1,052,672
      // bytes), since 256 reads give exactly 1,048,576.
      if (readSinceLastCheckStop > ACTIVITY_FREQUENCY) {
        // Progress is reported only when the total size is known and positive.
        if (inputStreamSize > 0) {
          activity.setProgress(totalRead, inputStreamSize);
        }
        activity.checkStop();
        readSinceLastCheckStop = 0;
      }

    }
  }

}
