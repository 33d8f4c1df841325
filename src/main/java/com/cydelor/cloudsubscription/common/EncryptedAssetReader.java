/*
 * Decrypts DES-CBC content with a fixed key and IV and returns it as text. readAsset opens asset
 * "a" through openAsset, which runs it through decrypt and transfer into memory and hands back a
 * ByteArrayInputStream of the plaintext for readAsset to read as characters. Failures are printed
 * and swallowed, so callers see null or partial or empty text.
 */
package com.cydelor.cloudsubscription.common;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedAssetReader {

    /**
     * Eight bytes, matching the DES block size that CBC requires for its IV.
     */
    private static byte[] iv = new byte[] {1, 2, 3, 4, 5, 6, 7, 8};
    private static String algorithm = "DES";

    public static void decrypt(InputStream in, OutputStream out, String key)
            throws GeneralSecurityException, IOException {
        Key secretKey = createKey(key);
        Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
        transfer(in, out, cipher);
    }

    // Feeds full buffers through the cipher; the first short read ends the stream.
    private static void transfer(InputStream in, OutputStream out, Cipher cipher)
            throws IOException, GeneralSecurityException {
        // For DES the block size is 8, so each read asks for 8000 bytes; outbuf is sized by
        // getOutputSize, so an update of one full chunk always fits.
        int dataLength = cipher.getBlockSize() * 1000;
        byte[] dataBuffer = new byte[dataLength];
        byte[] outbuf = new byte[cipher.getOutputSize(dataLength)];

        boolean hasData = true;
        int count = 0;

        totaLoop: while(hasData) {
            count = in.read(dataBuffer);
            if (count == dataLength) {
                int totalLen = cipher.update(dataBuffer, 0, dataLength, outbuf);
                out.write(outbuf, 0, totalLen);
            } else {
                hasData = false;
                break totaLoop;
            }
        }

        // Example: an 8500-byte input gives one full 8000-byte update, then count is 500 and
        // doFinal decrypts those bytes plus any block update held back; at end of stream count is
        // -1 and doFinal() only flushes what the cipher still holds and strips the padding.
        if (count > 0) {
            byte[] data = cipher.doFinal(dataBuffer, 0, count);
            out.write(data);
        } else {
            byte[] data = cipher.doFinal();
            out.write(data);
        }
    }

    private static Key createKey(String password) throws GeneralSecurityException {
        // getBytes uses the platform default charset, so for non-ASCII text the key bytes depend
        // on it.
        byte[] data = password.getBytes();
        return (Key) (new SecretKeySpec(data, algorithm));
    }

    // Reads the decrypted contents of the asset "a" as text, or null on failure.
    public static String readAsset(Context context) {
        InputStream input = null;
        InputStreamReader reader = null;

        try {
            input = openAsset(context,"a");
            reader = new InputStreamReader(input);
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[512];

            int len;
            // read returns -1 at end of stream, ending the loop; this reader also decodes with the
            // default charset.
            while ((len = reader.read(buffer)) > 0) {
                builder.append(buffer, 0, len);
            }

            return builder.toString();

        } catch (Exception e) {
            e.printStackTrace();

            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }

                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    // Absolute paths are opened as plain files; anything else is a decrypted asset.
    private static InputStream openAsset(Context context, String assetsFile) {
        new EncryptedAssetReader();

        // If the file cannot be found, the exception is printed and the same name is then tried as
        // an asset.
        if (assetsFile.startsWith("/")) {
            try {
                return new FileInputStream(assetsFile);
            } catch(FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        InputStream in = null;
        try {
            in = context.getApplicationContext().getAssets().open(assetsFile);
        } catch(IOException e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // If the asset could not be opened, in is null and decrypt throws a NullPointerException
        // that these catches do not take, so it reaches readAsset, which returns null.
        try {
            decrypt(in, out, "KEY_PLACEHOLDER");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            out.close();
            if (in != null) {
                in.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // After a failed decrypt this holds only the bytes written before the error, possibly
        // none.
        return new ByteArrayInputStream(out.toByteArray());
    }

}
