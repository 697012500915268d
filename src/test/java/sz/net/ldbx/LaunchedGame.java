/*
 * Gives every test a launched game activity, with helpers that read the game's logged calls and
 * private fields and run the main looper's queue. calls() and frame() return everything logged
 * during the current test, not only what came since the last call.
 */
package sz.net.ldbx;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Launches the game as the launcher does; never destroys it (onDestroy calls System.exit). */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedGame {
	protected ActivityController<YayoGameMidlet> controller;
	protected YayoGameMidlet game;

	@Before
	public void launch() {
		// The host's codecs: Robolectric's MediaPlayer decodes nothing without this.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup() runs create, start, postCreate, resume and visible, as a real launch does.
		controller = Robolectric.buildActivity(YayoGameMidlet.class).setup();
		game = controller.get();
	}

	@After
	public void pause() {
		// Pausing after each test stops the frame timer; tests that pause on their own resume
		// again before they end.
		controller.pause();
	}

	/** Plays the GL thread's part: one frame through the renderer that onCreate set. */
	protected static List<String> frame() throws Exception {
		((GLSurfaceView.Renderer) field(YayoGameMidlet.YayoAndroidSurface, GLSurfaceView.class, "mRenderer"))
				.onDrawFrame(null);
		// The renderer comes from GLSurfaceView's private mRenderer, which setRenderer fills, and
		// its onDrawFrame never uses gl, so null works.
		return calls();
	}

	/** The natives called so far, as the stand-in game logs them. */
	protected static List<String> calls() {
		// Each entry is one message the game logged under the GameMidlet tag, in the order it was
		// logged.
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameMidlet")) {
			calls.add(item.msg);
		}
		return calls;
	}

	/** The looped music's player, null while none plays. */
	protected static MediaPlayer music() throws Exception {
		// Reads YayoSound's private player field.
		return (MediaPlayer) field(YayoGameMidlet.yayosound, YayoSound.class, "player");
	}

	protected static void idle() {
		// Runs what is already queued on the main looper, such as handler messages and broadcast
		// deliveries.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Object field(Object owner, Class<?> type, String name) throws Exception {
		// The lookup uses type, not the owner's class, so a private field declared in a superclass
		// such as GLSurfaceView can be read from a subclass instance.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
