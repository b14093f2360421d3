/*
 * Turns a string into an MD5 hex string in two ways. md5 gets a fresh digest on each call and
 * emits two lowercase hex digits per byte, 32 in total, returning null on any exception. md5_
 * reuses one static digest and buffer, and is synchronized so concurrent callers do not interleave
 * reset, update and digest.
 */
package com.evnotro.jimia.utils;

import com.evnotro.jimi.utils.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static MessageDigest digest = null;
    private static StringBuilder hexBuffer = new StringBuilder();
    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.jimi().e("MD5Util", e);
        }
    }

    private Md5Util() {
    }

    public static String md5(String str) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        String destSting = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte messageDigest[] = digest.digest();
            char retChars[] = new char[32];
            for (int i = 0, k = 0; i < 16; i++) {
                byte byte0 = messageDigest[i];
                // The byte is sign-extended to an int before the shift, and the 0xf mask keeps
                // only the high nibble. For example, 0xA3 (-93) gives 0xA, then the low nibble
                // gives 3, producing "a3".
                retChars[k++] = hexDigits[byte0 >>> 4 & 0xf];
                retChars[k++] = hexDigits[byte0 & 0xf];
            }
            destSting = new String(retChars);

        } catch (Exception e) {
        }
        return destSting;
    }

    // Hex digits are not zero-padded, so the result can be shorter than 32 characters.
    public static synchronized String md5_(String str) {
        // Reset clears any leftover state in the shared digest before hashing this string.
        digest.reset();
        digest.update(str.getBytes());
        byte[] hash = digest.digest();
        // The shared builder is emptied so the previous call's hex digits are not prefixed to this
        // result.
        hexBuffer.setLength(0);
        for (int i = 0; i < hash.length; i++) {
            hexBuffer.append(Integer.toHexString(0xFF & hash[i]));
        }
        return hexBuffer.toString();
    }
}
