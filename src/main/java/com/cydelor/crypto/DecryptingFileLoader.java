/*
 * Extends the parent loader so that, with decoding on (the default for the two-argument
 * constructor), each opened file is read fully through CipherUtil's bit inversion into memory and
 * returned as a stream over the result. With decoding off, the parent's stream is handed back
 * unchanged.
 */
package com.cydelor.crypto;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecryptingFileLoader extends FileLoader {
    /**
     * Null means pass-through: openFileInputStream returns the parent's stream as is.
     */
    private CipherUtil mCipherUtil = null;

    public DecryptingFileLoader(Context context, String patten) {
        this(context, patten, true);
    }

    public DecryptingFileLoader(Context context, String pattern, boolean decrypt) {
        super(context, pattern);
        if (decrypt)
            mCipherUtil = new CipherUtil();
    }

    @Override
    public InputStream openFileInputStream(String fileName) {
        InputStream from = super.openFileInputStream(fileName);
        // A null parent stream gives null to the caller.
        if (from == null) {
            closeSilently(from);
            return null;
        }
        if (mCipherUtil == null) {
            return from;
        }
        // The whole file is buffered in memory; both streams are closed before returning, and a
        // read failure returns null rather than partial data.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            mCipherUtil.apply(from, baos);
        } catch (IOException e) {
            e.printStackTrace();
            closeSilently(baos);
            closeSilently(from);
            return null;
        }
        closeSilently(baos);
        closeSilently(from);
        return new ByteArrayInputStream(baos.toByteArray());
    }

}
