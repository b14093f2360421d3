package com.evnotro.jimia.utils;

/**
 * Base64 encoder and decoder.
 */
public class Base64Coder {
    private Base64Coder() {
    }

    // index -> Base64 character
    private static char[] alphabet = new char[64];

    // ASCII character -> index, -1 for characters outside the alphabet
    private static byte[] decodeTable = new byte[128];

    static {
        int i;
        char c;
        byte b;

        // Fills the alphabet in order A-Z, a-z, 0-9, '+', '/', so i ends at 64.
        for (i = 0, c = 'A'; c <= 'Z'; c++, i++) {
            alphabet[i] = c;
        }

        for (c = 'a'; c <= 'z'; c++, i++) {
            alphabet[i] = c;
        }
        for (c = '0'; c <= '9'; c++, i++) {
            alphabet[i] = c;
        }

        alphabet[i++] = '+';
        alphabet[i++] = '/';

        // Every byte not in the alphabet, including '=', decodes to -1 and is rejected.
        for (i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }

        for (b = 0; b < 64; b++) {
            decodeTable[alphabet[b]] = b;
        }
    }

    /**
     * Decodes the specified base64 string into a byte array.
     * 
     * @param s the base64 string
     * @return the byte array
     */
    static public byte[] decode(String s) {
        return decode(s.toCharArray());
    }

    /**
     * Decodes the specified base64 character array into a byte array.
     * 
     * @param data the base64 character array
     * @return the byte array
     */
    static public byte[] decode(char[] data) {
        int len = data.length;
        // The length check runs before padding is stripped, so input must be padded to a multiple
        // of 4.
        if (len % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }
        // strip trailing padding
        while (len > 0 && data[len - 1] == '=') {
            len--;
        }
        // Example: "TWE=" strips to length 3, giving 3*3/4 = 2 output bytes.
        int olen = (len * 3) / 4;
        byte[] out = new byte[olen];

        int iIn = 0;
        int iOut = 0;
        while (iIn < len) {
            char c0 = data[iIn++];
            char c1 = data[iIn++];
            // A missing trailing character is replaced by 'A', index 0, so it adds only zero bits.
            char c2 = (iIn < len) ? data[iIn++] : 'A';
            char c3 = (iIn < len) ? data[iIn++] : 'A';
            // Checked before the lookup because decodeTable has only 128 entries.
            if (c0 > 127 || c1 > 127 || c2 > 127 || c3 > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            int b0 = decodeTable[c0];
            int b1 = decodeTable[c1];
            int b2 = decodeTable[c2];
            int b3 = decodeTable[c3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            int o0 = (b0 << 2) | (b1 >>> 4);
            int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int o2 = ((b2 & 3) << 6) | b3;

            out[iOut++] = (byte) o0;
            // The last group may yield fewer than 3 bytes; olen cuts off the bits that came from
            // padding.
            if (iOut < olen) {
                out[iOut++] = (byte) o1;
            }
            if (iOut < olen) {
                out[iOut++] = (byte) o2;
            }
        }

        return out;
    }

    static public String decodeString(String s) {
        // Uses the platform default charset to turn bytes into text.
        return new String(decode(s));
    }

    /**
     * Translates the specified byte array into Base64 characters.
     * 
     * @param data the byte array (not null)
     * @return the translated Base64 character array (not null)
     */
    static public char[] encode(byte[] data) {
        return encode(data, data.length);
    }

    /**
     * Translates the specified byte array into Base64 characters.
     * 
     * @param data the byte array (not null)
     * @param len the length of the data to encode (0<=len<=data.length)
     * @return the translated Base64 character array (not null)
     */
    static public char[] encode(byte[] data, int len) {
        // Example: len 1 gives olen 2 and a 4-char output ending "=="; len 2 gives olen 3 and one
        // '='.
        int olen = (len * 4 + 2) / 3; // output length without padding
        char[] out = new char[((len + 2) / 3) * 4];

        for (int iIn = 0, iOut = 0; iIn < len;) {
            int i0 = data[iIn++] & 0xff;
            int i1 = (iIn < len) ? data[iIn++] & 0xff : 0;
            int i2 = (iIn < len) ? data[iIn++] & 0xff : 0;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;

            out[iOut++] = alphabet[o0];
            out[iOut++] = alphabet[o1];
            out[iOut] = (iOut < olen) ? alphabet[o2] : '=';
            iOut++;
            out[iOut] = (iOut < olen) ? alphabet[o3] : '=';
            iOut++;
        }

        return out;
    }

    static public String encodeString(String s) {
        // Uses the platform default charset, so encoding and decoding must run with the same one.
        return new String(encode(s.getBytes()));
    }
}
