package com.ak.torch.core.key;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the host SDK's ad keys: an MD5 digest of the space key, the seed and the type.
 */
public class KeyGenerator {
    public static String generate(String spaceKey, String seed, int type) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((spaceKey + "|" + seed + "|" + type).getBytes(StandardCharsets.UTF_8));
            StringBuilder key = new StringBuilder();
            for (byte b : digest) {
                key.append(String.format("%02x", b));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
