package com.cydelor.common.eventcollector.auto.data.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a purchase order id into the token sent along with the billing info.
 */
public class OrderTokenizer {

    /**
     * The token is the lower-case hex MD5 of the order id, so the same order always gives the same
     * token. A null or empty order id gives null.
     */
    public static String createToken(String orderId) {
        if (orderId == null || orderId.isEmpty()) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(orderId.getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                token.append(Character.forDigit((b >> 4) & 0xf, 16));
                token.append(Character.forDigit(b & 0xf, 16));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime has MD5.
            throw new IllegalStateException(e);
        }
    }
}
