package com.mivorio.dev518376.app530765;

/**
 * Names the states that audio playback reports.
 */
public final class AudioPlayerService {

    public enum PlaybackState {
        Stopped, Playing, Paused
    }
}
