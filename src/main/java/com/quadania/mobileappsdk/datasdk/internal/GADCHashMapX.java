package com.quadania.mobileappsdk.datasdk.internal;

import java.util.LinkedHashMap;

/**
 * One outgoing record; keeps its fields in the order they were put, which is the order they are
 * sent in.
 */
public class GADCHashMapX<K, V> extends LinkedHashMap<K, V> {
}
