/*
 * Applies billing results to the game on the UI thread; messages other than BILL_FINISH pass
 * through with no effect.
 */
package sz.net.ldbx;

import android.os.Handler;
import android.os.Message;

import mm.purchasesdk.Purchase;

public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;
	public static final int BILL_FINISH = 10001;
	private YayoGameMidlet context;

	public IAPHandler(YayoGameMidlet context) {
		// The main looper makes handleMessage run on the UI thread, whatever thread the listener
		// posts from.
		super(context.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == BILL_FINISH) {
			boolean paid = msg.arg1 == Purchase.ORDER_OK;
			context.payresult = msg.arg1;
			YayoGameMidlet.ispaying = false;
			if (paid) {
				// Runs only for ORDER_OK, and only after payresult is stored; the callback, the
				// sound and the toast below run for every result.
				context.ucPaycheck();
			}
			context.yayoCallback(0);
			YayoGameMidlet.yayosound.startThisSound();
			YayoGameMidlet.showMsseage(paid ? "购买成功" : "购买失败");
		}
	}
}
