/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lower-case hex characters.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Utils {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as "ff" and not a
                // sign-extended value. %02x keeps the leading zero, so 0x05 prints as "05".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String text) {
        return md5(text);
    }
}
