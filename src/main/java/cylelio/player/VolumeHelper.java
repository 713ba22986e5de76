package cylelio.player;

import android.content.Context;
import android.media.AudioManager;

/**
 * Sets the device's media volume, the stream ExoPlayer reports as its device volume.
 */
public class VolumeHelper {

    private final AudioManager audioManager;

    public VolumeHelper(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * @param volume an index between the stream's minimum and maximum volume; no volume UI is shown
     */
    public void setVolume(int volume) {
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }
}
