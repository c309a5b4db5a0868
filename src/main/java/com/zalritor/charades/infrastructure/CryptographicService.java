package com.zalritor.charades.infrastructure;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the app's word data with AES (CBC, PKCS5 padding) under a key derived from the given
 * key string. The text form is Base64 of a random IV followed by the cipher text, so it survives
 * SharedPreferences and a text file read line by line.
 */
public class CryptographicService {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec key;

    /**
     * The key is the first 16 bytes of the SHA-256 of the key string in UTF-8, so AES-128. The
     * same string always gives the same key, and any failure surfaces as IllegalStateException.
     */
    public CryptographicService(String keyString) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyString.getBytes("UTF-8"));
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A fresh random IV is made on each call, so the same text encrypts differently every time.
     * Example: 5 bytes of UTF-8 pad to one 16-byte block, plus the 16-byte IV, make 32 bytes,
     * which is 44 Base64 characters.
     */
    public String encrypt(String plainText) throws UnsupportedEncodingException, GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));

        byte[] output = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, output, 0, iv.length);
        System.arraycopy(encrypted, 0, output, iv.length, encrypted.length);
        // NO_WRAP keeps the whole text on one line.
        return Base64.encodeToString(output, Base64.NO_WRAP);
    }

    /**
     * Expects the layout encrypt writes: the first 16 decoded bytes are the IV and the rest is the
     * cipher text. Fewer than 16 decoded bytes throws.
     */
    public String decrypt(String encryptedText) throws Exception {
        // Line breaks added by the reader of a text file are not part of the data.
        byte[] input = Base64.decode(encryptedText.replaceAll("\\s", ""), Base64.DEFAULT);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(input, 0, IV_LENGTH));
        return new String(cipher.doFinal(input, IV_LENGTH, input.length - IV_LENGTH), "UTF-8");
    }
}
