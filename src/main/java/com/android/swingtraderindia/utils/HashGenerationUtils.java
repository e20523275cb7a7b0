package com.android.swingtraderindia.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes for the PayU checkout's generateHash callback: the SHA-512 hex of the hash string with the
 * salt appended or, when a merchant secret key is given, the HmacSHA1 hex of the hash string
 * keyed with that secret.
 */
public enum HashGenerationUtils {
    INSTANCE;

    public String generateHashFromSDK(String hashData, String salt, String merchantSecretKey) {
        try {
            byte[] digest;
            // A null or empty secret selects SHA-512. The salt is appended directly to the hash
            // string, with no separator.
            if (merchantSecretKey == null || merchantSecretKey.isEmpty()) {
                digest = MessageDigest.getInstance("SHA-512")
                        .digest((hashData + salt).getBytes(StandardCharsets.UTF_8));
            } else {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(merchantSecretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                digest = mac.doFinal(hashData.getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so a byte of -1 prints "ff". SHA-512 gives
                // 128 characters and HmacSHA1 gives 40.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
