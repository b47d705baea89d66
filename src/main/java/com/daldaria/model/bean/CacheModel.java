/*
 * Pairs data with either a cache flag or a message. Each constructor sets only its own fields and
 * leaves the rest null or false.
 */
package com.daldaria.model.bean;

/**
 * 同时返回缓存的 model
 */

public class CacheModel<T> {
    public T data;
    public boolean cache;
    public String message;

    public CacheModel() {

    }

    public CacheModel(T data, boolean cache) {
        this.data = data;
        this.cache = cache;
    }

    public CacheModel(T cacheData, String message) {
        this.data = cacheData;
        this.message = message;
    }
}
