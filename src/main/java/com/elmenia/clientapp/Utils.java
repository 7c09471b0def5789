package com.elmenia.clientapp;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * Copies in 1024-byte chunks until end of stream. Neither stream is closed. Returns false when
     * an exception ends the copy partway, true when the whole stream was copied.
     */
    public static boolean CopyStream(final InputStream is, final OutputStream os) {
        try {

            final int buffer_size = 1024;
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                final int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
            return true;

        } catch (final Exception ex) { return false; }
    }
}
