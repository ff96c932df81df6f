/*
 * Standard Base64 with '=' padding over byte arrays. encodeChunked encodes the full 3-byte groups,
 * then writes the 1- or 2-byte remainder with padding, optionally wrapping at 64 characters;
 * encode calls it unwrapped. decode strips CR and LF and sizes its output from the trailing
 * padding. It then decodes all but the last 4-character group in a loop and handles that last
 * group according to its padding.
 */
package com.valmetor.yixiulive.api;

import java.io.ByteArrayOutputStream;

public class Base64Codec {
    private static byte[] ENCODE_TABLE = new byte[]{(byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) '+', (byte) '/'};
    /**
     * Indexed by ASCII code and filled in the static block as the inverse of ENCODE_TABLE; all
     * other entries stay 0.
     */
    private static byte[] DECODE_TABLE = new byte[128];

    static {
        int i;
        for (i = 65; i <= 90; i++) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }
        for (i = 97; i <= 122; i++) {
            DECODE_TABLE[i] = (byte) ((i - 97) + 26);
        }
        for (i = 48; i <= 57; i++) {
            DECODE_TABLE[i] = (byte) ((i - 48) + 52);
        }
        // '+' and '/' map to 62 and 63, the last two entries of ENCODE_TABLE.
        DECODE_TABLE[43] = (byte) 62;
        DECODE_TABLE[47] = (byte) 63;
    }

    /**
     * Returns Base64 without line breaks; any exception is printed and null returned.
     */
    public static byte[] encode(byte[] data) {
        try {
            return encodeChunked(data, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] decode(byte[] data) {
        byte[] bDecode = null;
        // Null or empty input returns null. Any exception during decoding is printed, and the
        // array as filled so far is returned, or null if it was not yet allocated.
        if (data != null) {
            try {
                if (data.length >= 1) {
                    // strip line breaks before decoding
                    ByteArrayOutputStream ms = new ByteArrayOutputStream();
                    int i = 0;
                    do {
                        if (data[i] != (byte) 10 && data[i] != (byte) 13) {
                            ms.write(data[i]);
                        }
                        i++;
                    } while (i < data.length);
                    byte[] byteCopy = ms.toByteArray();
                    // Two '=' mean the last group holds 1 byte and one '=' means 2: "TWE=" is 4
                    // characters, giving (1-1)*3+2 = 2 bytes.
                    if (byteCopy[byteCopy.length - 2] == (byte) 61) {
                        bDecode = new byte[(((byteCopy.length / 4) - 1) * 3) + 1];
                    } else if (byteCopy[byteCopy.length - 1] == (byte) 61) {
                        bDecode = new byte[(((byteCopy.length / 4) - 1) * 3) + 2];
                    } else {
                        bDecode = new byte[((byteCopy.length / 4) * 3)];
                    }
                    i = 0;
                    // Stops before the last group, which the branches below decode separately
                    // because its padding decides how many bytes it yields.
                    for (int j = 0; j < byteCopy.length - 4; j += 4, i += 3) {
                        byte b1 = DECODE_TABLE[byteCopy[j]];
                        byte b2 = DECODE_TABLE[byteCopy[j + 1]];
                        byte b3 = DECODE_TABLE[byteCopy[j + 2]];
                        byte b4 = DECODE_TABLE[byteCopy[j + 3]];
                        // Four six-bit values pack into 3 bytes; the byte cast keeps the low 8
                        // bits of each shifted value.
                        bDecode[i] = (byte) ((b1 << 2) | (b2 >> 4));
                        bDecode[i + 1] = (byte) ((b2 << 4) | (b3 >> 2));
                        bDecode[i + 2] = (byte) ((b3 << 6) | b4);
                    }
                    if (byteCopy[byteCopy.length - 2] == (byte) 61) {
                        byte b1 = DECODE_TABLE[byteCopy[byteCopy.length - 4]];
                        byte b2 = DECODE_TABLE[byteCopy[byteCopy.length - 3]];
                        bDecode[bDecode.length - 1] = (byte) ((b1 << 2) | (b2 >> 4));
                    } else if (byteCopy[byteCopy.length - 1] == (byte) 61) {
                        byte b1 = DECODE_TABLE[byteCopy[byteCopy.length - 4]];
                        byte b2 = DECODE_TABLE[byteCopy[byteCopy.length - 3]];
                        byte b3 = DECODE_TABLE[byteCopy[byteCopy.length - 2]];
                        bDecode[bDecode.length - 2] = (byte) ((b1 << 2) | (b2 >> 4));
                        bDecode[bDecode.length - 1] = (byte) ((b2 << 4) | (b3 >> 2));
                    } else {
                        byte b1 = DECODE_TABLE[byteCopy[byteCopy.length - 4]];
                        byte b2 = DECODE_TABLE[byteCopy[byteCopy.length - 3]];
                        byte b3 = DECODE_TABLE[byteCopy[byteCopy.length - 2]];
                        byte b4 = DECODE_TABLE[byteCopy[byteCopy.length - 1]];
                        bDecode[bDecode.length - 3] = (byte) ((b1 << 2) | (b2 >> 4));
                        bDecode[bDecode.length - 2] = (byte) ((b2 << 4) | (b3 >> 2));
                        bDecode[bDecode.length - 1] = (byte) ((b3 << 6) | b4);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bDecode;
    }

    public static byte[] encodeChunked(byte[] data, boolean isChunked) {
        byte[] bEncode = null;
        // Output has 4 characters per started 3-byte group: both 4 and 6 input bytes give 8. Empty
        // input gives an empty array, and null input throws, which encode turns into null.
        if (data.length % 3 == 0) {
            bEncode = new byte[((data.length * 4) / 3)];
        } else {
            bEncode = new byte[(((data.length / 3) + 1) * 4)];
        }
        int index = 0;
        int index2 = 0;
        // Covers only whole groups, e.g. the first 3 of 4 bytes; the switch below fills the last 4
        // slots for the 1 or 2 leftover bytes.
        while (index < (data.length / 3) * 3) {
            int b1 = data[index] & 255;
            int b2 = data[index + 1] & 255;
            int b3 = data[index + 2] & 255;
            bEncode[index2] = ENCODE_TABLE[(b1 >>> 2) & 63];
            bEncode[index2 + 1] = ENCODE_TABLE[((b2 >>> 4) | (b1 << 4)) & 63];
            bEncode[index2 + 2] = ENCODE_TABLE[((b2 << 2) | (b3 >>> 6)) & 63];
            bEncode[index2 + 3] = ENCODE_TABLE[b3 & 63];
            index += 3;
            index2 += 4;
        }
        switch (data.length % 3) {
            case 1: {
                int b1 = data[data.length - 1] & 255;
                bEncode[bEncode.length - 4] = ENCODE_TABLE[(b1 >>> 2) & 63];
                bEncode[bEncode.length - 3] = ENCODE_TABLE[(b1 << 4) & 63];
                // One leftover byte yields two characters plus "==".
                bEncode[bEncode.length - 2] = (byte) 61;
                bEncode[bEncode.length - 1] = (byte) 61;
                break;
            }
            case 2: {
                int b1 = data[data.length - 2] & 255;
                int b2 = data[data.length - 1] & 255;
                bEncode[bEncode.length - 4] = ENCODE_TABLE[(b1 >>> 2) & 63];
                bEncode[bEncode.length - 3] = ENCODE_TABLE[((b2 >>> 4) | (b1 << 4)) & 63];
                bEncode[bEncode.length - 2] = ENCODE_TABLE[(b2 << 2) & 63];
                bEncode[bEncode.length - 1] = (byte) 61;
                break;
            }
        }
        if (isChunked) {
            // break output into lines of 64 characters
            ByteArrayOutputStream ms = new ByteArrayOutputStream();
            int i = 0;
            try {
                while (i < bEncode.length) {
                    // A newline follows a full 64-character line only when more output remains, so
                    // 130 characters become 64, newline, 64, newline, 2.
                    if (i + 64 < bEncode.length) {
                        ms.write(bEncode, i, 64);
                        ms.write(10);
                    } else {
                        ms.write(bEncode, i, bEncode.length - i);
                    }
                    i += 64;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            bEncode = ms.toByteArray();
        }
        return bEncode;
    }
}
