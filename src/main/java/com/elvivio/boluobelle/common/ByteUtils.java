/*
 * Converts byte arrays to lowercase hex text, and packs or unpacks ints into byte arrays in either
 * byte order. Every public read and write goes through the private readInt or writeInt. The flag
 * acending selects little-endian when true and big-endian when false, and size defaults to 4
 * bytes. A size that runs past the end of the buffer is clipped rather than throwing.
 */
package com.elvivio.boluobelle.common;

public class ByteUtils {
    private static char[] HEX_DIGITS = {
            '0', '1', '2', '3',
            '4', '5', '6', '7',
            '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};

    public static void fill(byte[] array, byte value) {
        for (int i = 0; i < array.length; ++i) {
            array[i] = value;
        }
    }

    /**
     * Emits two characters per byte, high nibble first. The & 0xf undoes sign extension, so
     * (byte)0xFF >> 4 gives -1, masked to 15. For example {0x1F, -1} gives "1fff".
     */
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data.length > 0) {
            for (int i = 0; i < data.length; ++i) {
                sb.append(HEX_DIGITS[(data[i] >> 4) & 0xf]);
                sb.append(HEX_DIGITS[data[i] & 0xf]);
            }
        }
        return sb.toString();
    }

    /**
     * Puts single spaces only between bytes, so {0x0A, 0x0B} gives "0a 0b" and an empty array
     * gives "".
     */
    public static String toSpacedHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data.length > 0) {
            sb.append(HEX_DIGITS[(data[0] >> 4) & 0xf]);
            sb.append(HEX_DIGITS[data[0] & 0xf]);
            for (int i = 1; i < data.length; ++i) {
                sb.append(' ');
                sb.append(HEX_DIGITS[(data[i] >> 4) & 0xf]);
                sb.append(HEX_DIGITS[data[i] & 0xf]);
            }
        }
        return sb.toString();
    }

    /**
     * Returns 0 for a null buffer, a negative offset or a non-positive size. In ascending order
     * the byte at offset ends up lowest: {0x01, 0x02} with size 2 reads 513, and descending reads
     * 258. Sizes above 4 shift the earliest bytes out of the int.
     */
    private static int readInt(final byte[] buffer, final int offset, final int size, final boolean acending) {
        int val = 0;
        if (buffer != null && offset >= 0 && size > 0) {
            int size_ = size;
            // Clipping keeps the loop inside the array. An offset at or past the end makes size_
            // zero or negative, so nothing is read and 0 is returned.
            if (offset + size_ > buffer.length)
                size_ = buffer.length - offset;
            if (acending) {
                for (int i = 0; i < size_; ++i) {
                    val = (val << 8) + (buffer[size_ + offset - i - 1] & 0xFF);
                }
            } else {
                for (int i = 0; i < size_; ++i) {
                    val = (val << 8) + (buffer[i + offset] & 0xFF);
                }
            }
        }
        return val;
    }

    /**
     * Writes the low byte first, at offset when ascending and at the last clipped position
     * otherwise. So 0x01020304 little-endian becomes 04 03 02 01. A size below 4 drops the high
     * bytes, and invalid arguments leave the buffer untouched.
     */
    private static void writeInt(int val, final byte[] buffer, final int offset, final int size, final boolean acending) {
        if (buffer != null && offset >= 0 && size > 0) {
            int size_ = size;
            if (offset + size_ > buffer.length)
                size_ = buffer.length - offset;
            if (acending) {
                for (int i = 0; i < size_; ++i) {
                    buffer[i + offset] = (byte) (val & 0xFF);
                    val >>= 8;
                }
            } else {
                for (int i = 0; i < size_; ++i) {
                    buffer[size_ + offset - i - 1] = (byte) (val & 0xFF);
                    val >>= 8;
                }
            }
        }
    }

    public static byte[] intToBytesLE(int val) {
        byte[] buffer = new byte[4];
        writeInt(val, buffer, 0, 4, true);
        return buffer;
    }

    public static void writeIntLE(int value, final byte[] buffer, final int offset, final int size) {
        writeInt(value, buffer, offset, size, true);
    }

    public static void writeIntLE(int value, final byte[] buffer, final int offset) {
        writeInt(value, buffer, offset, 4, true);
    }

    public static void writeIntLE(int value, final byte[] buffer) {
        writeInt(value, buffer, 0, 4, true);
    }

    public static int readIntLE(final byte[] buffer, final int offset, final int size) {
        return readInt(buffer, offset, size, true);
    }

    public static int readIntLE(final byte[] buffer) {
        return readInt(buffer, 0, 4, true);
    }

    public static int readIntLE(final byte[] buffer, final int offset) {
        return readInt(buffer, offset, 4, true);
    }

    public static byte[] intToBytesBE(int val) {
        byte[] buffer = new byte[4];
        writeInt(val, buffer, 0, 4, false);
        return buffer;
    }

    public static void writeIntBE(int value, final byte[] buffer) {
        writeInt(value, buffer, 0, 4, false);
    }

    public static void writeIntBE(int value, final byte[] buffer, final int offset) {
        writeInt(value, buffer, offset, 4, false);
    }

    public static int readIntBE(final byte[] buffer) {
        return readInt(buffer, 0, 4, false);
    }

    public static int readIntBE(final byte[] buffer, final int offset) {
        return readInt(buffer, offset, 4, false);
    }

    public static int readIntBE(final byte[] buffer, final int offset, final int size) {
        return readInt(buffer, offset, size, false);
    }
}
