/* Stand-in for com.google.android.gms.common.util.Hex (Google Play services basement, not on Maven Central): the one member the app calls, bytes to a lower-case hex string. */
package com.google.android.gms.common.util;

public final class Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private Hex() {
    }

    public static String bytesToStringLowercase(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0f];
            out[2 * i + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
