/*
 * Stand-in for the billing SDK mm.purchasesdk: not the SDK, and it takes no payment. Every order
 * finishes as not paid, unless a test's own call to payNextOrder() has said that the next order
 * is paid. The result codes are the stand-in's own.
 */
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

public class Purchase {
	public static final int INIT_OK = 0;
	public static final int ORDER_OK = 1;
	public static final int ORDER_NOT_PAID = 2;

	private static Purchase instance;
	private static boolean nextOrderPaid = false;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/** For tests only: the next order, and only that one, finishes as paid. */
	public static void payNextOrder() {
		nextOrderPaid = true;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		int code = nextOrderPaid ? ORDER_OK : ORDER_NOT_PAID;
		nextOrderPaid = false;
		Log.i("Purchase", "order " + paycode + " " + code);
		listener.onBillingFinish(code);
	}
}
