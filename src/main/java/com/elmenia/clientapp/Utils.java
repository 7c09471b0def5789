package com.elmenia.clientapp;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * Copies in 1024-byte chunks until end of stream. Neither stream is closed, and any exception
     * silently ends the copy.
     */
    public static void CopyStream(final InputStream is, final OutputStream os) {
        try {

            final int buffer_size = 1024;
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                final int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }

        } catch (final Exception ex) { }
    }
}
