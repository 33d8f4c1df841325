/*
 * Inverts every bit of each byte while copying an input stream to an output stream in 1024-byte
 * chunks, so running the output through it again restores the original bytes.
 */
package com.cydelor.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CipherUtil {

    private static byte[] key = {0, 0, 0, 0, 0, 0, 0, 0};         //自定义密码
    private static String algorithm = "DES";

    /**
     * 简单的异或操作
     *
     * @param from
     * @param to
     * @throws IOException
     */
    private static void xorStream(InputStream from, OutputStream to) throws IOException {
        byte[] buffer = new byte[1024];
        int offset;
        // read may fill fewer than 1024 bytes, so only that count is inverted and written; -1 ends
        // the copy, e.g. 0x3C becomes 0xC3.
        while ((offset = from.read(buffer)) != -1) {
            for (int i = 0; i < offset; i++) {
                buffer[i] ^= 0xFF;
            }
            to.write(buffer, 0, offset);
        }

    }

    public void apply(InputStream from, OutputStream to) throws IOException {
        xorStream(from, to);
    }
}
