package com.mivorio.dev518376.app530765;

/**
 * Static helper that tests a single bit of a type flag set.
 */
public final class FlagUtils {

    // Tests whether bit 3 (value 8) is set
    public static boolean isFlagSet(int typeFlags)
    {
        return (typeFlags & 8) != 0 ;
    }
}
