/*
 * Decrypts DES/CBC/PKCS5-padded data and reads an encrypted text asset. readEncryptedAsset opens
 * asset "a" through openAssetStream, which decrypts it fully into memory with decryptStream and
 * returns a byte stream over the result. The text is then read from that stream into a string.
 * decryptStream builds the key, initializes the cipher with the fixed IV and lets processStream
 * push the data through it in large chunks.
 */
package com.cydelor.storyart.media;

import android.content.Context;
import android.content.res.AssetManager;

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

public class DesCipher {

    /**
     * Shared by every decryption; CBC decryption needs the same 8-byte IV that was used to
     * encrypt.
     */
    private static byte[] IV = {0x1, 0x2, 0x3, 0x4, 0x5, 0x6, 0x7, 0x8};
    private static String ALGORITHM = "DES";

    public static void decryptStream(InputStream ins, OutputStream outs, String key) throws GeneralSecurityException, IOException {
        Key sk = buildKey(key);
        Cipher cipher = Cipher.getInstance(ALGORITHM + "/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(IV));
        processStream(ins, outs, cipher);
    }

    private static void processStream(InputStream ins, OutputStream outs, Cipher cipher) throws IOException, GeneralSecurityException {
        int INPUT_BUFSIZE = 1000;

        // With the 8-byte DES block this makes 8000-byte chunks, and getOutputSize sizes the
        // output buffer for one chunk plus padding.
        int blockSize = cipher.getBlockSize() * INPUT_BUFSIZE;
        int outputSize = cipher.getOutputSize(blockSize);

        byte[] inBytes = new byte[blockSize];
        byte[] outBytes = new byte[outputSize];

        boolean more = true;
        int readLen = 0;

        while (more) {
            readLen = ins.read(inBytes);
            // Only a completely filled buffer goes through update, and the first shorter read ends
            // the loop. For an 8500-byte input, 8000 bytes are updated and the 500-byte remainder
            // goes to doFinal.
            if (readLen == blockSize) {
                int cypherLen = cipher.update(inBytes, 0, blockSize, outBytes);
                outs.write(outBytes, 0, cypherLen);
            } else {
                more = false;
            }
        }

        byte[] finalOut = null;
        // When the last read returned bytes, they are finalized together; a -1 read still calls
        // doFinal with no input so the padding is checked and removed.
        if (readLen > 0)
            finalOut = cipher.doFinal(inBytes, 0, readLen);
        else
            finalOut = cipher.doFinal();
        outs.write(finalOut);
    }

    private static Key buildKey(String s) throws GeneralSecurityException {
        return new SecretKeySpec(s.getBytes(), ALGORITHM);
    }

    public static String readEncryptedAsset(Context context) {
        InputStream is = null;
        InputStreamReader reader = null;

        try {
            is= openAssetStream(context,"a");
            reader = new InputStreamReader(is);

            StringBuilder writer = new StringBuilder();
            char[] buf = new char[512];
            int n = 0;
            while ( (n = reader.read( buf)) > 0 ) {
                writer.append(buf, 0, n);
            }
            return writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (reader != null) reader.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null is returned when opening or reading fails; the exception is only printed.
        return null;

    }

    private static InputStream openAssetStream(Context context, String path) {

        DesCipher cipher = new DesCipher();
        // A path starting with "/" is opened as a plain file and returned without decryption. If
        // that file is missing, the code falls through to the asset lookup.
        if (path.startsWith("/")) {
            try {
                return new FileInputStream(path);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        AssetManager am = context.getApplicationContext().getAssets();
        InputStream input = null;
        try {
            input = am.open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            String key = "CHANGEME";
            cipher.decryptStream(input, stream, key);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            stream.close();
            if (input != null){
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The whole decrypted content is held in memory. If decryption failed, the stream holds
        // whatever was written before the error.
        ByteArrayInputStream result = new ByteArrayInputStream(stream.toByteArray());
        return result;

    }
}
