/*
 * Checks how outside data reaches the game: HTTP replies from the single worker, queued net
 * messages and replies handed over by frames, and push notifications posted through the main
 * looper.
 */
package sz.net.ldbx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class YayoNetworkTest extends LaunchedGame {
	private static int count(List<String> calls, String call) {
		return Collections.frequency(calls, call);
	}

	@Test
	public void httpReplyReachesTheGameAndAFailedRequestDoesNot() throws Exception {
		// Binding to port 0 and closing at once leaves a loopback port nothing listens on, so the
		// first request is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Answers any path with status 200 and the four bytes of "pong".
		server.createContext("/", exchange -> {
			byte[] reply = "pong".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		try {
			// One worker: the failed request has ended when the good one's reply is in.
			YayoGameMidlet.HttpGet_java("http://127.0.0.1:" + closed.getLocalPort() + "/", "lost:");
			YayoGameMidlet.HttpGet_java("http://127.0.0.1:" + server.getAddress().getPort() + "/", "head:");
			// The reply arrives from the worker thread, so a frame is drawn every 20 ms for at
			// most 10 seconds until the reply shows.
			long end = System.currentTimeMillis() + 10000;
			while (count(frame(), "yayoHttpOut head:pong") == 0 && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
		} finally {
			server.stop(0);
		}
		// Exactly once: later frames do not hand over the same reply again, and the refused
		// request never reaches the game.
		assertEquals(1, count(calls(), "yayoHttpOut head:pong"));
		for (String call : calls()) {
			assertFalse(call, call.startsWith("yayoHttpOut lost:"));
		}
	}

	@Test
	public void queuedMessagesReachTheGameOnce() throws Exception {
		YayoGameMidlet.yayoNetMessage_java("topic", "hi".getBytes("UTF-8"));
		YayoGameMidlet.returnHttp("reply");
		frame();
		List<String> calls = frame();
		// The two bytes of "hi" are logged as 6869, their hex values; after two frames each queued
		// item still appears only once.
		assertEquals(1, count(calls, "yayoNetMessage topic 6869"));
		assertEquals(1, count(calls, "yayoHttpOut reply"));
	}

	@Test
	public void pushMessageShowsANotification() {
		YayoGameMidlet.sendMessage_java("title", "message");
		// idle runs what sendMessage_java posted to the main looper before the notifications are
		// read.
		idle();
		NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("title", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("message", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
