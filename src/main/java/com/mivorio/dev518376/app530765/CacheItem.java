package com.mivorio.dev518376.app530765;

/**
 * An item kept in an {@link ItemStore}.
 */
public class CacheItem {
}
