/*
 * Drives YayoGameMidlet's static bridge methods and Android callbacks and checks the effects in
 * the log of game calls, in Robolectric shadows or in real files. Touches and the back key reach
 * the game only when a frame is drawn, so those tests compare calls() before and after frame();
 * work posted to the main looper is checked after idle().
 */
package sz.net.ldbx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class YayoGameMidletTest extends LaunchedGame {
	@Test
	public void launchPutsTheSurfaceInTheLayoutAndStartsTheGame() {
		// The layout's first child is the static surface, and the launch passed the display's
		// pixel size to yayoInitMidlet; under Robolectric the phone id reaches the game as null.
		LinearLayout layout = (LinearLayout) game.findViewById(R.id.yayoGame);
		assertSame(YayoGameMidlet.YayoAndroidSurface, layout.getChildAt(0));
		int width = game.getResources().getDisplayMetrics().widthPixels;
		int height = game.getResources().getDisplayMetrics().heightPixels;
		assertTrue(calls().contains("yayoPhoneIMEI null"));
		assertTrue(calls().contains("yayoInitMidlet " + width + " " + height));
		// With nothing else configured, yayoGetQudao_java returns "default".
		assertEquals("default", YayoGameMidlet.yayoGetQudao_java(0));
	}

	@Test
	public void framesPaintUntilPause() throws Exception {
		assertNotNull(YayoGameMidlet.mTimer);
		assertTrue(frame().contains("yayoPaint"));
		// Pausing clears mTimer; resuming again leaves the activity ready for the pause
		// LaunchedGame makes after every test.
		controller.pause();
		assertNull(YayoGameMidlet.mTimer);
		controller.resume();
	}

	@Test
	public void touchesReachTheGameOnTheNextFrame() throws Exception {
		// A touch is queued, so it shows in the log only after the next frame.
		YayoGameMidlet.YayoAndroidSurface.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		assertFalse(calls().contains("yayoMouseDown 10 20"));
		assertTrue(frame().contains("yayoMouseDown 10 20"));
		// Pointer index 1 is packed above ACTION_POINTER_INDEX_SHIFT (8), so 5 | 256 = 261 means
		// the second pointer went down, and the game gets that pointer's 30 40.
		YayoGameMidlet.YayoAndroidSurface.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
				| 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 20, 30, 40));
		YayoGameMidlet.YayoAndroidSurface.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21));
		assertTrue(frame().containsAll(Arrays.asList("yayoMouseDown2 30 40", "yayoMouseMove 11 21")));
		// A queued touch is handed over once, so the first down is still logged only once after
		// later frames.
		assertEquals(1, Collections.frequency(calls(), "yayoMouseDown 10 20"));
		YayoGameMidlet.YayoAndroidSurface.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP
				| 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 11, 21, 30, 40));
		assertTrue(frame().contains("yayoMouseUp2 30 40"));
		// Releasing the second pointer reports only that pointer; the first pointer's yayoMouseUp
		// waits for ACTION_UP.
		assertFalse(calls().contains("yayoMouseUp 11 21"));
		YayoGameMidlet.YayoAndroidSurface.onTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));
		assertTrue(frame().contains("yayoMouseUp 12 22"));
	}

	/**
	 * xy holds one x, y pair per pointer, and pointer i gets id i; an odd last value is dropped by
	 * the division. touch(ACTION_MOVE, 11, 21) gives one pointer, id 0, at 11, 21.
	 */
	private static MotionEvent touch(int action, float... xy) {
		MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < pointers.length; i++) {
			pointers[i] = new MotionEvent.PointerProperties();
			pointers[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, pointers.length, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void keysReachTheGame() throws Exception {
		// The back key, code 4, is queued and reaches the game as yayoKeyPress 4 only on the next
		// frame.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(calls().contains("yayoKeyPress 4"));
		assertTrue(frame().contains("yayoKeyPress 4"));
		game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		game.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		// A needs no frame: its press and release are logged at once, both as 888.
		assertTrue(calls().containsAll(Arrays.asList("yayoKeyPress 888", "yayoKeyRelease 888")));
		// A close-system-dialogs broadcast with reason "homekey" becomes yayoKeyPress 3 once idle
		// delivers it.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		idle();
		assertTrue(calls().contains("yayoKeyPress 3"));
	}

	@Test
	public void volumeKeysStepTheMusicVolumeWithinItsBounds() {
		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Volume keys move the music stream one step and stop at its bounds: up at max stays at
		// max, down at 0 stays at 0, up from 0 gives 1.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
		game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void assetsAreReadByDescriptorAndByName() {
		int fd = YayoGameMidlet.yayoOpen_java("data.bin");
		assertEquals(10, YayoGameMidlet.yayoGetDataLen_java(fd));
		// Reading 3 bytes at offset 2 of the 10-byte data.bin gives "234"; reading by name at
		// offset 5 gives "567".
		assertEquals("234", new String(YayoGameMidlet.yayoReadData_java(fd, 2, 3)));
		assertEquals(10, YayoGameMidlet.yayoGetResLen_java("data.bin"));
		assertEquals("567", new String(YayoGameMidlet.yayoReadRES_java("data.bin", 5, 3)));

		// A missing asset still yields a descriptor, but its length is 0 and reads return null, by
		// descriptor and by name alike.
		int missing = YayoGameMidlet.yayoOpen_java("missing.bin");
		assertEquals(0, YayoGameMidlet.yayoGetDataLen_java(missing));
		assertNull(YayoGameMidlet.yayoReadData_java(missing, 0, 1));
		assertEquals(0, YayoGameMidlet.yayoGetResLen_java("missing.bin"));
		assertNull(YayoGameMidlet.yayoReadRES_java("missing.bin", 0, 1));
	}

	@Test
	public void saveFilesComeBackAndMissingOnesAreReported() {
		byte[] save = { 1, 2, 3 };
		YayoGameMidlet.yayoWriteFILE_java(save, "save.dat");
		assertArrayEquals(save, YayoGameMidlet.yayoReadFILE_java("save.dat"));
		// yayonoFile_java returns 0 for a file that exists and 1 for one that does not.
		assertEquals(0, YayoGameMidlet.yayonoFile_java("save.dat"));
		assertEquals(1, YayoGameMidlet.yayonoFile_java("missing.dat"));
		assertNull(YayoGameMidlet.yayoReadFILE_java("missing.dat"));
	}

	@Test
	public void promptHandsTheTextToTheGameOnOkOnly() {
		EditText text = prompt(0, "name");
		// dtype 0 asks for plain text, and Cancel sends nothing to the game.
		assertEquals(InputType.TYPE_CLASS_TEXT, text.getInputType());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		for (String call : calls()) {
			assertFalse(call, call.startsWith("yayoInput"));
		}

		// dtype 2 asks for a phone number with str filled in; OK sends the text followed by the
		// second argument, "138 5".
		text = prompt(2, "138");
		assertEquals("138", text.getText().toString());
		assertEquals(InputType.TYPE_CLASS_PHONE, text.getInputType());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(calls().contains("yayoInput 138 5"));
	}

	private static EditText prompt(int dtype, String str) {
		YayoGameMidlet.getInput_java(dtype, 5, str);
		// Idling lets the dialog appear before it is looked up.
		idle();
		return (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText_prompt);
	}

	@Test
	public void systemTextIsDrawnInItsColourOnWhite() {
		int[] pixels = YayoGameMidlet.drawSysStr_java("H", 64, Color.RED);
		// "H" at size 64 gives a 128 by 128 buffer of 16384 ints, whose last pixel is the white
		// background and at least one pixel the exact text colour.
		assertEquals(128 * 128, pixels.length);
		assertEquals(Color.WHITE, pixels[pixels.length - 1]);
		boolean red = false;
		for (int pixel : pixels) {
			red |= pixel == Color.RED;
		}
		assertTrue(red);
	}

	@Test
	public void warningShowsAToastAndUpdateOpensTheLink() {
		YayoGameMidlet.yayoGetWarn_java("warn");
		assertEquals("warn", ShadowToast.getTextOfLatestToast());
		// yayoUpdate_java starts an ACTION_VIEW activity with the URL as its data.
		YayoGameMidlet.yayoUpdate_java("https://example.com/update");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/update", view.getDataString());
	}

	@Test
	public void logAppendsToTheFileOnMountedStorage() throws Exception {
		// The state is set before a second activity is created, so that its creation sees mounted
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(YayoGameMidlet.class).create();
		// onWrite(7) appends the number and a space, "7 ", to /sdcard/yayolog/log.txt.
		YayoGameMidlet.onWrite(7);
		File log = new File("/sdcard/yayolog/log.txt");
		try {
			assertEquals("7 ", new String(Files.readAllBytes(log.toPath())));
		} finally {
			// Deletes deepest first, the file, then yayolog, then sdcard, since a directory is
			// deleted only when empty.
			log.delete();
			log.getParentFile().delete();
			log.getParentFile().getParentFile().delete();
		}
	}

	@Test
	public void busyDialogShowsThenGoes() {
		YayoGameMidlet.showProgressDialog();
		// The static call shows the dialog that the activity's getProgressDialog returns.
		ProgressDialog busy = game.getProgressDialog();
		assertTrue(busy.isShowing());
		game.dismissProgressDialog();
		assertFalse(busy.isShowing());
	}

	@Test
	public void connectedOnlyWithAConnectedNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active Wi-Fi network in the CONNECTED state counts as connected; no active network
		// does not.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(YayoGameMidlet.isConnect(game));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(YayoGameMidlet.isConnect(game));
	}

	@Test
	public void exitStopsThePushServiceAndFinishes() {
		// Created first so that a running PushService exists for the exit to stop.
		ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
		// Exit stops PushService by class and finishes the activity.
		YayoGameMidlet.yayoExitGame_java(0);
		assertEquals(PushService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
		assertTrue(game.isFinishing());
		// Destroying the service clears PushService.ps, so no instance is left behind for later
		// tests.
		push.destroy();
	}
}
