/*
 * Runs HTTP GETs one at a time, in the order they were posted, on a single background thread, and
 * hands each reply body, with head in front of it, to YayoGameMidlet.returnHttp.
 */
package sz.net.ldbx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YayoNetwork {
	private static ExecutorService worker;

	public static void initPay() {
		// postStr needs this to have run first; until then worker is null.
		worker = Executors.newSingleThreadExecutor();
	}

	/** GETs url off the UI thread; the game gets head + the reply on its next frame. */
	public static void postStr(final String head, final String url) {
		worker.execute(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					// Collects the whole body before decoding, so a UTF-8 character split across
					// two 1024-byte reads stays intact.
					for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
						body.write(buffer, 0, n);
					}
					in.close();
					conn.disconnect();
					// For head "head:" and body "pong" the game receives "head:pong".
					YayoGameMidlet.returnHttp(head + body.toString("UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
