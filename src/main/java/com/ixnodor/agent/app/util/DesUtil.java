/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying ciphertext as
 * uppercase hexadecimal text. The caller supplies the key string on each call, while the IV comes
 * from the bytes of the shared static DES_KEY field. encode and decode therefore only round-trip
 * when both see the same key argument and the same DES_KEY value. Failures are printed and
 * reported through the return value: encode gives null, decode gives back its input unchanged.
 */
package com.ixnodor.agent.app.util;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {
    public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";
    /**
     * Public and mutable; encode and decode both read it at call time to build the IV, so changing
     * it changes how existing ciphertext decodes.
     */
    public static String DES_KEY = "CHANGE_ME";

    private static String byte2String(byte[] bytes)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; (bytes != null) && (i < bytes.length); i++)
        {
            // Masking with 0xFF maps a negative byte into 0 to 255; a single hex digit gets a
            // leading 0, so byte 10 becomes "a", then "0a", then "0A" after uppercasing.
            String str = Integer.toHexString(bytes[i] & 0xFF);
            if (str.length() == 1) {
                builder.append('0');
            }
            builder.append(str);
        }
        return builder.toString().toUpperCase(Locale.CHINA);
    }

    private static byte[] hex2byte(byte[] bytes)
    {
        // Each output byte needs two hex characters, so an odd length throws, and decode's catch
        // handles it.
        if (bytes.length % 2 != 0) {
            throw new IllegalArgumentException();
        }
        byte[] result = new byte[bytes.length / 2];
        for (int i = 0; i < bytes.length; i += 2)
        {
            String str = new String(bytes, i, 2);
            result[(i / 2)] = ((byte)Integer.parseInt(str, 16));
        }
        return result;
    }

    public static String decode(String key, String value)
    {
        if (value == null) {
            return null;
        }

        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // key的长度不能够小于8位字节
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec iv = new IvParameterSpec(DES_KEY.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // Ciphertext arrives as hex text, so it is turned back into raw bytes before doFinal;
            // the plaintext bytes become a String with the platform default charset, as encode
            // used.
            byte[] btyEn = hex2byte(value.getBytes());
            return new String(cipher.doFinal(btyEn));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as bad hex, a wrong key or bad padding, returns the input
            // unchanged rather than null.
            return value;
        }
    }

    public static String encode(String key, String value)
    {
        if (value == null) {
            return null;
        }

        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // key的长度不能够小于8位字节
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec iv = new IvParameterSpec(DES_KEY.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            byte[] plainTextBytes = value.getBytes();
            byte[] result = cipher.doFinal(plainTextBytes);
            // Ciphertext is rendered as uppercase hex, the form decode's hex2byte reads back.
            return byte2String(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
