package com.quadania.mobileappsdk.datasdk.internal;

/**
 * Marker for classes whose names must survive obfuscation.
 */
public interface GADCNoProguard {
}
