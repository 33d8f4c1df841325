package com.ixnodor.agent.app.mobile.ndk.http;

import android.util.Log;

/**
 * Java side of the native HTTP timing library. Once loaded, the library reports DNS, TCP, SSL and
 * first-packet times of native requests to HttpNativeCollection over its local socket, and
 * MobileDispatcher then waits for those records before storing a request.
 */
public class NativeHttp {

    private static final String LIBRARY_NAME = "IxnodorHttp";

    /**
     * True only when the library was loaded. It stays false when the library is missing, so
     * requests are stored without waiting for native records.
     */
    public static boolean nativeHttpEnable = false;

    static {
        // UnsatisfiedLinkError is an Error, so both branches are needed to leave the flag false
        // when the library is missing.
        try {
            System.loadLibrary(LIBRARY_NAME);
            nativeHttpEnable = true;
            Log.i("[IXNODOR]", "Load lib" + LIBRARY_NAME + ".so successfully");
        } catch (Exception e) {
            nativeHttpEnable = false;
            Log.e("[IXNODOR]", "Load lib" + LIBRARY_NAME + ".so unsuccessfully");
        } catch (Error e) {
            nativeHttpEnable = false;
            Log.e("[IXNODOR]", "Load lib" + LIBRARY_NAME + ".so unsuccessfully");
        }
    }
}
