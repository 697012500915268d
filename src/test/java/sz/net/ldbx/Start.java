/*
 * The launch calls come first in the printed list, then whatever the single frame added, all in
 * the order they were logged.
 */
package sz.net.ldbx;

import org.junit.Test;

/**
 * The start, not a test (surefire leaves it out): launches the game under Robolectric, plays one
 * frame as the GL thread would and prints what the stand-in game was called with.
 * Run: mvn -B test -Dtest=Start
 */
public class Start extends LaunchedGame {
	@Test
	public void start() throws Exception {
		for (String call : frame()) {
			System.out.println("GameMidlet: " + call);
		}
	}
}
