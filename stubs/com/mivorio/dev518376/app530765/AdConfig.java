package com.mivorio.dev518376.app530765;

/**
 * Stand-in for the ad service's settings.
 */
public final class AdConfig {

    public static final class AdSettings {
        public static int contentAdCount = 1;
    }
}
