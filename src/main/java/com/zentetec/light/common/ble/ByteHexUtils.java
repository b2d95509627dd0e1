/*
 * Static helpers for byte arrays: reversing, comparing, printing them as decimal lists or text,
 * converting to and from hex strings, and making random bytes. The hex converters are inverses for
 * even-length uppercase strings. Every method keeps no state between calls.
 */
package com.zentetec.light.common.ble;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

public class ByteHexUtils{

    /**
     * 仅16进制字母用
     */
    public static final char[] HEX_BASIC = "0123456789ABCDEF".toCharArray();

    private ByteHexUtils() {
    }


    /**
     * 倒序
     *
     * @param bytes
     * @return
     */
    public static byte[] reverse(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        // len counts down while i counts up, so {1, 2, 3} fills result[2]=1, result[1]=2,
        // result[0]=3; the input is not changed.
        int len = bytes.length;
        byte[] result = new byte[len];
        for (int i = 0; len-- > 0; i++) {
            result[len] = bytes[i];
        }
        return result;
    }

    /**
     * 指定位置倒序
     *
     * @param b     bytes
     * @param start 开始位
     * @param end   结束位
     * @return
     */
    public static byte[] reverse(byte[] b, int start, int end) {
        // Swaps in place with both ends inclusive and returns the same array, e.g. start 1, end 3
        // on {a,b,c,d,e} gives {a,d,c,b,e}; indexes outside the array throw.
        byte tmp;
        while (start < end) {
            tmp = b[end];
            b[end] = b[start];
            b[start] = tmp;
            start++;
            end--;
        }
        return b;
    }

    /**
     * 比较两个字节数组是否相等
     *
     * @param a
     * @param b
     * @return
     */
    public static boolean equals(byte[] a, byte[] b) {
        // Same reference, including both null, counts as equal.
        if (a == b) {
            return true;
        }

        if (a == null || b == null || a.length != b.length) {
            return false;
        }

        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 字节转String
     *
     * @param bytes
     * @return
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }

        // Output matches the Arrays.toString format, e.g. {1, -2} gives "[1, -2]".
        int iMax = bytes.length - 1;
        if (iMax == -1) {
            return "[]";
        }

        // Each byte needs at most 4 characters plus ", ", hence 6 per byte.
        StringBuilder sb = new StringBuilder(bytes.length * 6);
        sb.append('[');
        sb.append(bytes[0]);
        for (int i = 1; i < bytes.length; i++) {
            sb.append(", ").append(bytes[i]);
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * 字节转String
     *
     * @param src
     * @param charsetName
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String bytesToString(byte[] src, String charsetName) throws UnsupportedEncodingException {
        String result = null;
        // Throws UnsupportedEncodingException for an unknown charset name.
        result = new String(src, charsetName);

        return result;
    }


    /**
     * 将字节数组转换为HEX char字符串
     *
     * @param src the byte array
     * @return HEX char string
     */
    public static String bytesToHexString(byte[] src) {
        return bytesToHexString(src, "");
    }

    /**
     * 将字节数组转换为HEX char字符串
     *
     * @param src       the byte array
     * @param separator 字节之间的分隔符，e.g ":"
     * @return HEX char string
     */
    public static String bytesToHexString(byte[] src, String separator) {
        if (src == null || src.length == 0) {
            return "";
        }
        // A null or empty separator means digits run together; otherwise it goes only between
        // bytes, e.g. ":" gives "0A:FF".
        boolean noSep = separator == null || separator.length() == 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < src.length; i++) {
            // Masking to 0..255 keeps negative bytes valid as indexes, e.g. byte -1 becomes 255
            // and prints "FF".
            int a = src[i] & 0xFF;
            if (i != 0 && !noSep) {
                sb.append(separator);
            }
            sb.append(HEX_BASIC[a >>> 4]).append(HEX_BASIC[a & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Hex字符串转byte数组
     *
     * @param str 16进制char字符串
     * @return Byte array
     */
    public static byte[] hexToBytes(String str) {
        if (str == null) {
            return null;
        }
        // An odd length gets a leading zero, so "F00" becomes "0F00" and then {0x0F, 0x00}.
        if (str.length() % 2 == 1) {
            str = "0" + str;
        }
        int len = str.length() / 2;
        byte[] dest = new byte[len];
        for (int i = 0; i < len; i++) {
            int j = i * 2;
            // Each pair of characters is parsed base 16; a non-hex pair throws
            // NumberFormatException.
            dest[i] = (byte) Integer.parseInt(str.substring(j, j + 2), 16);
        }
        return dest;
    }

    /**
     * 生成指定位数随机数
     *
     * @param numBytes
     * @return
     */
    public static byte[] generateRandom(int numBytes) {
        // A negative numBytes throws NegativeArraySizeException; zero returns an empty array.
        byte[] randomBytes = new byte[numBytes];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(randomBytes);

        return randomBytes;
    }



}
