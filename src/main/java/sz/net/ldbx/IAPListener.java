/*
 * Forwards both SDK callbacks to IAPHandler as messages, with the result code in arg1 and arg2
 * left at 0, so they are handled on the handler's looper and not on the thread that called back.
 */
package sz.net.ldbx;

import android.content.Context;

import mm.purchasesdk.OnPurchaseListener;

public class IAPListener implements OnPurchaseListener {
	private IAPHandler iapHandler;

	public IAPListener(Context context, IAPHandler iapHandler) {
		this.iapHandler = iapHandler;
	}

	public void onInitFinish(int code) {
		iapHandler.obtainMessage(IAPHandler.INIT_FINISH, code, 0).sendToTarget();
	}

	public void onBillingFinish(int code) {
		iapHandler.obtainMessage(IAPHandler.BILL_FINISH, code, 0).sendToTarget();
	}
}
