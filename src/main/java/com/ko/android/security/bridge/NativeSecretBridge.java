/*
 * Loads the native library when the class initializes and exposes one static native method that
 * takes an endpoint string.
 */
package com.ko.android.security.bridge;

public final class NativeSecretBridge {

    public static final NativeSecretBridge INSTANCE = new NativeSecretBridge();

    static {
        System.loadLibrary("toeic_secure");
    }

    private NativeSecretBridge() {
    }

    public static final native String nativePart(String endpoint);
}
