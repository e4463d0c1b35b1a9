/*
 * Reads a whole file into memory in the constructor and hands out that same array.
 */
package com.pridelix.wcs.android.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The bytes of one file to upload, read once on creation.
 */
public class UploadSource {
    private final byte[] data;

    public UploadSource(File file) throws IOException {
        // Sized from the file's length when opened; an empty file gives a zero-length array and
        // the loop never runs.
        data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int offset = 0;
            while (offset < data.length) {
                // read may return fewer bytes than asked, so the loop continues until the array is
                // full.
                int n = in.read(data, offset, data.length - offset);
                if (n < 0) {
                    throw new IOException("file shrank while reading: " + file);
                }
                offset += n;
            }
        } finally {
            // Closes the stream whether reading succeeded or threw.
            in.close();
        }
    }

    public byte[] getData() {
        return data;
    }
}
