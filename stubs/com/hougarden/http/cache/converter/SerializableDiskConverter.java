/*
 * Stand-in for EasyHttp's disk cache converter (com.hougarden.http), which no registry here serves:
 * the app only creates it and hands it to EasyHttp, whose cache is off (CacheMode.NO_CACHE).
 */
package com.hougarden.http.cache.converter;

public class SerializableDiskConverter {
}
