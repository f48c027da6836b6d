/*
 * Produces a lowercase hex MD5 signature through one shared instance. sign makes a new
 * MessageDigest on each call, so concurrent callers share no digest state.
 */
package com.belnodex.wallet.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 signature: lowercase hex MD5 of the UTF-8 bytes of text + key.
 */
public class Md5Algorithm {
    private static final Md5Algorithm INSTANCE = new Md5Algorithm();

    public static Md5Algorithm getInstance() {
        return INSTANCE;
    }

    public String sign(String text, String key) {
        try {
            // String concatenation turns a null text or key into the word null before hashing.
            byte[] digest = MessageDigest.getInstance("MD5").digest((text + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so -1 prints as ff.
                // The 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
