package com.mivorio.dev518376.app530765;

/**
 * Stores items by index.
 */
public interface ItemStore {

    /**
     * Reads and writes use the same integer index.
     */
    CacheItem getItem(int index);

    void putItem(int index, CacheItem item);

}
