/*
 * Holds static state shared through the class instead of instances: a receiver for audio player
 * service broadcasts and the audio item it captures. When a broadcast with the expected action
 * reports the Paused state while capturePending is set, the receiver stores the AudioItem extra
 * and clears the flag, so only the first pause after arming is kept.
 */
package com.mivorio.dev518376.app530765;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

	public static class AudioServiceReceiver extends BroadcastReceiver {

		public AudioServiceReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "".equals(intent.getAction())) {
    		    String messageType = intent.getStringExtra("");
                // Enum.valueOf throws IllegalArgumentException for a name that is not a
                // PlaybackState constant and NullPointerException when the extra is missing.
                switch (AudioPlayerService.PlaybackState.valueOf(messageType)) {
                case Paused:
                    if (InterstitialHelperBase.capturePending) {
                        InterstitialHelperBase.pausedAudioItem = (AudioItem) intent.getParcelableExtra("");
                        InterstitialHelperBase.capturePending = false;
                    }
                    break;
				}
			}
		}
	}

	static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
	static AudioItem pausedAudioItem;
	static AudioServiceReceiver audioReceiver;
	static boolean capturePending;
}
