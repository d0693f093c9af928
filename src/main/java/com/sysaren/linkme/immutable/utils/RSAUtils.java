/*
 * Makes random strings from a 62-character set of letters and digits, using one shared
 * SecureRandom. An n of 0 gives "". A negative n throws from the StringBuilder constructor.
 */
package com.sysaren.linkme.immutable.utils;

import java.security.SecureRandom;

public class RSAUtils {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random string of n letters and digits. */
    public static String nonce(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            // nextInt(62) is uniform, so each of the 62 characters is equally likely at each
            // position.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
