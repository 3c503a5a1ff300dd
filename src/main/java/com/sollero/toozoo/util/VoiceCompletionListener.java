/*
 * When a clip finishes, it releases the player's MediaPlayer and resets the icon and shared state
 * through stopPlayback.
 */
package com.sollero.toozoo.util;

import android.media.MediaPlayer;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoicePlayer voicePlayer;
    
    VoiceCompletionListener(VoicePlayer voicePlayer) {
        this.voicePlayer = voicePlayer;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        voicePlayer.mediaPlayer.release();
        // Clearing the field first stops stopPlayback from calling stop on an already released
        // player, which would throw IllegalStateException.
        voicePlayer.mediaPlayer = null;
        voicePlayer.stopPlayback();
    }

    
}
