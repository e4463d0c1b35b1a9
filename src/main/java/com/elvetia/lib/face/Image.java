/*
 * Immutable holder of one JPEG-encoded photo; getData returns the stored array itself, not a copy.
 */
package com.elvetia.lib.face;

/**
 * One collected photo, JPEG encoded.
 */
public class Image {
    private final byte[] data;

    public Image(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
