/*
 * Stand-in for EasyHttp's cache modes (com.hougarden.http), which no registry here serves: the one
 * mode this app sets.
 */
package com.hougarden.http.cache.model;

/**
 * Only one mode here; EasyHttp defines several more.
 */
public enum CacheMode {
    NO_CACHE
}
