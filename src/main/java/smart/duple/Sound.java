/*
 * Plays the system key-click sound effect at its default volume.
 */
package smart.duple;

import android.content.Context;
import android.media.AudioManager;

public class Sound {
	void play(Context c) {
		AudioManager as=(AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
		as.playSoundEffect(AudioManager.FX_KEY_CLICK, -1.0f);
	}
}
