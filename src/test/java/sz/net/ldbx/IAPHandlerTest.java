/*
 * Places orders through the game and checks what IAPHandler does with each result once the main
 * looper runs: the paying flag, the paid check, the callback, the music and the toast.
 */
package sz.net.ldbx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class IAPHandlerTest extends LaunchedGame {
	/**
	 * Purchase.order logs "order <paycode> <code>" under this tag, and each test places a single
	 * order, so the first entry is that order.
	 */
	private static String order() {
		return ShadowLog.getLogsForTag("Purchase").get(0).msg;
	}

	@Test
	public void unpaidOrderGoesBackToTheGameWithoutTheCheck() throws Exception {
		YayoGameMidlet.playSounds_java(1, -1);
		// Before idle the billing message is still queued, so the paying flag is still set and the
		// music is off. The pay code ends in the second argument padded to two digits, so 3 gives
		// 03.
		YayoGameMidlet.yayoPay_java("5", "3", "", "", "");
		assertTrue(YayoGameMidlet.ispaying);
		assertNull(music());
		assertEquals("order YOUR_APP_ID03 " + Purchase.ORDER_NOT_PAID, order());
		idle();
		assertFalse(YayoGameMidlet.ispaying);
		assertTrue(calls().contains("yayoCallback 0"));
		assertFalse(calls().contains("ucPaycheck"));
		assertTrue(music().isPlaying());
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidOrderIsCheckedByTheGame() {
		// Only the order right after this call finishes as ORDER_OK.
		Purchase.payNextOrder();
		YayoGameMidlet.yayoPay_java("5", "10", "", "", "");
		idle();
		assertEquals("order YOUR_APP_ID10 " + Purchase.ORDER_OK, order());
		assertTrue(calls().containsAll(Arrays.asList("ucPaycheck", "yayoCallback 0")));
		assertFalse(YayoGameMidlet.ispaying);
	}

	@Test
	public void activityResultIsCheckedOnlyOnSuccess() {
		// Null data counts as not paid; only pay_result "success" leads to ucPaycheck.
		game.onActivityResult(0, 0, null);
		assertTrue(calls().contains("yayoCallback 0"));
		assertFalse(calls().contains("ucPaycheck"));
		game.onActivityResult(0, 0, new Intent().putExtra("pay_result", "success"));
		assertTrue(calls().contains("ucPaycheck"));
	}
}
