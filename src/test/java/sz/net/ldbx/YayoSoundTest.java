/*
 * Checks YayoSound through the game's static calls: looped music across screen-off, pause and
 * unlock events, and SoundPool effects while paying_you is set.
 */
package sz.net.ldbx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

public class YayoSoundTest extends LaunchedGame {
	private static void broadcast(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		// Idling delivers the broadcast to registered receivers before the test goes on.
		idle();
	}

	@Test
	public void loopedMusicStopsOnPauseAndComesBackOnUnlock() throws Exception {
		YayoGameMidlet.playSounds_java(1, -1);
		assertTrue(music().isPlaying());
		assertTrue(music().isLooping());
		broadcast(Intent.ACTION_SCREEN_OFF);
		controller.pause();
		// Screen-off followed by pause drops the player; resume alone does not restart it, only
		// the unlock broadcast does.
		assertNull(music());
		controller.resume();
		assertNull(music());
		broadcast(Intent.ACTION_USER_PRESENT);
		assertTrue(music().isPlaying());

		YayoGameMidlet.stopSounds_java(1);
		controller.pause();
		controller.resume();
		// Once stopped, the music stays off across pause and resume.
		assertNull(music());
	}

	@Test
	public void effectsPlayAndStopThroughTheSoundPoolExceptWhilePaying() throws Exception {
		ShadowSoundPool pool = shadowOf((SoundPool) field(YayoGameMidlet.yayosound, YayoSound.class, "soundPool"));
		YayoGameMidlet.playSounds_java(2, 0);
		assertTrue(pool.wasResourcePlayed(R.raw.baozha));
		// While paying_you is set, neither effect 3 nor looped sound 13 starts.
		YayoGameMidlet.paying_you = true;
		try {
			YayoGameMidlet.playSounds_java(3, 0);
			YayoGameMidlet.playSounds_java(13, -1);
		} finally {
			YayoGameMidlet.paying_you = false;
		}
		assertFalse(pool.wasResourcePlayed(R.raw.shuijing));
		assertNull(music());
		YayoGameMidlet.playSounds_java(1, -1);
		// Stopping effect 2 leaves the looped music playing.
		YayoGameMidlet.stopSounds_java(2);
		assertTrue(music().isPlaying());
	}
}
